package app.cleaner.base.feature.stats;

import app.stats.Analytics;

/**
 * Reports which boost flow the notification toggle started.
 */
public class BoostStats {
    public static final BoostStats instance = new BoostStats();

    public static BoostStats getInstance() {
        return instance;
    }

    public void logEvent(String value) {
        Analytics.logEvent("boost_mode", value);
    }
}
