/*
 * Builds and tears down the ad views of a full-screen page. The constructor records the scene in
 * StatsTracker and inflates the full-screen ad stub into a FullScreenAdPage. destroy later
 * releases whatever page and pageManager hold, and stop only sets the skip flag on the full-screen
 * page.
 */
package app.ads.fullpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import app.ad.model.AdModel;
import app.ad.page.AdEntrance;
import app.ad.page.AdPage;
import app.ad.page.FullScreenAdPage;
import app.ui.common.StatsTracker;
import app.storage2.log.Logger;
import app.util.StringUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.functionad.view.FunctionAdPage;

/**
 * the full-screen AD task
 */
public class BoostTask{
    public FunctionAdPage page;
    public FullScreenAdPage pageManager;

    /**
     * This can run only once per view, because inflating a ViewStub replaces the stub in its
     * parent.
     */
    public BoostTask(Context context, View view, AdModel adController, int scene, boolean isApplock) {
        StatsTracker.position = scene;
        StatsTracker.scene = 0;

        ViewGroup adLayout = (ViewGroup) ((ViewStub) view.findViewById(R.id.full_screen_ad_layout)).inflate();
        this.pageManager = new FullScreenAdPage(context, adLayout, adController, scene, isApplock);
    }

    /**
     * Teardown order: first unregister the loader from the event bus and drop its queued
     * main-thread actions, so nothing pending touches the ads after they are destroyed. Then
     * destroy both ad slots, and release and clear every entrance in both lists of the ad model.
     */
    public void destroy() {
        FunctionAdPage functionPage = this.page;
        if (functionPage != null) {
            Logger.log(FunctionAdPage.TAG,
                    StringUtils.newBuilder("FunctionAdPage->onDestroy ").append(functionPage.hashCode()).toString());
            CleanApplication.eventBus.unregister(functionPage.adLoader);
            for (Runnable runnable : functionPage.pendingActions) {
                CleanApplication.mainHandler.removeCallbacks(runnable);
            }
            AdPage firstAdPage = functionPage.topAd;
            if (firstAdPage != null) {
                firstAdPage.destroy();
            }
            AdPage secondAdPage = functionPage.bottomAd;
            if (secondAdPage != null) {
                secondAdPage.destroy();
            }
            AdModel adModel = functionPage.adController;
            for (AdEntrance entrance : adModel.adPages) {
                entrance.onRelease();
            }
            adModel.adPages.clear();
            for (AdEntrance entrance : adModel.loadedPages) {
                entrance.onRelease();
            }
            adModel.loadedPages.clear();
        }
        FullScreenAdPage fullScreenPage = this.pageManager;
        if (fullScreenPage != null) {
            // Unlike stop, this also releases the entrance and unregisters the page from the event
            // bus before setting the skip flag.
            fullScreenPage.adEntrance.onRelease();
            CleanApplication.eventBus.unregister(fullScreenPage);
            fullScreenPage.mIsSkipAd = true;
        }
    }

    public void stop() {
         if (this.pageManager != null) {
            this.pageManager.mIsSkipAd = true;
        }
    }
}
