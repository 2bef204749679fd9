/*
 * Ties the smart boost feature together by registering on the event bus and registering two
 * receivers, one for its own alarm action and one for user unlock. When a VisibleFlag reports the
 * screen going off and boosting is on, it schedules a one-shot wakeup alarm ten minutes ahead.
 * AlarmReceiver then runs the shared booster with this class's listener. The listener saves the
 * freed amount in storage, where UnlockReceiver reads it on unlock to show a toast. SavedFlag and
 * StartFlag events flip the two switches at runtime.
 */
package app.boost;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelmezo.cleanmst.CleanApplication;

import app.config.AppConfig;
import app.ads.events.load.StartFlag;
import app.ads.events.load.SavedFlag;
import app.ads.events.load.VisibleFlag;
import app.stats.Analytics;
import app.storage2.log.Logger;
import app.ui.expandlist.RunningAppInfo;

import java.util.List;

public class SmartBoostManager
{
  public Context context;
  public boolean boostEnabled;
  public boolean toastEnabled;

  public final FloatWindowBooster.BoostListener listener = new FloatWindowBooster.BoostListener()
  {
    @Override
    public void onProcessesLoaded(List<RunningAppInfo> list)
    {
    }

    @Override
    public void onMemoryBoosted(long amount)
    {
      // amount / 1024 is long division, so the fraction is lost before the float conversion: 3000
      // gives 2.0, not 2.93.
      float amountFmt = amount / 1024;
      Logger.log("SmartBoostManager", "save boost size " + amountFmt + " for toast, boost START");
      BoostManager.instance.getStore().startBoost();
      // UnlockReceiver reads this key on unlock, and -1 there means no result is waiting.
      AppConfig.instance.storage.putInt("key_smart_boost_lock_screen_ram_size", (int) amountFmt);
    }

    @Override
    public void onBoostFinished()
    {
      Logger.log("SmartBoostManager", "boost END");
      // Clearing the listener stops later runs of the shared booster from calling back into this
      // manager.
      BoostManager.instance.getStore().listener = null;
    }
  };

  public SmartBoostManager(Context ctx)
  {
    context = ctx;

    CleanApplication.eventBus.register(this);

    AlarmReceiver alarmReceiver = new AlarmReceiver(this);
    context.registerReceiver(alarmReceiver, new IntentFilter("com.pelmezo.cleanmst.function.boost.SmartBoostManager.action.alarm"));

    UnlockReceiver unlockReceiver = new UnlockReceiver(this);
    context.registerReceiver(unlockReceiver, new IntentFilter("android.intent.action.USER_PRESENT"));

    // Without a loaded config, both switches keep their default false, so no alarm is scheduled
    // and no toast appears.
    if (AppConfig.instance == null || AppConfig.instance.prefs == null)
    {
      return;
    }
    boostEnabled = AppConfig.instance.prefs.isSmartBoostEnabled();
    toastEnabled = AppConfig.instance.prefs.isResultSpeedEnabled();
  }

  public void onEventMainThread(VisibleFlag event)
  {
    if (event.shown)
    {
      Logger.log("SmartBoostManager", "screen on, toast switch open? " + toastEnabled);
    }
    else
    {
      if (boostEnabled)
      {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent("com.pelmezo.cleanmst.function.boost.SmartBoostManager.action.alarm");
        // Cancelling a pending intent with the same request code and action first leaves at most
        // one alarm scheduled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
        alarmManager.cancel(pendingIntent);
        // 10 * 60 * 1000 = 600000 ms, so the boost runs ten minutes after the screen turns off.
        long schedule = System.currentTimeMillis() + 10 * 60 * 1000;
        PendingIntent timerSchedule = PendingIntent.getBroadcast(context, 0, new Intent("com.pelmezo.cleanmst.function.boost.SmartBoostManager.action.alarm"), PendingIntent.FLAG_ONE_SHOT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, schedule, timerSchedule);
      }
      Logger.log("SmartBoostManager", "screen off, boost switch open? " + boostEnabled);
    }
  }

  /**
   * Toggling the boost switch only affects the next screen-off; an alarm already set still fires.
   */
  public void onEventMainThread(SavedFlag event)
  {
    boostEnabled = event.saved;
    Analytics.logEvent("out_open_cli");
    Logger.log("SmartBoostManager", "you switch boost: " + boostEnabled);
  }

  public void onEventMainThread(StartFlag event)
  {
    toastEnabled = event.started;
    Logger.log("SmartBoostManager", "you switch toast: " + toastEnabled);
  }
}
