/*
 * Builds the settings screen: onCreate inflates the layout, registers the activity on the
 * application event bus, and fills the notification, boost, junk-clean and general groups with
 * menu items. Each item gets a name, a switch state read from AppPrefs and a listener object that
 * receives this activity. Posts on the bus come back through the onEventMainThread overloads,
 * which re-sync individual switches from the event or from AppPrefs. The registration made in
 * onCreate is undone in onDestroy. A Handler polls for usage-access permission and reports allow
 * or disallow statistics; once access is granted it reopens this screen in a new task and finishes
 * the current one.
 */
package com.pelmezo.cleanmst.functions.menu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.ads.events.load.CoreFeatureGate;
import app.ads.events.load.MenuStub;
import app.ads.events.load.ViewStub2;
import app.ads.events.load.AnimStub;
import app.ads.events.load.SavedFlag;
import app.ads.events.load.GateStub;
import app.config.AppConfig;
import app.analytics2.AppPrefs;
import app.analytics2.PreferenceCache;
import menu.listener.ShortcutSettingOpener;
import menu.listener.UserExperienceToggleListener;
import menu.listener.UserAgreementOpener;
import menu.listener.PrivacyPolicyOpener;
import menu.listener.AboutOpener;
import menu.listener.ShortcutNoticeToggleListener;
import menu.listener.ToggleMenuItemListener;
import menu.listener.NotificationSettingsOpener;
import menu.listener.SmartBoostToggleListener;
import menu.listener.TouchAbleToggleListener;
import menu.listener.IgnoreListOpener;
import menu.listener.MemoryJunkScanToggleListener;
import menu.listener.CleanIgnoreOpener;
import app.base.BaseComponent;
import app.stats.Analytics;
import app.storage2.AppUtils;
import app.stats.event.StatEvent;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.functions.menu.view.MenuModuleItemView;

/**
 * Implements CommonTitle.OnBackListener so the title bar's back button calls onBackClicked on this
 * instance.
 */
public class SettingActivity extends BaseComponent implements CommonTitle.OnBackListener {

	public static final int DEFAULT_STATE = 0;

	public CommonTitle titleBar;// 自定义标题栏

	public TextView notificationGroupText;
	public TextView speedGroupText;
	public TextView cleanGroupText;
	public TextView generalGroupText;

	public MenuModuleItemView notificationToggleItem;
	public MenuModuleItemView notificationItem;
	public MenuModuleItemView closeSpeedItem;
	public MenuModuleItemView resultSpeedItem;
	public MenuModuleItemView ignoreListSpeedItem;
	public MenuModuleItemView boostCleanItem;
	public MenuModuleItemView ignoreListCleanItem;
	public MenuModuleItemView shortcutItem;
	public MenuModuleItemView userItem;
	public MenuModuleItemView upgradeItem;
	public MenuModuleItemView aboutItem;

	/**
	 * Assigned in onCreate from AppConfig.instance; the event handlers, refreshNotificationToggle
	 * and messageHandler all dereference it, so none of them may run before onCreate.
	 */
	public AppPrefs settings;

