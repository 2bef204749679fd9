/*
 * Handles a tap on a shortcut settings row. The row's ShortcutType is marked created so that later
 * taps do nothing. The matching launcher shortcut request is broadcast, or for power boost an
 * event is logged, and the row arrow switches to the done image. The two builders wrap a launch
 * intent in an install-shortcut broadcast intent that carries a name and an icon.
 */
package app.boost.animation;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.activity.MainActivity;
import com.pelmezo.cleanmst.ui.shortcut.ShortcutBoostAniActivity;
import com.pelmezo.cleanmst.ui.shortcut.ShortcutSettingActivity;

import app.boost.BoostManager;
import app.stats.Analytics;
import app.stats.event.StatEvent;

public class ShortcutCreateClickListener implements View.OnClickListener {
	public final ShortcutSettingActivity.SettingItemHolder host;

	public ShortcutCreateClickListener(ShortcutSettingActivity.SettingItemHolder settingItemHolder) {
		host = settingItemHolder;
	}

	@Override
	public void onClick(View view) {
		// created lives on the shared enum constant, so once set it blocks every row and listener
		// for that type for the rest of the process.
		if (host.item.created) {
			return;
		}
		host.item.created = true;
		switch (host.item) {
			case APP_ICON:
				host.context.sendBroadcast(buildDesktopShortcutIntent(host.context));
				Analytics.logEvent("key_zp_cre");
				break;
			case BOOST:
				host.context.sendBroadcast(buildBoostShortcutIntent(host.context));
				Analytics.logEvent("key_acc_cre");
				break;
			case POWER_BOOST:
				// This case sends no shortcut broadcast; besides the isEnabled call, it only logs
				// the str_acc_cre event with value 2.
				BoostManager.instance.isEnabled();
				StatEvent event = new StatEvent();
				event.eventId = "str_acc_cre";
				event.value = String.valueOf(2);
				Analytics.logEvent(event);
				break;
		}

		if (host.item != null && host.item.created) {
			host.arrow.setImageResource(R.drawable.app_add_done);
		}
	}

	Intent buildDesktopShortcutIntent(Context context) {
		Intent intent = new Intent();
		// 设置Action
		String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
		intent.setAction(ACTION_ADD_SHORTCUT);
		// 设置是否重复建立快捷方式
		intent.putExtra("duplicate", false);
		// 快捷方式名称
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		// 快捷方式图标
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.drawable.ic_launcher));

		// The shortcut reopens MainActivity, resetting its task if needed, with the two entry
		// extras set to 2 and false.
		Intent i = new Intent(context, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		i.putExtra("extra_for_enter_statistics", 2);
		i.putExtra("extra_is_transit", false);
		// 设置快捷方式Intent
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
		return intent;
	}

	/**
	 * Builds the install request for the boost shortcut, named from shortcut_boost and using the
	 * boost icon.
	 */
	Intent buildBoostShortcutIntent(Context context) {
		Intent intent = new Intent();

		// 指定动作名称
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		// 设置是否重复建立快捷方式
		intent.putExtra("duplicate", false);
		// 设置快捷方式的名称
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.shortcut_boost));
		// 设置快捷方式的图标
		Intent.ShortcutIconResource shortcutResource = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.drawable.shortcut_boost_icon);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutResource);
		// 设置启动的程序
		Intent shortcutIntent = new Intent(context.getApplicationContext(), ShortcutBoostAniActivity.class);

		// 设置快捷方式对应的Intent
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// The boost shortcut's launch intent has no flags or extras and opens
		// ShortcutBoostAniActivity directly.
		return intent;
	}
}
