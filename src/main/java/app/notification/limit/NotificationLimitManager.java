/*
 * Tracks how many guide and promoter notification entrances are out and decides whether another
 * may appear. Callers report onEntranceShown when an entrance is posted and onEntranceClicked when
 * it is tapped or deleted. The FUNCTION style is counted in guideRecord and the APP style in
 * promoterRecord, while PROMOTER is never limited. canShowEntrance asks the matching record, which
 * combines a count cap, a five-minute cooldown stored in preferences and a per-entrance duplicate
 * check.
 */
package app.notification.limit;

import android.content.Context;
import android.content.IntentFilter;

import app.config.AppConfig;
import app.analytics2.PreferenceCache;
import app.notification.limit.record.GuideLimitRecord;
import app.notification.limit.record.LimitRecord;
import app.notification.limit.record.PromoterLimitRecord;
import app.storage2.log.Logger;

public class NotificationLimitManager
{
    /**
     * Style codes that callers pass with each entrance ID; any other value fails isKnownStyle.
     */
    private static final int GUIDE_STYLE_PROMOTER = 1;
    private static final int GUIDE_STYLE_FUNCTION = 2;
    private static final int GUIDE_STYLE_APP = 3;

    public static final int[] styleIds = {
            GUIDE_STYLE_PROMOTER,
            GUIDE_STYLE_FUNCTION,
            GUIDE_STYLE_APP
    };

    /**
     * Counts live only in memory on this instance and start at zero for each new manager; only the
     * last cooldown time is written to preferences.
     */
    public final LimitRecord guideRecord = new GuideLimitRecord();

    public final LimitRecord promoterRecord = new PromoterLimitRecord();

    public final PreferenceCache preferences;

    /**
     * Registers NotificationLimitReceiver on the passed context for the delete action that
     * createDeleteIntent produces.
     */
    public NotificationLimitManager(Context context) {
        this.preferences = AppConfig.instance.preferences;
        NotificationLimitReceiver receiver = new NotificationLimitReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelmezo.cleanmst.notification.limit.NotificationLimitBroadcast.delete");
        context.registerReceiver(receiver, filter);
    }

    public void onEntranceClicked(int style, int entranceId) {
        if (!isKnownStyle(style) || !NotificationIds.isKnownEntrance(entranceId)) {
            Logger.log("NotificationLimitManager", "wrong style or wrong entrance....");
            return;
        }

        Logger.log("NotificationLimitManager", NotificationIds.getEntranceName(entranceId) + " click or delete");

        // PROMOTER entrances are not tracked, so a click changes nothing. For FUNCTION and APP,
        // the record frees a slot and may start its cooldown.
        if (GUIDE_STYLE_PROMOTER == style) {
            return;
        } else if (GUIDE_STYLE_FUNCTION == style) {
            guideRecord.removePopped(preferences, entranceId);
        } else if (GUIDE_STYLE_APP == style) {
            promoterRecord.removePopped(preferences, entranceId);
        }
    }

    /**
     * The same ID reported as shown twice raises shownCount by 2 and appears twice in poppedIds.
     */
    public void onEntranceShown(int style, int entranceId) {
        if (!isKnownStyle(style) || !NotificationIds.isKnownEntrance(entranceId)) {
            Logger.log("NotificationLimitManager", "wrong style or wrong entrance....");
            return;
        }

        Logger.log("NotificationLimitManager", NotificationIds.getEntranceName(entranceId) + " shown");

        if (GUIDE_STYLE_PROMOTER == style) {
            return;
        } else if (GUIDE_STYLE_FUNCTION == style) {
            ++guideRecord.shownCount;
            guideRecord.poppedIds.add(entranceId);
        } else if (GUIDE_STYLE_APP == style) {
            ++promoterRecord.shownCount;
            promoterRecord.poppedIds.add(entranceId);
        }
    }

    public final boolean isKnownStyle(int style) {
        for (int validStyle : styleIds) {
            if (validStyle == style) {
                return true;
            }
        }
        return false;
    }

    /**
     * An unknown style or entrance returns true after logging, so unrecognised input is allowed
     * rather than blocked; PROMOTER is always allowed as well.
     */
    public boolean canShowEntrance(int style, int entranceId) {
        if (!isKnownStyle(style) || !NotificationIds.isKnownEntrance(entranceId)) {
            Logger.log("NotificationLimitManager", "wrong style or wrong entrance....");
            return true;
        }

        if (GUIDE_STYLE_PROMOTER == style) {
            return true;
        } else if (GUIDE_STYLE_FUNCTION == style) {
            // For example, with two FUNCTION entrances already shown, this returns false because
            // shownCount 2 is not under GUIDE_LIMIT 2.
            return guideRecord.canShow(preferences, style, entranceId);
        } else if (GUIDE_STYLE_APP == style) {
            return promoterRecord.canShow(preferences, style, entranceId);
        }

        return true;
    }
}
