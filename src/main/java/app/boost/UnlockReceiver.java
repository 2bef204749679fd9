/*
 * On user unlock, while the toast switch is on, it reads the memory amount saved by the
 * smart-boost listener. If one is waiting, it shows it as either a plain Toast or a custom
 * ToastWindow, depending on FeatureFlags.simpleToast. The stored value is then reset to -1, so
 * each boost result is shown only once.
 */
package app.boost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

import app.stats.Analytics;
import app.config.AppConfig;
import app.storage2.flags.FeatureFlags;
import app.storage2.log.Logger;
import app.ui.boost.toast.ToastCloseListener;
import app.ui.boost.toast.ToastDismissListener;
import app.ui.boost.toast.ToastHolder;
import app.ui.boost.toast.ToastWindow;

public class UnlockReceiver extends BroadcastReceiver
{
  public final SmartBoostManager manager;

  public UnlockReceiver(SmartBoostManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    Logger.log("SmartBoostManager", "keyguard unlocked");
    if (manager.toastEnabled)
    {
      int boostSize = AppConfig.instance.storage.getInt("key_smart_boost_lock_screen_ram_size", -1);
      // -1 is the default when nothing was saved; any other value, including 0, is shown.
      boolean shouldPop = boostSize != -1;
      if (shouldPop)
      {
        ToastHolder toastHolder = new ToastHolder();
        Context appContext = CleanApplication.getAppContext();
         if (FeatureFlags.simpleToast)
        {
          Toast toast = Toast.makeText(appContext, appContext.getString(R.string.notification_release_sleep, boostSize), Toast.LENGTH_SHORT);
          toast.show();
        }
        else
        {
          View customToastView = LayoutInflater.from(appContext).inflate(R.layout.custom_toast_layout, null);
          TextView sizeTextView = (TextView) customToastView.findViewById(R.id.size);
          View toastBody = customToastView.findViewById(R.id.toast_body);
          View toastBg = customToastView.findViewById(R.id.toast_bg);
          // Html.fromHtml lets markup in the formatted string render inside the size text.
          sizeTextView.setText(Html.fromHtml(appContext.getString(R.string.notification_release_sleep, boostSize)));
          // Taps on the body and on the background go to separate close and dismiss listeners that
          // share one holder.
          toastBody.setOnClickListener(new ToastCloseListener(toastHolder));
          toastBg.setOnClickListener(new ToastDismissListener(toastHolder));
          ToastWindow toastWindow = toastHolder.toast;
          toastWindow.view = customToastView;
          toastWindow.animation = R.style.custom_toast_style;
          toastWindow.layoutParams.windowAnimations = R.style.custom_toast_style;
          // The custom window stays for 3500 ms.
          toastWindow.duration = 3500;
          toastWindow.show();
          System.currentTimeMillis();
        }
        Logger.log("SmartBoostManager", "toast appears");

        Analytics.logEvent("out_res_pop");
      }
      // This reset only runs while toasts are enabled; with the switch off, a saved amount stays
      // until a later unlock with toasts on.
      AppConfig.instance.storage.putInt("key_smart_boost_lock_screen_ram_size", -1);
    }
  }
}
