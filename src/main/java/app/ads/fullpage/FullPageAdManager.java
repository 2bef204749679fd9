/*
 * Process-wide singleton that listens on the application event bus for ad events and turns a click
 * into an analytics record. getInstance creates it lazily, and the constructor registers it with
 * the bus, so every handler method receives events from that moment on. A click logs the time
 * elapsed since startTime, reports a counter and notifies the optional listener.
 */
package app.ads.fullpage;

import app.ads.events.load.LogStub;
import app.ads.events.load.ReportStub;
import app.ad.manager.event.AdClickEvent;
import app.ad.manager.event.AdCloseEvent;
import app.ad.listener.AdCallback;
import app.stats.Analytics;
import app.storage2.log.Logger;
import app.stats.event.StatEvent;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;

public class FullPageAdManager {


    /**
     * The field is volatile so the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    public static volatile FullPageAdManager instance;
    public boolean clicked;
    public AdCache adCache;
    /**
     * Holds a start timestamp until a click, briefly holds the elapsed milliseconds, then is reset
     * to zero.
     */
    public long startTime;
    public AdCallback listener;

    public FullPageAdManager() {
        clicked = false;
        CleanApplication.eventBus.register(this);
        adCache = new AdCache();
    }

    public static FullPageAdManager getInstance() {
        if (instance == null) {
            synchronized (FullPageAdManager.class) {
                if (instance == null) {
                    instance = new FullPageAdManager();
                }
            }
        }
        return instance;
    }

    public void onEventMainThread(AdCloseEvent event) {
        Logger.log("FullPageInterstitialAdManager", "OnLoadADFailEvent,event:" + event);
    }

    /** Stand-in: no ad service posts this, so there is nothing to do. */
    public void onEventMainThread(AdClickEvent event) {
    }

    public void onEventMainThread(ReportStub event) {
        clicked = true;
        // Turns the stored timestamp into elapsed time: a startTime of 1000 and a current time of
        // 4000 give 3000, which is logged as the string "3000". If startTime is still zero, the
        // result is the current epoch time.
        startTime = System.currentTimeMillis() - startTime;
        logEvent("c000_goofullscre_ad_click", "0", "" + startTime);
        AppUtils.reportCountAlt(AppUtils.newCounterInfo(0, AppUtils.validateType(0)));
        startTime = 0L;
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    /** Stand-in: no ad service posts this, so there is nothing to do. */
    public void onEventMainThread(LogStub event) {
    }

    /** Stand-in: there is no ad service, so no full-page ad is loaded or shown. */
    public void loadFullPageAd(int entrance, int type) {
    }

    public final void logEvent(String eventName, String value, String extra) {
        StatEvent statEvent = new StatEvent();
        statEvent.eventName = eventName;
        statEvent.value = value;
        statEvent.label = null;
        statEvent.extra = extra;
        Analytics.track(statEvent);
        Logger.log("FullPageInterstitialAdManager", statEvent.toString());
    }
}
