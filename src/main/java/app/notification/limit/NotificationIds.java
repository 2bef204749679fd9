/*
 * Defines the integer IDs of notification entrances (guides and promoters), the list of accepted
 * IDs, and readable names for log lines. The values skip 6 and 7, so those, and any value outside
 * 1–5 and 8–11, fail isKnownEntrance and are named UNKNOWN.
 */
package app.notification.limit;

public class NotificationIds
{
    public static final int ENTRANCE_GUIDE_WHATS_APP = 1;
    public static final int ENTRANCE_GUIDE_APP_LOCK = 2;
    public static final int ENTRANCE_GUIDE_FB_CLEAN = 3;
    public static final int ENTRANCE_GUIDE_GAME_BOOST = 4;
    public static final int ENTRANCE_GUIDE_REMINDER = 5;
    public static final int ENTRANCE_PROMOTER_WEEKLY_APP = 8;
    public static final int ENTRANCE_PROMOTER_WEEKLY_GAME = 9;
    public static final int ENTRANCE_GUIDE_TEST = 10;
    public static final int ENTRANCE_PROMOTER_TEST = 11;

    /**
     * Only IDs in this array pass isKnownEntrance. A constant left out of it is ignored by
     * NotificationLimitManager's shown and clicked handlers, and canShowEntrance lets it through.
     */
    public static final int[] entranceIds = {
            ENTRANCE_GUIDE_WHATS_APP,
            ENTRANCE_GUIDE_APP_LOCK,
            ENTRANCE_GUIDE_FB_CLEAN,
            ENTRANCE_GUIDE_GAME_BOOST,
            ENTRANCE_GUIDE_REMINDER,
            ENTRANCE_PROMOTER_WEEKLY_APP,
            ENTRANCE_PROMOTER_WEEKLY_GAME,
            ENTRANCE_GUIDE_TEST,
            ENTRANCE_PROMOTER_TEST
    };

    /**
     * Linear scan over the nine IDs; for example, 7 matches none and returns false.
     */
    public static boolean isKnownEntrance(int entranceId) {
        for (int entrance : entranceIds) {
            if (entrance == entranceId) {
                return true;
            }
        }
        return false;
    }

    /**
     * REMINDER (5) is reported as GUIDE_NOTIFICATION_BOX, and any unlisted ID, such as 0, yields
     * UNKNOWN.
     */
    public static String getEntranceName(int entranceId) {
        String entranceName = "UNKNOWN";
        if (ENTRANCE_GUIDE_WHATS_APP == entranceId) {
            entranceName = "GUIDE_WHATS_APP";
        } else if (ENTRANCE_GUIDE_APP_LOCK == entranceId) {
            entranceName = "GUIDE_APP_LOCK";
        } else if (ENTRANCE_GUIDE_FB_CLEAN == entranceId) {
            entranceName = "GUIDE_FB_CLEAN";
        } else if (ENTRANCE_GUIDE_GAME_BOOST == entranceId) {
            entranceName = "GUIDE_GAME_BOOST";
        } else if (ENTRANCE_GUIDE_REMINDER == entranceId) {
            entranceName = "GUIDE_NOTIFICATION_BOX";
        } else if (ENTRANCE_PROMOTER_WEEKLY_APP == entranceId) {
            entranceName = "PROMOTER_WEEKLY_APP";
        } else if (ENTRANCE_PROMOTER_WEEKLY_GAME == entranceId) {
            entranceName = "PROMOTER_WEEKLY_GAME";
        } else if (ENTRANCE_GUIDE_TEST == entranceId) {
            entranceName = "GUIDE_TEST";
        } else if (ENTRANCE_PROMOTER_TEST == entranceId) {
            entranceName = "PROMOTER_TEST";
        }
        return entranceName;
    }
}
