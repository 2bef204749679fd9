/*
 * Decides once per instance whether a toast may carry an ad, keeping its counters in the shared
 * preference cache. Unless an ad is banked, each verdict records a valid toast for the day. A
 * toast whose 1-based daily number leaves 3 when divided by 5 earns an ad, which is given only if
 * the network is up and fewer than 13 ads were shown today. An earned ad that cannot be given is
 * banked under KEY_STORAGABLE_JUDGEMENT_1 and spent on a later toast that meets those two
 * conditions. The stored date of the last valid toast decides what counts as a new day.
 */
package app.ui.boost.toast.ad;

import android.content.Context;
import android.text.TextUtils;

import app.analytics2.PreferenceCache;
import app.config.AppConfig;
import app.storage2.StorageUtil;
import app.storage2.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdShowJudgement {
    public static final String KEY_TOAST_SHOW_VALID_TIMES_TODAY = "key_toast_show_valid_times_today";
    public static final String KEY_TOAST_AD_SHOW_TIMES_TODAY = "key_toast_ad_show_times_toady";
    public static final String KEY_TOAST_SHOW_AD_LAST_DATE = "key_toast_show_ad_last_date";
    public static final String KEY_STORAGABLE_JUDGEMENT_1 = "key_storagable_judgement_1";
    public static final String KEY_FIRST_START_APP_TIME = "key_first_start_app_time";

    public final Context context;
    public PreferenceCache prefs;
    /**
     * judged and result cache the first verdict, so later shouldShowAd calls neither touch
     * preferences nor count the toast again.
     */
    public boolean judged;
    public boolean result;

    public AdShowJudgement(Context context) {
        this.context = context;
        prefs = AppConfig.AppContextHolder.preferences;
    }

    public boolean shouldShowAd() {
        if (!judged) {
            result = doesShowAd();
            judged = true;
        }
        return result;
    }

    private boolean doesShowAd() {
        PreferenceCache storagePrefs = AppConfig.AppContextHolder.preferences;
        int count = storagePrefs.getInt(KEY_STORAGABLE_JUDGEMENT_1, 0);
        // A nonzero count means an earned ad was banked earlier; this branch neither records a
        // valid toast nor checks the turn.
        if (count != 0) {
            // A judgement stored earlier is used up once the ad can be shown
            boolean conditionsMet = StorageUtil.isNetworkConnected(context) && !hasReachedAdLimit(this);
            if (conditionsMet) {
                Logger.debug("StoragableJudgement", "meetPopStorageJudgment");
                // Only positive counts are spent, so 1 becomes 0 and the next toast goes back to
                // the turn check.
                if (count > 0) {
                    count--;
                    storagePrefs.putInt(KEY_STORAGABLE_JUDGEMENT_1, count);
                }
                return true;
            } else {
                Logger.debug("StoragableJudgement", "dismeetPopStorageJudgment");
                return false;
            }
        } else {
            checkNotBought();
            // b is this toast's 1-based number today; for example, 2 stored gives b = 3, which is
            // a turn.
            int b = getValidTimesToday(this) + 1;
            if (isPushTurn(this, b)) {
                Logger.debug("StoragableJudgement", "meetJudgment");
                recordValidToast(this);
                boolean conditionsMet = StorageUtil.isNetworkConnected(context) && !hasReachedAdLimit(this);
                if (conditionsMet) {
                    Logger.debug("StoragableJudgement", "dismeetPushStorageJudgment");
                    return true;
                } else {
                    // The ad cannot be shown now, so the judgement is stored for a later toast
                    Logger.debug("StoragableJudgement", "meetPushStorageJudgment");
                    // count is 0 in this branch, so at most one ad is banked at a time.
                    if (count < 1) {
                        count++;
                        storagePrefs.putInt(KEY_STORAGABLE_JUDGEMENT_1, count);
                    }
                    return false;
                }
            } else {
                Logger.debug("StoragableJudgement", "dismeetJudgment");
                recordValidToast(this);
                return false;
            }

        }
    }

    public final boolean checkNotBought() {
        Logger.log("AdLogic", "not buy user");
        return false;
    }

    /**
     * Stored count of valid toasts for the day, or 0 if none was recorded.
     */
    public static int getValidTimesToday(AdShowJudgement ad) {
        return ad.prefs.getInt(KEY_TOAST_SHOW_VALID_TIMES_TODAY, 0);
    }

    /**
     * True for a = 3, 8, 13, 18 and so on: every fifth toast, starting at the third.
     */
    public static boolean isPushTurn(AdShowJudgement adShowJudgement, int a) {
        adShowJudgement.checkNotBought();
        return a % 5 == 3;
    }

    /**
     * The limit holds from 13 shown ads today onward; 12 still allows one more.
     */
    public static boolean hasReachedAdLimit(AdShowJudgement adShowJudgement) {
        int c = adShowJudgement.prefs.getInt(KEY_TOAST_AD_SHOW_TIMES_TODAY, 0);
        Logger.log("AdLogic", "show Ad times today: " + c);
        return c >= 13;
    }

    public static void recordValidToast(AdShowJudgement adShowJudgement) {
        int a;
        String d;
        // Within the first week the count keeps growing across days; after that it restarts at 1
        // on the first valid toast of a new day.
        if (adShowJudgement.isWithinFirstWeek() || !adShowJudgement.isNewDay()) {
            a = adShowJudgement.prefs.getInt(KEY_TOAST_SHOW_VALID_TIMES_TODAY, 0);
            a++;
            adShowJudgement.prefs.putInt(KEY_TOAST_SHOW_VALID_TIMES_TODAY, a);
            d = "save valid toast times today: " + a;
        } else {
            a = 1;
            adShowJudgement.prefs.putInt(KEY_TOAST_SHOW_VALID_TIMES_TODAY, a);
            d = "save valid toast times today: " + a;
        }
        Logger.log("AdLogic", d);

        // The date is written after the count, so once a toast is recorded, isNewDay returns false
        // for the rest of that day.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String today = format.format(new Date());
        String lastDate = adShowJudgement.prefs.getString(KEY_TOAST_SHOW_AD_LAST_DATE, "");
        if (TextUtils.isEmpty(lastDate) || !lastDate.equals(today)) {
            adShowJudgement.prefs.putString(KEY_TOAST_SHOW_AD_LAST_DATE, today);
            Logger.log("AdLogic", "mDateStr: " + today);
        }
    }

    /**
     * Compares today's yyyyMMdd against the last stored date; with no stored date it returns true.
     */
    public final boolean isNewDay() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String today = format.format(new Date());
        String lastDate = prefs.getString(KEY_TOAST_SHOW_AD_LAST_DATE, "");
        return !lastDate.equals(today);
    }

    /**
     * A missing first-start time defaults to now and so counts as within the first week; the span
     * is 604,800,000 ms.
     */
    public final boolean isWithinFirstWeek() {
        long now = System.currentTimeMillis();
        long firstStartTime = prefs.getLong(KEY_FIRST_START_APP_TIME, now);
        return now - firstStartTime <= 7 * 24 * 60 * 60 * 1000L;
    }

}
