/*
 * Shared logic for capping notification entrances of one style. shownCount and poppedIds are kept
 * in memory, and the time of the last removal while full is kept in preferences under the
 * subclass's key. Each subclass's canShow combines the three checks below.
 */
package app.notification.limit.record;

import app.analytics2.PreferenceCache;
import app.notification.limit.NotificationIds;
import app.storage2.log.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class LimitRecord
{
    public int shownCount;
    public int entranceId;
    public List<Integer> poppedIds = new ArrayList<>();

    abstract public String getKey();

    abstract public int getLimit();

    abstract public boolean canShow(PreferenceCache preferences, int style, int entranceId);

    /**
     * The cooldown is 5 * 60 * 1000 = 300000 ms. With no stored time, the default of 0 lets any
     * current time pass.
     */
    public boolean isPastCooldown(PreferenceCache preferences) {
        long laskPopTime = preferences.getLong(getKey(), 0l);
        boolean pass5Mins = (System.currentTimeMillis() - laskPopTime) > 5 * 60 * 1000l;
        Logger.log("NotificationLimitManager", NotificationIds.getEntranceName(this.entranceId) + " isPass5Mins: " + pass5Mins);
        return pass5Mins;
    }

    public boolean notYetPopped(int entranceId) {
        boolean havenotPopped = !poppedIds.contains(entranceId);
        Logger.log("NotificationLimitManager", NotificationIds.getEntranceName(this.entranceId) + " have not popped: " + havenotPopped);
        return havenotPopped;
    }

    public boolean isUnderLimit() {
        boolean isUnderLimit = shownCount < getLimit();
        Logger.log("NotificationLimitManager", NotificationIds.getEntranceName(entranceId) + " isUnderLimit: " + isUnderLimit + " currentCount: " + shownCount);
        return isUnderLimit;
    }

    /**
     * If the record is full (for example, shownCount 2 with limit 2), the current time is saved,
     * so canShow fails the cooldown for five minutes even though the count drops to 1. Removing by
     * Integer object deletes one occurrence of the ID, not the element at that index.
     */
    public void removePopped(PreferenceCache preferences, int entranceId) {
        if (shownCount >= getLimit()) {
            preferences.putLong(getKey(), System.currentTimeMillis());
        }
        --shownCount;
        poppedIds.remove(Integer.valueOf(entranceId));
    }
}
