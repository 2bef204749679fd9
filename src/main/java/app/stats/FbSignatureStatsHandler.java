/*
 * Sends a once-a-day analytics report on which of three package names appear in the app cache
 * manager's entries. Bus events and three broadcasts all lead into runOrSchedule: a custom check
 * action and the system date and time changes. That method does nothing until config is loaded,
 * privacy is agreed and a network is connected. After that, if more than a day has passed since
 * the stored time, it reports and stores the current time. Otherwise it sets a wall-clock alarm
 * for when the day runs out, and that alarm's broadcast comes back through the same receiver.
 */
package app.stats;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

import app.stats.event.StatEvent;
import app.cache.scan.AppCacheManager;
import app.config.AppConfig;
import app.ads.events.load.ProfileStub;
import app.ads.events.load.Store;
import app.ads.events.load.ViewModelStub;
import app.startup.util.AutoStartUtil;
import app.storage2.StorageUtil;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

public class FbSignatureStatsHandler {

    /**
     * This is 86,400,000 ms, the same span as the DateUtils.DAY_IN_MILLIS used when scheduling.
     */
    private static final long MIN_INTERVAL_MS = 24 * 60 * 60 * 1000;

    /**
     * Action of the alarm broadcast; the receiver's filter includes it, so the alarm leads back
     * into runOrSchedule.
     */
    private static final String ACTION_CHECK_STATISTICS_NEW_FB_SIG = "com.pelmezo.cleanmst.action_check_statistics_new_fb_sig";

    /**
     * Preference key holding the wall-clock time of the last report. It reads as 0 when absent, so
     * the first eligible call reports.
     */
    private static final String KEY_STATISTICS_NEW_FB_SIG_TIME = "key_statistics_new_fb_sig_time";
   
    public Context context;

    public AlarmManager alarmManager;

    /**
     * Kept so that a later reschedule can cancel the previous alarm before setting a new one.
     */
    public PendingIntent pendingIntent;

    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           
           if (intent == null) {
               return;
           }

           final String action = intent.getAction();
           
