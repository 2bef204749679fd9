/*
 * Runs when the delayed boost alarm fires: it gives the shared booster the smart-boost listener,
 * turns on its root mode, starts loading running apps and logs an analytics event.
 */
package app.boost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.stats.Analytics;

public class AlarmReceiver extends BroadcastReceiver
{
  public final SmartBoostManager manager;

  public AlarmReceiver(SmartBoostManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    FloatWindowBooster store = BoostManager.instance.getStore();
    store.listener = manager.listener;
    store.isRootMode = true;
    store.loadRunningApps();
    Analytics.logEvent("out_spe_cli");
  }
}
