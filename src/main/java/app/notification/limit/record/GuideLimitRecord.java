/*
 * Limit record for the FUNCTION guide style: at most 2 counted entrances, with the cooldown time
 * kept under its own preference key.
 */
package app.notification.limit.record;

import app.analytics2.PreferenceCache;

public class GuideLimitRecord extends LimitRecord {
    public static final String KEY_GUIDE_POPPED_TIME = "key_notification_guide";
    public static final int GUIDE_LIMIT = 2;

    public GuideLimitRecord() {
    }

    @Override
    public boolean canShow(PreferenceCache preferences, int style, int entranceId) {
        // Stored so the log lines in the checks name this entrance. The checks run in order and
        // stop at the first false.
        this.entranceId = entranceId;
        return isUnderLimit() && isPastCooldown(preferences) && notYetPopped(entranceId);
    }

    @Override
    public int getLimit() {
        return GUIDE_LIMIT;
    }

    @Override
    public String getKey() {
        return KEY_GUIDE_POPPED_TIME;
    }
}
