/*
 * Sends back-click and close-click analytics events tagged with the static scene value. Each also
 * builds ad counter state from position and the validated scene. Callers must set scene and
 * position before reporting.
 */
package app.ui.common;

import app.ad.manager.state.AdState;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.util.AppUtils;

public class StatsTracker {

    public static int scene;
    public static int position;

    /**
     * Sends two events in a row: the plain back click with its source and scene, then the ad back
     * click. The second carries the counter state and version, the formatted current time and -1
     * in extra2, and its category is normalized before it is reported.
     */
    public static void reportBackClick(int from) {
        StatEvent event1 = new StatEvent("c000_back_cli");
        event1.label = String.valueOf(from);
        event1.extra1 = String.valueOf(scene);
        Analytics.report(event1);

        AdState counterInfo = AppUtils.newCounterInfo(position, AppUtils.validateType(scene));
        StatEvent event = new StatEvent("c000_ad_back_cli");
        event.type = String.valueOf(counterInfo.state);
        event.extra1 = String.valueOf(counterInfo.version);
        event.extra4 = AppUtils.formatTime(System.currentTimeMillis());
        event.extra2 = String.valueOf(-1);
        AppUtils.normalizeEventCategory(event);
        Analytics.report(event);
    }

    /**
     * After reporting the close click, the same counter state is passed to closeAdState.
     */
    public static void reportDpadClose(int from) {
        StatEvent event = new StatEvent("c000_dpad_close_cli");
        event.label = String.valueOf(from);
        event.extra1 = String.valueOf(scene);
        Analytics.report(event);
        AppUtils.closeAdState(AppUtils.newCounterInfo(position, AppUtils.validateType(scene)));
    }
}
