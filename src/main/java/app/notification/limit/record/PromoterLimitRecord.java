/*
 * Limit record that NotificationLimitManager uses for the APP style: the same checks as the guide
 * record, with a cap of 2 and its own preference key for the cooldown time.
 */
package app.notification.limit.record;

import app.analytics2.PreferenceCache;

public class PromoterLimitRecord extends LimitRecord {
    public static final String KEY_PROMOTER_POPPED_TIME = "key_notification_promoter";
    public static final int PROMOTER_LIMIT = 2;

    public PromoterLimitRecord() {
    }

    @Override
    public boolean canShow(PreferenceCache preferences, int style, int entranceId) {
        // Kept for log naming. isUnderLimit runs first, so a full record skips the preference
        // read.
        this.entranceId = entranceId;
        return isUnderLimit() && isPastCooldown(preferences) && notYetPopped(entranceId);
    }

    @Override
    public int getLimit() {
        return PROMOTER_LIMIT;
    }

    @Override
    public String getKey() {
        return KEY_PROMOTER_POPPED_TIME;
    }
}