           // The three matched actions differ only in what they log; any other action reaches the
           // final else and is ignored.
           if (ACTION_CHECK_STATISTICS_NEW_FB_SIG.equals(action)) {
               Logger.log("StatisticsFbFamilyUserHandler", "ACTION_CHECK_STATISTICS_NEW_FB_SIG");
           } else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
               Logger.log("StatisticsFbFamilyUserHandler", "ACTION_DATE_CHANGED");
           } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
               Logger.log("StatisticsFbFamilyUserHandler", "ACTION_TIME_CHANGED");
           } else {
               return;
           }
    
           final FbSignatureStatsHandler responder = FbSignatureStatsHandler.this;
    
           runOrSchedule(responder);
       }
    };

    /**
     * A separate subscriber object is what gets registered on the bus; each of its three event
     * types just calls runOrSchedule.
     */
    public final Object eventSubscriber = new Object() {
      
        @SuppressWarnings("unused")
        public void onEventMainThread(ViewModelStub event)
        {
            final FbSignatureStatsHandler responder = FbSignatureStatsHandler.this;
    
            runOrSchedule(responder);
        }
      
        @SuppressWarnings("unused")
        public void onEventMainThread(Store event)
        {
            final FbSignatureStatsHandler responder = FbSignatureStatsHandler.this;
    
            runOrSchedule(responder);
        }
    
        @SuppressWarnings("unused")
        public void onEventMainThread(ProfileStub event)
        {
            final FbSignatureStatsHandler responder = FbSignatureStatsHandler.this;
    
            runOrSchedule(responder);
        }
    };
    
    public FbSignatureStatsHandler(Context context) {
        // Keeps the application context, which the receiver registration and system service lookup
        // below both use.
        this.context = context.getApplicationContext();

        CleanApplication.eventBus.register(eventSubscriber);

        final IntentFilter filter = new IntentFilter();
        
        filter.addAction(ACTION_CHECK_STATISTICS_NEW_FB_SIG);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);

        this.context.registerReceiver(actionReceiver, filter);

        // Used only by the scheduling branch of runOrSchedule.
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Static, and takes the handler explicitly so that the receiver and the subscriber can share
     * it. If any of the first three checks fails, the method returns without reporting or
     * scheduling, so no alarm is set until a later event or broadcast calls it again.
     */
    public static void runOrSchedule(FbSignatureStatsHandler responder) {
        if (!AppConfig.holder.loaded)
            return;

        if (!AutoStartUtil.isPrivacyAgreed())
            return;

        if (!StorageUtil.isNetworkConnected(responder.context))
            return;
        
        long lastShownTime = AppConfig.holder.preferenceCache.getLong(KEY_STATISTICS_NEW_FB_SIG_TIME, 0L);
        long diff = System.currentTimeMillis() - lastShownTime;
        // The comparison is strictly greater, so exactly 24 hours after the last report still
        // takes the scheduling branch.
        boolean show = diff > MIN_INTERVAL_MS;
           
        if (show) {
            // start
            Logger.log("StatisticsFbFamilyUserHandler", "startStatistics");

            AppCacheManager cacheManager = AppCacheManager.instance;

            // Each package found logs its own new_fb_sig event with extra 1, 2 or 3, so one call
            // can log up to three events. Extra 0 is logged only when none of the packages is
            // found.
            boolean hasFbSig = false;

            if (cacheManager.entries.containsKey("com.facebook.katana")) {
                final StatEvent event = new StatEvent();
                event.action = "new_fb_sig";
                event.extra = String.valueOf(1);
                Analytics.logEvent(event);
                hasFbSig = true;
            }

            if (cacheManager.entries.containsKey("com.facebook.lite")) {
                final StatEvent event = new StatEvent();
                event.action = "new_fb_sig";
                event.extra = String.valueOf(2);
                Analytics.logEvent(event);
                hasFbSig = true;
            }

            if (cacheManager.entries.containsKey("com.instagram.android")) {
                final StatEvent event = new StatEvent();
                event.action = "new_fb_sig";
                event.extra = String.valueOf(3);
                Analytics.logEvent(event);
                hasFbSig = true;
            }

            if (!hasFbSig) {
                final StatEvent event = new StatEvent();
                event.action = "new_fb_sig";
                event.extra = String.valueOf(0);
                Analytics.logEvent(event);
            }

           // Storing the time after logging sends the next day of calls to the scheduling branch.
           final long now = System.currentTimeMillis();
           AppConfig.holder.preferenceCache.putLong(KEY_STATISTICS_NEW_FB_SIG_TIME, now);
        } else {
           Logger.log("StatisticsFbFamilyUserHandler", "setStatisticsPendingIntent");
           
           // Cancels the alarm set by any earlier call through this handler, so only one stays
           // pending.
           if (responder.pendingIntent != null)
               responder.alarmManager.cancel(responder.pendingIntent);

           // schedule
           final long timeRef = AppConfig.holder.preferenceCache.getLong(KEY_STATISTICS_NEW_FB_SIG_TIME, 0L);
           // Computes the time left in the day since the last report; a report stored 20 hours ago
           // gives 4 hours. A delay of 0 (exactly one day) or of more than a day (stored time
           // ahead of the clock) falls back to a full day.
           final long delay = DateUtils.DAY_IN_MILLIS - (System.currentTimeMillis() - timeRef);
           final long trigger = delay <= DateUtils.DAY_IN_MILLIS && delay > 0 ? delay : DateUtils.DAY_IN_MILLIS;
           final long triggerTime = System.currentTimeMillis() + trigger;

           final Intent intent = new Intent(ACTION_CHECK_STATISTICS_NEW_FB_SIG);

           // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent for this
           // action on every call and updates it instead of creating another one.
           responder.pendingIntent = PendingIntent.getBroadcast(responder.context, 0,
                   intent, PendingIntent.FLAG_UPDATE_CURRENT);

           // RTC uses wall-clock time and does not wake the device, so the check may run later
           // than triggerTime.
           responder.alarmManager.set(AlarmManager.RTC, triggerTime, responder.pendingIntent);
        }
    }
}
