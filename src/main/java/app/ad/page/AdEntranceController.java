/*
 * Sets up one ad slot for a scene. The constructor derives the ad id, which a stored value can
 * override, and wires an AdReporter to a shared status object. createAdPage always returns a
 * PlaceholderMenuView and sets the status code to 3 for scene 51, after sending a stat event, or
 * to 2 otherwise. The reporter later turns that code into a return event, either from
 * onEventMainThread when a true BooleanValue arrives or from onRelease, which also unregisters
 * from the event bus and destroys the page.
 */
package app.ad.page;

import android.content.Context;

import menu.placeholder.PlaceholderMenuView;
import app.ads.events.load.BooleanValue;
import app.ad.manager.adapter.AdAdapter;
import app.data.DataStore;
import app.stats.Analytics;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import core.ad.AdIdHelper;

import app.stats.event.StatEvent;

/**
 * 广告入口管理
 */
public class AdEntranceController extends AdEntrance {

    public Context context;
    public int sceneId;
    public int adId;
    public AdReporter reporter;

    public AdReporter.AdStatus reportStatus;
    public AdPage adPage;

    public AdEntranceController(int type, int featureType) {
        super(type);
        this.context = CleanApplication.getAppContext();
        this.sceneId = featureType;
        adId = AdIdHelper.getEntranceId(featureType);

        // A non-null value stored under this key replaces the id from AdIdHelper; it must be an
        // Integer or the cast throws.
        Object savedId = DataStore.get("key_ad_entrance_id");
        if (savedId != null) {
            adId = (Integer) savedId;
        }

        reporter = new AdReporter(context);
        reportStatus = new AdReporter.AdStatus();
        // The reporter reads the code from this same object, so codes set later in createAdPage
        // reach the report.
        reporter.adPage = reportStatus;
    }

    @Override
    public void onRelease() {
        // report sends at most once per reporter, so if a BooleanValue has already triggered it,
        // this call does nothing.
        reporter.report(sceneId);

        CleanApplication.eventBus.unregister(this);

        if (adPage != null) {
            adPage.destroy();
            adPage = null;
        }
    }

    /**
     * Creates the page shown in the ad slot and records the status to report.
     */
    public AdPage createAdPage(Context context) {
        AdPage page = null;
        if (this.sceneId == 51) {
            StatEvent statEvent = new StatEvent();
            statEvent.name = "dis_non_show";
            statEvent.category = reporter.toReportCode(adId);
            Analytics.send(statEvent);
            reportStatus.code = 3;
            page = new PlaceholderMenuView(context);
        } else {
            AdAdapter.getInstance(this.context);
            Logger.log("BCleanAdAdapter", "此时此刻没有广告数据!");

            reportStatus.code = 2;
            page = new PlaceholderMenuView(context);
        }
        adPage = page;

        return adPage;
    }

    public void onEventMainThread(BooleanValue result) {
        if (result.value) {
            reporter.report(sceneId);
        }
    }

}
