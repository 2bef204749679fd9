/*
 * Shows notification settings: a pair of auto/manual mode switches, then toggle and threshold rows
 * backed by the shared AppPrefs. onCreate calls each setup method with true to label its row and
 * attach a listener. The GateStub handler calls them again with false, which only re-reads states
 * and labels. Toggle listeners write the new value to the config map and to storage, log analytics
 * and post a flag event. The flag handlers here turn those flags into touchability of the
 * dependent rows. Threshold rows open a RadioDialog built from the static tables. The bus
 * registration made in onCreate is removed in onDestroy.
 */
package com.pelmezo.cleanmst.functions.menu.activity;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;

import app.ui.base.BaseActivity;
import app.config.AppConfig;
import app.ads.events.load.CheckedFlag;
import app.ads.events.load.GateStub;
import app.ads.events.load.LockFlag;
import app.ads.events.load.OpenFlag;
import app.ads.events.load.SwitchFlag;
import app.analytics2.AppPrefs;
import app.ui.dialog.radio.RadioDialog;
import menu.listener.DisableNotificationListener;
import menu.listener.EnableNotificationListener;
import menu.listener.NotificationToggleClickListener;
import app.stats.Analytics;
import app.stats.event.StatEvent;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.functions.menu.view.MenuModuleItemView;

/** Menu -> Notification settings */
public class NotificationSettingActivity extends BaseActivity implements CommonTitle.OnBackListener {
  /**
   * Each radio-dialog table maps a 1-based option key to the value that gets stored and displayed
   * with a suffix. Memory thresholds run from 70 to 95 percent in steps of 5.
   */
  public static final SparseIntArray MEMORY_LEVELS = new SparseIntArray() {{
    put(1, 70);
    put(2, 75);
    put(3, 80);
    put(4, 85);
    put(5, 90);
    put(6, 95);
  }};
  /**
   * Storage thresholds: keys 1 to 3 map to 85, 90 and 95 percent.
   */
  public static final SparseIntArray STORAGE_LEVELS = new SparseIntArray() {{
    put(1, 85);
    put(2, 90);
    put(3, 95);
  }};
  /**
   * Junk size thresholds in MB: keys 1 to 3 map to 100, 300 and 500.
   */
  public static final SparseIntArray JUNK_SIZE_MB = new SparseIntArray() {{
    put(1, 100);
    put(2, 300);
    put(3, 500);
  }};
  /**
   * Junk reminder intervals in days: keys 1 to 4 map to 1, 3, 7 and 14.
   */
  public static final SparseIntArray JUNK_INTERVAL_DAYS = new SparseIntArray() {{
    put(1, 1);
    put(2, 3);
    put(3, 7);
    put(4, 14);
  }};

