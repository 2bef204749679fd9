/*
 * Sends at most one fb_com_page_return stat event per instance, and only when the package
 * com.facebook.katana is installed. The reported flag is set even when nothing is sent, so later
 * calls return at once. The code in the attached AdStatus picks the value: 0 gives "1", 1 gives
 * "4", 2 gives "3", and anything else gives "2". toReportCode turns the feature id into the
 * category string.
 */
package app.ad.page;

import android.content.Context;

import app.stats.Analytics;
import app.storage2.AppUtils;

import app.stats.event.StatEvent;

public class AdReporter {

    public Context context;
    public AdStatus adPage;
    public boolean reported;

    public void report(int funtionType) {

        if (reported)
            return;

        if (AppUtils.isPackageInstalled(context, "com.facebook.katana")) {
            if (adPage != null) {
                int status = adPage.code;

                // For example, AdEntranceController sets code 2 when it shows a placeholder, so
                // the event is sent with value "3".
                if (status == 0) {
                    StatEvent statEvent = new StatEvent();
                    statEvent.name = "fb_com_page_return";
                    statEvent.category = toReportCode(funtionType);
                    statEvent.value = "1";
                    Analytics.send(statEvent);
                } else if (status == 1) {
                    StatEvent statEvent = new StatEvent();
                    statEvent.name = "fb_com_page_return";
                    statEvent.category = toReportCode(funtionType);
                    statEvent.value = "4";
                    Analytics.send(statEvent);
                } else if (status == 2) {
                    StatEvent statEvent = new StatEvent();
                    statEvent.name = "fb_com_page_return";
                    statEvent.category = toReportCode(funtionType);
                    statEvent.value = "3";
                    Analytics.send(statEvent);
                } else {
                    StatEvent statEvent = new StatEvent();
                    statEvent.name = "fb_com_page_return";
                    statEvent.category = toReportCode(funtionType);
                    statEvent.value = "2";
                    Analytics.send(statEvent);
                }
            }
        }

        reported = true;
    }

    /**
     * Maps a feature id to the category sent with the report.
     */
    public final String toReportCode(int adId) {
        // For example, feature 21 gives "3", while ids such as 12 or 51 fall through to "-1".
        if (adId == 11) {
            return "1";
        } else if (adId == 13) {
            return "2";
        } else if (adId == 21) {
            return "3";
        } else if (adId == 31) {
            return "4";
        } else {
            return "-1";
        }
    }

    public AdReporter(Context context) {
        this.context = context;
    }

    public static class AdStatus {
        /**
         * Status code read by report; it stays 0 until someone sets it.
         */
        public int code;
    }
}
