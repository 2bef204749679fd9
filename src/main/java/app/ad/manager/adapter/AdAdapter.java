/*
 * Entry point for ad requests by position id. loadAd logs up to seven stack frames with the
 * position, then calls requestAd. requestAd records the position and, only when a shared AdManager
 * is present, logs the request. Both methods return the adapter so calls can be chained.
 * getInstance lazily creates one shared adapter, and every adapter registers itself on the
 * application event bus when it is built.
 */
package app.ad.manager.adapter;

import android.content.Context;

import app.ad.manager.AdManager;
import app.ad.manager.event.AdClickEvent;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.Objects;

public class AdAdapter {
    public AdListener listener = null;
    public int positionId;
    /**
     * Read once at construction from AdManager.instance without calling getInstance. If no manager
     * was built before this adapter, the field stays null and requestAd then only stores the
     * position.
     */
    public AdManager manager = AdManager.instance ;
    public static AdAdapter instance;

    public AdAdapter(Context context) {
    CleanApplication.eventBus.register(this);
    }

    public AdAdapter loadAd(int positionId,int type){
        // Log the caller's stack (at most 7 frames) before requesting the ad
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuilder stringBuilder = new StringBuilder();
        // Capped at seven entries, or fewer when the current stack is shallower.
        for (int i = 0; i < Math.min(stackTrace.length ,7) ; i++) {
            stringBuilder.append(stackTrace[i]);
            stringBuilder.append("\n");
        }
        Logger.log("BCleanAdAdapter", "------------loadAd被调用：" + "adPositionId:" + positionId + "-------------\n" + stringBuilder.toString());
        requestAd(positionId,type,true);
        return this;
    }


    public AdAdapter requestAd(int positionId,int type,boolean load) {
        // Stored before the manager check, so the position is kept even when no manager is
        // available.
        this.positionId = positionId;
        if(this.manager != null){
            Logger.log("BCleanAdAdapter","加载广告...");
            Objects.requireNonNull(this.manager);
            Logger.d("BCleanAdManager", "BCleanAdEntrance :  " + positionId + "  入口的广告请求");
        }

        return this;
    }


    /**
     * Only the first call creates the adapter. Later calls return that same adapter whatever
     * context they pass.
     */
    public static AdAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new AdAdapter(context);
        }
        return instance;
    }

    public interface AdListener{

    }

    public void onEventMainThread(AdClickEvent event){
        Objects.requireNonNull(event);
        throw null;
    }

}
