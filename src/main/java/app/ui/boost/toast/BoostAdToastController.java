/*
 * Shows a boost result in a floating toast window and decides, for each toast, whether an ad may
 * go in it. The constructor builds the ToastWindow, an AdShowJudgement and the ad loader. It also
 * clears the daily ad count when the stored date is not today and registers for the bus event that
 * tears the controller down. scheduleToast waits according to adType, builds the ToastAdView and
 * shows the window, then calls showAd directly or later through ShowAdRunnable. The judgement
 * caches its verdict, so loadAdIfAllowed and canShowAd share one decision per controller.
 */
package app.ui.boost.toast;

import android.content.Context;

import app.ad.manager.adapter.AdAdapter;
import app.ads.events.load.ReportStub;
import app.storage2.log.Logger;
import app.ui.boost.toast.ad.AdShowJudgement;
import app.ui.boost.toast.view.ToastAdView;
import app.ui.boost.toast.view.ToastContentView;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.ui.view.FlipInterceptRelativeLayout;

public class BoostAdToastController {
    /**
     * Picks the delay in scheduleToast (3 waits 1500 ms, 4 waits 1000 ms, anything else 0) and is
     * passed on to the ad request and the ToastAdView.
     */
    public int adType;
    /**
     * Guards showAd so its body runs at most once per controller.
     */
    public boolean adShown;
    /**
     * Set only inside the scheduleToast runnable, so showAd must not run before that runnable has.
     */
    public ToastContentView adToast;
    public AdShowJudgement adLogic;
    /**
     * Read by ToastWindow through AdToastCallback; when set it must be a ShortcutBoostAniActivity,
     * which the window finishes after a successful show.
     */
    public ToastHost host;
    public Context context;
    public final AdAdapter adLoader;
    public ToastWindow toast;
    /** Set once the toast's flip layout has turned to its ad side. */
    public boolean switchToAdFinish;

    public BoostAdToastController(int adType) {
        toast = new ToastWindow(CleanApplication.getAppContext());
        context = CleanApplication.getAppContext();
        this.adType = adType;
        adLoader = AdAdapter.getInstance(context);
        CleanApplication.eventBus.register(this);
        adLogic = new AdShowJudgement(context);
        // The reset runs before any judgement, so a count left from an earlier day cannot weigh
        // against the limit of 13 checked in hasReachedAdLimit.
        if (adLogic.isNewDay()) {
            adLogic.prefs.putInt(AdShowJudgement.KEY_TOAST_AD_SHOW_TIMES_TODAY, 0);
        }

        // ToastWindow casts its callback to AdToastCallback to reach host, so this assignment is
        // what lets show finish the host activity.
        toast.callback = new AdToastCallback(this);
    }

    /**
     * Hiding also cancels the window's pending auto-hide, and unregistering stops further bus
     * events from reaching this controller.
     */
    public void destroy() {
        toast.hide();
        AdAdapter.getInstance(context);
        CleanApplication.eventBus.unregister(this);
    }

    public final void showAd() {
        // A second call, for example from ShowAdRunnable after a direct call, does nothing.
        if (adShown) return;
        if (canShowAd()) {
            Logger.log("BoostAdToastController", "showingAd................");
            adToast.adCallback = null;
            adToast.showAd();
            Logger.log("AdLogic", "saveShowAdTimesToday..");
            if (adLogic.isNewDay()) {
                adLogic.prefs.putInt(AdShowJudgement.KEY_TOAST_AD_SHOW_TIMES_TODAY, 1);
            } else {
                int times = adLogic.prefs.getInt(AdShowJudgement.KEY_TOAST_AD_SHOW_TIMES_TODAY, 0) + 1;
                adLogic.prefs.putInt(AdShowJudgement.KEY_TOAST_AD_SHOW_TIMES_TODAY, times);
            }
            CleanApplication.getAppContext();
        } else {
            // When the ad is not allowed, the content view is marked limitOpen instead.
            adToast.limitOpen = true;
        }
        adShown = true;
    }

    // Runs the judgement for its side effects; never allows the ad from here.
    public boolean canShowAd() {
        if (!adLogic.shouldShowAd()) return false;
        return false;
    }

    /**
     * Uses the cached verdict, so calling it before or after canShowAd does not record another
     * valid toast; it requests one ad of this adType.
     */
    public void loadAdIfAllowed() {
        if (adLogic.shouldShowAd()) {
            adLoader.requestAd(adType, 1, false);
        }
    }

    /**
     * size is divided by 1024 and truncated before display, so 3000 becomes 2.
     */
    public void scheduleToast(final float size) {
        int time = 0;
        switch (adType) {
            case 3:
                time = 1500;
                break;
            case 4:
                time = 1000;
                break;
        }
        // The view is built inside the delayed runnable, so adToast stays null until the adType
        // delay has passed.
        CleanApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastAdView adView = new ToastAdView(BoostAdToastController.this, context, adType);
                adToast = adView;
                int inKb = (int) (size / 1024f);
                adView.setCleanSize(inKb);
                ToastContentView.timestamp = System.currentTimeMillis();
                toast.view = adToast.rootView;
                toast.animation = R.style.custom_toast_style;
                // Setting toast.animation alone does not reach layoutParams, which copied the old
                // animation in the window's constructor, so both are set.
                toast.layoutParams.windowAnimations = R.style.custom_toast_style;
                // The flag is set before updateHeight because updateHeight reads compactHeight;
                // false gives a full-height window instead of 180 dp.
                toast.compactHeight = false;
                toast.updateHeight();
                // The window hides itself 7000 ms after show.
                toast.duration = 7000;
                toast.show();
                if (canShowAd()) {
                    CleanApplication.postDelayed(new ShowAdRunnable(BoostAdToastController.this), 1000);
                } else {
                    showAd();
                }
            }
        }, time);
    }

    /**
     * Any ReportStub event delivered through the event bus tears the controller down.
     */
    public void onEventMainThread(ReportStub stub) {
        destroy();
    }

    public static interface ToastHost {
    }

    public static class AdSwitchFlipListener implements FlipInterceptRelativeLayout.OnFlipChangeListener {
        public final BoostAdToastController controller;

        public AdSwitchFlipListener(BoostAdToastController controller) {
            this.controller = controller;
        }
    }

    /**
     * ToastWindow relies on its callback being this type to reach controller.host.
     */
    static class AdToastCallback implements ToastWindow.ToastCallback {
        final BoostAdToastController controller;

        AdToastCallback(BoostAdToastController controller) {
            this.controller = controller;
        }
    }
}