	/**
	 * Application context rather than the activity itself; messageHandler passes it to the
	 * usage-access check.
	 */
	public Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); // 初始化
		setContentView(R.layout.activity_setting_setting_v2); // 渲染视图
		// Registering here is what lets the onEventMainThread overloads receive posts; it is
		// paired with the unregister in onDestroy so the bus stops delivering to a destroyed
		// activity.
		CleanApplication.eventBus.register(this); // 注册Bus
		AppConfig appConfig = AppConfig.instance;
		settings = appConfig.prefs; // 实例化本地
		PreferenceCache cache = appConfig.cache;
		context = getApplicationContext();

		titleBar = (CommonTitle) findViewById(R.id.title_setting_setting_v2); // 定义标题
				titleBar.setTitleName(R.string.menu_setting); // 设置标题
				titleBar.setOnBackListener(this);
				titleBar.hidePanel();

		// 加载VIEW
		notificationGroupText = (TextView) findViewById(R.id.notification_group_setting_setting_v2); // 实例化群组notification
		speedGroupText = (TextView) findViewById(R.id.speed_group_setting_setting_v2); // 实例化群组SPEED
		cleanGroupText = (TextView) findViewById(R.id.clean_group_setting_setting_v2); // 实例化群组clean
		generalGroupText = (TextView) findViewById(R.id.general_group_setting_setting_v2); // 实例化群组general

		notificationGroupText.setText(getString(R.string.menu_group_notification)); //实例化Notification的字符
		speedGroupText.setText(getString(R.string.boost_main_act_title)); //实例化SPeed字符
		cleanGroupText.setText(getString(R.string.menu_junk_setting)); //实例化垃圾清理的字符
		generalGroupText.setText(getString(R.string.menu_general_setting)); // 实例化GENERAl

		notificationToggleItem = findMenuItem(R.id.toggle_notification_group_setting_setting_v2); // 实例通知栏
				notificationToggleItem.setViewConverType(1);

		// The stored flag defaults to true when the key is absent. It only chooses the switch
		// listener, ShortcutNoticeToggleListener when true and ToggleMenuItemListener otherwise;
		// text mode and the switch state set by refreshNotificationToggle are the same in both
		// branches.
		if (AppConfig.instance.cache.getBoolean("key_notification_toggle_enable_v2", true)) {
			notificationToggleItem.toggleSwitchTextMode();
			refreshNotificationToggle();
			notificationToggleItem.setSwitchListener(new ShortcutNoticeToggleListener(this));
		} else {
			notificationToggleItem.toggleSwitchTextMode();
			refreshNotificationToggle();
			notificationToggleItem.setSwitchListener(new ToggleMenuItemListener(this));
		}

		notificationItem = findMenuItem(R.id.setting_notification_group_setting_setting_v2); // 实例通知栏功效
				notificationItem.setViewConverType(3);
				notificationItem.toggleSwitchImgMode();
				notificationItem.setItemName(getString(R.string.menu_group_notification_notification));
				notificationItem.setTextType(2); // 调整位置
				// Initial state only; a later GateStub event overwrites this switch with its
				// isLegacyFeatureEnabled value.
				notificationItem.setSwitch(settings.isNotificationEnabled());
				notificationItem.setItemViewListener(new NotificationSettingsOpener(this));

		// 加速
		closeSpeedItem = findMenuItem(R.id.close_speed_group_setting_setting_v2);
				closeSpeedItem.setViewConverType(1);
				closeSpeedItem.toggleSwitchTextMode();
				closeSpeedItem.setSwitch(settings.isSmartBoostEnabled());
				closeSpeedItem.setSwitchListener(new SmartBoostToggleListener(this));

		resultSpeedItem = findMenuItem(R.id.result_speed_group_setting_setting_v2);
				resultSpeedItem.setViewConverType(2);
				resultSpeedItem.toggleSwitchTextMode();
				resultSpeedItem.setSwitch(settings.isResultSpeedEnabled());
				// The result row depends on smart boost: it accepts touches only while
				// isSmartBoostEnabled is true, and SavedFlag events later replace that with
				// event.saved.
				resultSpeedItem.setItemTouchAble(settings.isSmartBoostEnabled());
				resultSpeedItem.setSwitchListener(new TouchAbleToggleListener(this));

		

		ignoreListSpeedItem = findMenuItem(R.id.ignorelist_speed_group_setting_setting_v2); //实例化忽略
				ignoreListSpeedItem.setViewConverType(3);
				ignoreListSpeedItem.toggleSwitchTextMode();
				// The switch image becomes a "next" arrow so the row acts as a navigation entry;
				// its click goes through the item view listener, not a switch listener.
				ignoreListSpeedItem.getSwitchImageView().setImageResource(R.drawable.menu_setting_next);
				ignoreListSpeedItem.setItemName(R.string.setting_boost_ignorelist);
				ignoreListSpeedItem.setItemViewListener(new IgnoreListOpener(this));

		closeSpeedItem.setItemName(getString(R.string.smart_boost_screen_lock));
		resultSpeedItem.setItemName(getString(R.string.smart_boost_show_result));
		ignoreListSpeedItem.setItemName(getString(R.string.setting_boost_ignorelist));

		// 3、垃圾清理
		boostCleanItem = findMenuItem(R.id.boost_clean_group_setting_setting_v2);
		// Hidden, but still fully configured below, so its switch state and listener are in place
		// if the visibility is changed.
		boostCleanItem.setVisibility(View.GONE);//隐形
		boostCleanItem.setViewConverType(1);
		boostCleanItem.toggleSwitchTextMode();
		boostCleanItem.setSwitch(settings.isMemoryJunkScanEnabled());
		boostCleanItem.setSwitchListener(new MemoryJunkScanToggleListener(this));

		ignoreListCleanItem = findMenuItem(R.id.ignorelist_clean_group_setting_setting_v2);
		ignoreListCleanItem.setViewConverType(0);
		ignoreListCleanItem.toggleSwitchTextMode();
		ignoreListCleanItem.getSwitchImageView().setImageResource(R.drawable.menu_setting_next);
		ignoreListCleanItem.setItemViewListener(new CleanIgnoreOpener(this));

		boostCleanItem.setItemName(getString(R.string.menu_junk_setting_scan_memory));
		ignoreListCleanItem.setItemName(getString(R.string.clean_ignore_title));

		shortcutItem = findMenuItem(R.id.shortcut_general_group_setting_setting_v2);
		shortcutItem.setViewConverType(1);
		shortcutItem.toggleSwitchTextMode();
		shortcutItem.getSwitchImageView().setImageResource(R.drawable.menu_setting_next);
		shortcutItem.setItemViewListener(new ShortcutSettingOpener(this));

		userItem = findMenuItem(R.id.user_general_group_setting_setting_v2);
		userItem.setViewConverType(2);
		userItem.toggleSwitchTextMode();
		userItem.setSwitch(settings.isJoinUserExperiencePlan());
		userItem.setSwitchListener(new UserExperienceToggleListener(this));
		// Only the name text opens the user agreement; the switch itself changes participation
		// through UserExperienceToggleListener.
		userItem.getNameTextView().setOnClickListener(new UserAgreementOpener(this));

		upgradeItem = findMenuItem(R.id.upgrade_general_group_setting_setting_v2);
		upgradeItem.setViewConverType(3);
		upgradeItem.getSwitchImageView().setImageResource(R.drawable.menu_setting_next);
		upgradeItem.toggleSwitchTextMode();
		upgradeItem.setItemName(getString(R.string.law_jump_setting_about));
		// This row is labelled with law_jump_setting_about, and a click on it opens
		// PrivacyPolicyOpener.
		upgradeItem.setItemViewListener(new PrivacyPolicyOpener(this));

		aboutItem = findMenuItem(R.id.about_general_group_setting_setting_v2);
		aboutItem.setViewConverType(3);
		aboutItem.toggleSwitchTextMode();
		aboutItem.getSwitchImageView().setImageResource(R.drawable.menu_setting_next);
		aboutItem.setItemViewListener(new AboutOpener(this));

		shortcutItem.setItemName(getString(R.string.menu_general_setting_shortcut));
		// Parsed with Html.fromHtml so that any HTML markup in the resource is shown as styled
		// text rather than as raw tags.
		userItem.setItemName(Html.fromHtml(getString(R.string.menu_join_uep_plan)));
		aboutItem.setItemName(getString(R.string.menu_about));

		// 记录已进入设置入口
		AppConfig.instance.cache.putBoolean("KEY_MENU_SETTING_ENTRANCE", true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CleanApplication.eventBus.unregister(this);
	}

	/**
	 * Resets the toggle row's name and sets its switch from settings.isToggleEnabled; both
	 * onCreate branches call it after switching the row to text mode.
	 */
	public final void refreshNotificationToggle() {
		notificationToggleItem.setItemName(getString(R.string.notificationtoggle_notificationtoggle));
		notificationToggleItem.setSwitch(settings.isToggleEnabled());
	}

	/**
	 * event.saved decides whether the result row accepts touches, while the switch value is
	 * re-read from preferences, not taken from the event.
	 */
	public void onEventMainThread(SavedFlag event) {
		resultSpeedItem.setItemTouchAble(event.saved);
		resultSpeedItem.setSwitch(settings.isResultSpeedEnabled());
	}

	public void onEventMainThread(ViewStub2 v) {
	}

	public void onEventMainThread(GateStub v) {
		notificationItem.setSwitch(v.isLegacyFeatureEnabled());
	}

	public void onEventMainThread(CoreFeatureGate v) {
		notificationToggleItem.setSwitch(v.isCoreFeatureEnabled());
	}

	public void onEventMainThread(AnimStub v) {
	}

	/**
	 * The cast is unchecked: an id whose view is not a MenuModuleItemView throws
	 * ClassCastException, and an id absent from the layout returns null, which onCreate
	 * dereferences at once.
	 */
	public final MenuModuleItemView findMenuItem(int id) {
		return ((MenuModuleItemView) findViewById(id));
	}

	@Override
	public void onBackClicked() {
		finish();
	}

	// 轮询使用情况访问权限，并上报授权统计
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 is the polling message. Pending copies are removed first so only one poll
			// chain runs, then usage access is checked with the application context.
			if (msg.what == 0) {
				messageHandler.removeMessages(0);
				// arg1 is carried unchanged through each reschedule and becomes the statistic's
				// value: 1 gives "1", 2 gives "2", and any other number leaves eventValue unset.
				int jumpPage = msg.arg1;
				boolean hasPermission = AppUtils.hasUsageAccess(context);
				if (hasPermission) {

					// When desktop_only is allowed but the in-memory map does not yet hold "true"
					// (Boolean.valueOf of a missing entry is false), the value is written to the
					// map and to storage and a MenuStub is posted. Once the value is set, later
					// grants skip this block, so the post is not repeated.
					if (settings.isDesktopOnlyAllowed()) {
						if (!Boolean.valueOf(settings.config.settings.get("desktop_only"))) {
							settings.config.settings.put("desktop_only", String.valueOf(true));
							settings.storage.saveSetting("desktop_only", String.valueOf(true));
							MenuStub v = new MenuStub();
							CleanApplication.eventBus.post(v);
						}
					}
					// The new instance is started from the application context, which requires
					// FLAG_ACTIVITY_NEW_TASK; the current instance then finishes, so the user
					// lands on a fresh settings screen.
					Intent intent = new Intent();
					intent.setClass(CleanApplication.getAppContext(), SettingActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					CleanApplication.getAppContext().startActivity(intent);
					StatEvent event = new StatEvent();
					event.eventName = "set_allow";
					if (jumpPage == 1) {
						event.eventValue = "1";
					} else if (jumpPage == 2) {
						event.eventValue = "2";
					}
					Analytics.report(event);

					finish();
				}
				// Without access the same page value is re-sent after 500 ms. Polling therefore
				// repeats every half second until access is granted or a what 1 message removes
				// the pending polls.
				if (!hasPermission) { // 没有权限时延迟后重新检查
					Message msg2 = messageHandler.obtainMessage();
					msg2.what = 0;
					msg2.arg1 = jumpPage;
					messageHandler.sendMessageDelayed(msg2, 500);
				}

			} else if (msg.what == 1) {

				// what 1 reports that access was not granted, using the same arg1-to-value
				// mapping, then removes every pending what 0 and what 1 message, which ends the
				// poll loop.
				int jumpPage = msg.arg1;
				StatEvent event = new StatEvent();
				event.eventName = "set_disallow";
				if (jumpPage == 1) {
					event.eventValue = "1";
				} else if (jumpPage == 2) {
					event.eventValue = "2";
				}
				Logger.debug("SettingActivity", "上传未授权的统计： " + event.toString());
				Analytics.report(event);
				messageHandler.removeMessages(0);
				messageHandler.removeMessages(1); //移除消息
			}

		}
	};

}