  public CommonTitle titleBar;
  /**
   * Shared settings taken from AppConfig in onCreate. Every row reads its state from here, and
   * every listener writes through its config map and its storage.
   */
  public AppPrefs settings;
  public MenuModuleItemView autoModeItem;
  public MenuModuleItemView manualModeItem;
  public View detailContainer;
  public MenuModuleItemView boostSwitchItem;
  public MenuModuleItemView boostLevelItem;
  public MenuModuleItemView cpuBoostItem;
  public MenuModuleItemView bootBoostItem;
  public MenuModuleItemView storageSwitchItem;
  public MenuModuleItemView leftCleanItem;
  public MenuModuleItemView cleanScanItem;
  public MenuModuleItemView sizeCleanItem;
  public MenuModuleItemView daysCleanItem;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notification_setting);
    // Registered before any setup call, so the flag events that the row listeners post while this
    // screen is alive can reach the handlers below.
    CleanApplication.eventBus.register(this);
    settings = AppConfig.contextHolder.settings;
    titleBar = (CommonTitle) findViewById(R.id.title_notification_setting);
    titleBar.hidePanel();
    titleBar.setTitleName(R.string.menu_group_notification_notification);
    titleBar.setOnBackListener(this);
    autoModeItem = (MenuModuleItemView) findViewById(R.id.auto_mode_item_notification_setting);
    autoModeItem.setViewConverType(1);
    manualModeItem = (MenuModuleItemView) findViewById(R.id.manual_mode_item_notification_setting);
    manualModeItem.setViewConverType(3);
    boostSwitchItem = (MenuModuleItemView) findViewById(R.id.scan_boost_group_notification_setting);
    boostSwitchItem.setViewConverType(1);
    boostLevelItem = (MenuModuleItemView) findViewById(R.id.over_boost_group_notification_setting);
    boostLevelItem.setViewConverType(2);
    cpuBoostItem = (MenuModuleItemView) findViewById(R.id.cpu_boost_group_notification_setting);
    cpuBoostItem.setViewConverType(2);
    bootBoostItem = (MenuModuleItemView) findViewById(R.id.boot_boost_group_notification_setting);
    bootBoostItem.setViewConverType(3);
    storageSwitchItem = (MenuModuleItemView) findViewById(R.id.over_clean_group_notification_setting);
    storageSwitchItem.setViewConverType(1);
    leftCleanItem = (MenuModuleItemView) findViewById(R.id.left_clean_group_notification_setting);
    leftCleanItem.setViewConverType(2);
    cleanScanItem = (MenuModuleItemView) findViewById(R.id.clean_scan_clean_group_notification_setting);
    cleanScanItem.setViewConverType(2);
    sizeCleanItem = (MenuModuleItemView) findViewById(R.id.size_clean_group_notification_setting);
    sizeCleanItem.setViewConverType(2);
    daysCleanItem = (MenuModuleItemView) findViewById(R.id.days_clean_group_notification_setting);
    daysCleanItem.setViewConverType(2);
    detailContainer = findViewById(R.id.container_detail_notification_setting);
    // The detail container is visible only while the saved notification flag is on, and taps on it
    // go to a NotificationToggleClickListener.
    detailContainer.setOnClickListener(new NotificationToggleClickListener(this));
    detailContainer.setVisibility(settings.isNotificationEnabled() ? View.VISIBLE : View.GONE);
    autoModeItem.setImageType(2);
    autoModeItem.setItemName(R.string.notification_setting_auto);
    autoModeItem.toggleSwitchTextMode();
    // Auto and manual each get their own listener. refreshModeSwitches, called next, turns exactly
    // one of them on from the saved flag.
    autoModeItem.setSwitchListener(new EnableNotificationListener(this));
    manualModeItem.setImageType(2);
    manualModeItem.setItemName(R.string.notification_setting_manual);
    manualModeItem.toggleSwitchTextMode();
    manualModeItem.setSwitchListener(new DisableNotificationListener(this));
    refreshModeSwitches();
    // Each setup call with true labels its row, sets its starting state and attaches its listener.
    // These calls must follow the findViewById calls above, because they use every row field.
    setupBoostItem(true);
    setupMemoryLevelItem(true);
    setupCpuItem(true);
    setupBootItem(true);
    setupStorageItem(true);
    setupStorageLevelItem(true);
    setupScanItem(true);
    setupSizeItem(true);
    setupIntervalItem(true);
    // Runs last, so it overrides the touchability the setup calls set. With the notification flag
    // on, every detail row is untouchable. With it off, the plain switches are touchable, and each
    // threshold row follows its parent switch.
    setItemsEnabled(!settings.isNotificationEnabled());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the register call in onCreate, so the bus stops calling handlers on a destroyed
    // activity.
    CleanApplication.eventBus.unregister(this);
  }

  /**
   * Refreshes the whole screen on a GateStub. Container visibility and touchability follow the
   * event's flag, while each setup call with false re-reads switch states and labels from
   * settings. Those setup calls run after setItemsEnabled, and when notifications are off they
   * reset the threshold rows to follow their parent switches.
   */
  public void onEventMainThread(GateStub event) {
    detailContainer.setVisibility(event.isLegacyFeatureEnabled() ? View.VISIBLE : View.GONE);
    refreshModeSwitches();
    setItemsEnabled(!event.isLegacyFeatureEnabled());
    setupBoostItem(false);
    setupMemoryLevelItem(false);
    setupCpuItem(false);
    setupBootItem(false);
    setupStorageItem(false);
    setupStorageLevelItem(false);
    setupScanItem(false);
    setupSizeItem(false);
    setupIntervalItem(false);
  }

  /**
   * The junk scan switch posts this with its new state, so the size and interval rows are
   * touchable only while scanning is on.
   */
  public void onEventMainThread(SwitchFlag event) {
    sizeCleanItem.setItemTouchAble(event.on);
    daysCleanItem.setItemTouchAble(event.on);
  }

  /**
   * The memory boost switch posts this with its new state, so the memory threshold row is
   * touchable only while boost is on.
   */
  public void onEventMainThread(LockFlag event) {
    boostLevelItem.setItemTouchAble(event.locked);
  }

  /**
   * The storage runout switch posts this, and the storage threshold row follows it.
   */
  public void onEventMainThread(OpenFlag event) {
    leftCleanItem.setItemTouchAble(event.open);
  }

  @Override
  public void onBackClicked() {
    finish();
  }

  /**
   * Sets touchability for every detail row but leaves the two mode switches alone. Threshold and
   * junk option rows also need their parent switch: with enabled true but memory boost off, the
   * memory threshold row stays untouchable.
   */
  public final void setItemsEnabled(boolean enabled) {
    boostSwitchItem.setItemTouchAble(enabled);
    boostLevelItem.setItemTouchAble(enabled && settings.isMemoryBoostEnabled());
    cpuBoostItem.setItemTouchAble(enabled);
    bootBoostItem.setItemTouchAble(enabled);
    storageSwitchItem.setItemTouchAble(enabled);
    leftCleanItem.setItemTouchAble(enabled && settings.isStorageRunoutEnabled());
    cleanScanItem.setItemTouchAble(enabled);
    sizeCleanItem.setItemTouchAble(enabled && settings.isJunkCleaningEnabled());
    daysCleanItem.setItemTouchAble(enabled && settings.isJunkCleaningEnabled());
  }

  /**
   * Keeps the mode switches mutually exclusive: auto mirrors the saved flag and manual its
   * negation.
   */
  public final void refreshModeSwitches() {
    autoModeItem.setSwitch(settings.isNotificationEnabled());
    manualModeItem.setSwitch(!settings.isNotificationEnabled());
  }

  /**
   * With isBinding true the row is set up and given a listener; with false only the switch is
   * re-synced from settings. The same split holds for every setup method below.
   */
  public final void setupBoostItem(boolean isBinding) {
    if (isBinding) {
      boostSwitchItem.toggleSwitchTextMode();
      boostSwitchItem.setItemName(getString(R.string.notification_setting_boost_switch));
      boostSwitchItem.setSwitch(settings.isMemoryBoostEnabled());
      boostSwitchItem.setSwitchListener(new MenuModuleItemView.ActionListener() {
        @Override
        public void onAction() {
          // The new state is the negation of the saved one, so the check passes unless settings
          // changed in between. The value is stored as the string "true" or "false" in both the
          // config map and storage, then logged and posted as a LockFlag.
          boolean newState = !settings.isMemoryBoostEnabled();
          if (newState != settings.isMemoryBoostEnabled()) {
            settings.config.settings.put("memoryboost_need", String.valueOf(newState));
            settings.storage.saveSetting("memoryboost_need", String.valueOf(newState));
            Analytics.logBoolean("set_mem_open", newState);
            LockFlag event = new LockFlag(newState);
            CleanApplication.eventBus.post(event);
          }
          // The switch is set from the computed state, not re-read from settings.
          boostSwitchItem.setSwitch(newState);
        }
      });
    } else {
      boostSwitchItem.setSwitch(settings.isMemoryBoostEnabled());
    }
  }

  public final void setupMemoryLevelItem(boolean isBinding) {
    if (isBinding) {
      // The label shows the saved percentage, so 80 reads "80%". While the notification flag is
      // off, the row is touchable only if memory boost is on.
      int savedValue = settings.getMemoryNotifyPct();
      boostLevelItem.toggleSwitchImgMode();
      boostLevelItem.setItemName(getString(R.string.notification_setting_boost_level));
      boostLevelItem.setSwitchLabel(savedValue + "%", true);
      if (!settings.isNotificationEnabled()) boostLevelItem.setItemTouchAble(settings.isMemoryBoostEnabled());
      // Clicks are taken on the switch text view rather than through setSwitchListener, and they
      // are ignored while memory boost is off.
      boostLevelItem.getSwitchTextView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (!settings.isMemoryBoostEnabled()) {
            return;
          }

          int savedValue = settings.getMemoryNotifyPct();
          RadioDialog dialog = new RadioDialog(NotificationSettingActivity.this, true);
          String levelPanelTitle = getString(R.string.notification_setting_boost_level);
          dialog.titleView.setText(levelPanelTitle);
          dialog.addItemsWithSuffix(MEMORY_LEVELS, "%");
          // Preselects the option whose value equals the saved percentage: 80 sits at index 2 of
          // MEMORY_LEVELS, whose key is 3. This lookup expects the saved value to be one of the
          // table's values.
          dialog.selectedKey = MEMORY_LEVELS.keyAt(MEMORY_LEVELS.indexOfValue(savedValue));
          dialog.listener = new RadioDialog.ItemChosenListener() {
            @Override
            public void onItemChosen(int key, int index, String text) {
              // The chosen key maps back to its percentage, so key 5 gives 90. Storage is written
              // only when that differs from the saved value, but the label always takes the
              // dialog's text.
              int newValue = MEMORY_LEVELS.get(key);
              if (settings.getMemoryNotifyPct() != newValue) {
                settings.config.settings.put("key_memory_notify_pct", String.valueOf(newValue));
                settings.storage.saveSetting("key_memory_notify_pct", String.valueOf(newValue));
              }
              boostLevelItem.setSwitchLabel(text, true);
            }
          };
          dialog.show();
        }
      });
    } else {
      // Refresh path: repeats the touchability rule used when the row was first set up and
      // relabels from settings, without attaching a listener.
      if (!settings.isNotificationEnabled()) {
        boostLevelItem.setItemTouchAble(settings.isMemoryBoostEnabled());
      }
      int savedValue = settings.getMemoryNotifyPct();
      boostLevelItem.setSwitchLabel(savedValue + "%", true);
    }
  }

  public final void setupCpuItem(boolean isBinding) {
    if (isBinding) {
      boolean initCpuSwitch = settings.isCpuNoticeEnabled();
      cpuBoostItem.toggleSwitchTextMode();
      cpuBoostItem.setItemName(getString(R.string.notification_setting_cpu_switch));
      cpuBoostItem.setSwitch(initCpuSwitch);
      cpuBoostItem.setSwitchListener(new MenuModuleItemView.ActionListener() {
        @Override public void onAction() {
          // Same toggle pattern as memory boost, but the logged event carries "1" for on and "2"
          // for off. It posts a CheckedFlag, which no handler in this activity receives.
          boolean shouldCheck = !settings.isCpuNoticeEnabled();
          if (shouldCheck != settings.isCpuNoticeEnabled()) {
            settings.config.settings.put("cpu_notice", String.valueOf(shouldCheck));
            settings.storage.saveSetting("cpu_notice", String.valueOf(shouldCheck));
            StatEvent event = new StatEvent();
            event.name = "cpu_set_cli";
            event.value = shouldCheck ? "1" : "2";
            Analytics.logEvent(event);
            CleanApplication.eventBus.post(new CheckedFlag(shouldCheck));
          }
          cpuBoostItem.setSwitch(shouldCheck);
        }
      });
    } else {
      boolean initCpuSwitch = settings.isCpuNoticeEnabled();
      cpuBoostItem.setSwitch(initCpuSwitch);
    }
  }

  public final void setupBootItem(boolean isBinding) {
    if (isBinding) {
      bootBoostItem.toggleSwitchTextMode();
      bootBoostItem.setItemName(getString(R.string.setting_boot_up_notice));
      bootBoostItem.setSwitch(settings.isBootUpNoticeEnabled());
      bootBoostItem.setSwitchListener(new MenuModuleItemView.ActionListener() {
        @Override public void onAction() {
          AppPrefs prefs = settings;
          // Unlike the other toggles, the change check compares against config.isBootUpNotice()
          // directly. After saving, both the analytics value ("1" on, "0" off) and the switch are
          // re-read from settings rather than taken from the computed state, and no flag event is
          // posted.
          boolean oldState = prefs.isBootUpNoticeEnabled();
          boolean newState = !oldState;
          if (prefs.config.isBootUpNotice() != newState) {
            prefs.config.settings.put("key_boot_up_notice", String.valueOf(newState));
            prefs.storage.saveSetting("key_boot_up_notice", String.valueOf(newState));
            Analytics.logString("start_set_click", prefs.isBootUpNoticeEnabled() ? "1" : "0");
          }
          bootBoostItem.setSwitch(settings.isBootUpNoticeEnabled());
        }
      });
    } else {
      bootBoostItem.setSwitch(settings.isBootUpNoticeEnabled());
    }
  }

  public final void setupStorageLevelItem(boolean isBinding) {
    if (isBinding) {
      // Mirrors the memory threshold row, but it is driven by storage runout and STORAGE_LEVELS,
      // and taps arrive through setSwitchListener.
      int savedValue = settings.getStorageNotifyPct();
      leftCleanItem.toggleSwitchImgMode();
      if (!settings.isNotificationEnabled()) leftCleanItem.setItemTouchAble(settings.isStorageRunoutEnabled());
      leftCleanItem.setItemName(getString(R.string.notification_setting_storage_level));
      leftCleanItem.setSwitchLabel(savedValue + "%", true);
      leftCleanItem.setSwitchListener(new MenuModuleItemView.ActionListener() {
        @Override
        public void onAction() {
          if (!settings.isStorageRunoutEnabled()) {
            return;
          }

          int savedValue = settings.getStorageNotifyPct();
          RadioDialog dialog = new RadioDialog(NotificationSettingActivity.this, true);
          String levelPanelTitle = getString(R.string.notification_setting_storage_level);
          dialog.titleView.setText(levelPanelTitle);
          dialog.addItemsWithSuffix(STORAGE_LEVELS, "%");
          // A saved 90 sits at index 1 of STORAGE_LEVELS, so key 2 is preselected.
          dialog.selectedKey = STORAGE_LEVELS.keyAt(STORAGE_LEVELS.indexOfValue(savedValue));
          dialog.listener = new RadioDialog.ItemChosenListener() {
            @Override
            public void onItemChosen(int key, int index, String text) {
              // Key 3 maps to 95; storage is written only when the value changes.
              int newValue = STORAGE_LEVELS.get(key);
              if (settings.getStorageNotifyPct() != newValue) {
                settings.config.settings.put("key_storage_notify_pct", String.valueOf(newValue));
                settings.storage.saveSetting("key_storage_notify_pct", String.valueOf(newValue));
              }
              leftCleanItem.setSwitchLabel(text, true);
            }
          };
          dialog.show();
        }
      });
    } else {
      int savedValue = settings.getStorageNotifyPct();
      if (!settings.isNotificationEnabled()) leftCleanItem.setItemTouchAble(settings.isStorageRunoutEnabled());
      leftCleanItem.setSwitchLabel(savedValue + "%", true);
    }
  }

  public final void setupScanItem(boolean isBinding) {
    if (isBinding) {
      cleanScanItem.toggleSwitchTextMode();
      cleanScanItem.setItemName(R.string.menu_junk_file_scan);
      cleanScanItem.setSwitch(settings.isJunkCleaningEnabled());
      cleanScanItem.setSwitchListener(new MenuModuleItemView.ActionListener() {
        @Override public void onAction() {
          // Toggles junk cleaning and posts a SwitchFlag, which the handler above applies to the
          // size and interval rows.
          boolean shouldEnable = !settings.isJunkCleaningEnabled();
          if (shouldEnable != settings.isJunkCleaningEnabled()) {
            settings.config.settings.put("junk_cleaning", String.valueOf(shouldEnable));
            settings.storage.saveSetting("junk_cleaning", String.valueOf(shouldEnable));
            Analytics.logBoolean("clean_not_open", shouldEnable);
            SwitchFlag event = new SwitchFlag(shouldEnable);
            CleanApplication.eventBus.post(event);
          }
          cleanScanItem.setSwitch(shouldEnable);
          // This second analytics entry, "1" for on and "2" for off, is logged on every tap,
          // including when the change branch is skipped.
          Analytics.logString("notice_file_scan_cli", shouldEnable ? "1" : "2");
        }
      });
    } else {
      cleanScanItem.setSwitch(settings.isJunkCleaningEnabled());
    }
  }

  public final void setupStorageItem(boolean isBinding) {
    if (isBinding) {
      boolean isChecked = settings.isStorageRunoutEnabled();
      storageSwitchItem.toggleSwitchTextMode();
      storageSwitchItem.setItemName(getString(R.string.notification_setting_storage_switch));
      storageSwitchItem.setSwitch(isChecked);
      storageSwitchItem.setSwitchListener(new MenuModuleItemView.ActionListener() {
        @Override public void onAction() {
          boolean newState = !settings.isStorageRunoutEnabled();
          if (newState != settings.isStorageRunoutEnabled()) {
            // Stored under the key "storge_runout", spelled exactly as shown. The OpenFlag carries
            // the new state to the storage threshold row.
            settings.config.settings.put("storge_runout", String.valueOf(newState));
            settings.storage.saveSetting("storge_runout", String.valueOf(newState));
            Analytics.logBoolean("set_spa_open", newState);
            OpenFlag event = new OpenFlag(newState);
            CleanApplication.eventBus.post(event);
          }
          storageSwitchItem.setSwitch(newState);
        }
      });
    } else {
      boolean isChecked = settings.isStorageRunoutEnabled();
      storageSwitchItem.setSwitch(isChecked);
    }
  }

  public final void setupSizeItem(boolean isBinding) {
    if (isBinding) {
      // The label reads like "300 MB". While the notification flag is off, the row is touchable
      // only if junk cleaning is on.
      int savedSize = settings.getJunkSizeMb();
      if (!settings.isNotificationEnabled()) sizeCleanItem.setItemTouchAble(settings.isJunkCleaningEnabled());
      sizeCleanItem.setItemName(R.string.menu_junk_file_size);
      sizeCleanItem.toggleSwitchImgMode();
      sizeCleanItem.setSwitchLabel(savedSize + " MB", true);
      sizeCleanItem.setSwitchListener(new MenuModuleItemView.ActionListener() {
        @Override
        public void onAction() {
          if (!settings.isJunkCleaningEnabled()) {
            return;
          }

          int savedSize = settings.getJunkSizeMb();
          RadioDialog dialog = new RadioDialog(NotificationSettingActivity.this, true);
          dialog.titleView.setText(R.string.menu_junk_file_size);
          dialog.addItemsWithSuffix(JUNK_SIZE_MB, " MB");
          // A saved 300 sits at index 1 of JUNK_SIZE_MB, so key 2 is preselected.
          dialog.selectedKey = JUNK_SIZE_MB.keyAt(JUNK_SIZE_MB.indexOfValue(savedSize));
          dialog.listener = new RadioDialog.ItemChosenListener() {
            @Override
            public void onItemChosen(int key, int index, String text) {
              // Unlike the percentage rows, the chosen value is written even when it matches the
              // saved one.
              int newValue = JUNK_SIZE_MB.get(key);
              settings.config.settings.put("junk_files_notify_size", String.valueOf(newValue));
              settings.storage.saveSetting("junk_files_notify_size", String.valueOf(newValue));
              sizeCleanItem.setSwitchLabel(text, true);
            }
          };
          dialog.show();
        }
      });
    } else {
      int savedSize = settings.getJunkSizeMb();
      if (!settings.isNotificationEnabled()) sizeCleanItem.setItemTouchAble(settings.isJunkCleaningEnabled());
      sizeCleanItem.setSwitchLabel(savedSize + " MB", true);
    }
  }

  public final void setupIntervalItem(boolean isBinding) {
    if (isBinding) {
      daysCleanItem.setItemName(R.string.menu_junk_file_interval);
      daysCleanItem.toggleSwitchImgMode();
      if (!settings.isNotificationEnabled()) daysCleanItem.setItemTouchAble(settings.isJunkCleaningEnabled());
      // The label is the saved day count, a space and the common_days string, so 7 starts the
      // label as "7 ".
      daysCleanItem.setSwitchLabel(settings.getJunkIntervalDays() + " " + getString(R.string.common_days), true);
      daysCleanItem.setSwitchListener(new MenuModuleItemView.ActionListener() {
        @Override
        public void onAction() {
          if (!settings.isJunkCleaningEnabled()) {
            return;
          }

          int savedValue = settings.getJunkIntervalDays();
          RadioDialog dialog = new RadioDialog(NotificationSettingActivity.this, true);
          dialog.titleView.setText(R.string.menu_junk_file_interval);
          dialog.addItemsWithSuffix(JUNK_INTERVAL_DAYS, " " + getString(R.string.common_days));
          // A saved 7 sits at index 2 of JUNK_INTERVAL_DAYS, so key 3 is preselected.
          dialog.selectedKey = JUNK_INTERVAL_DAYS.keyAt(JUNK_INTERVAL_DAYS.indexOfValue(savedValue));
          dialog.listener = new RadioDialog.ItemChosenListener() {
            @Override
            public void onItemChosen(int key, int index, String text) {
              // Written without a change check, like the size row; key 4 stores 14.
              int newValue = JUNK_INTERVAL_DAYS.get(key);
              settings.config.settings.put("junk_files_notify_interval", String.valueOf(newValue));
              settings.storage.saveSetting("junk_files_notify_interval", String.valueOf(newValue));
              daysCleanItem.setSwitchLabel(text, true);
            }
          };
          dialog.show();
        }
      });
    } else {
      // Refresh path: re-applies the junk-cleaning touchability rule and relabels from the saved
      // interval.
      if (!settings.isNotificationEnabled()) daysCleanItem.setItemTouchAble(settings.isJunkCleaningEnabled());
      daysCleanItem.setSwitchLabel(settings.getJunkIntervalDays() + " " + getString(R.string.common_days), true);
    }
  }
}
