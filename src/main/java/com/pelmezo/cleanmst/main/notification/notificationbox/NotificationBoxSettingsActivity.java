/*
 * Settings screen for the notification box. onCreate builds a NotificationBoxSettingsPage and
 * directly fills in its controller, title, guide overlay and app list. onResume shows either the
 * guide or the switch panel, depending on whether both the box setting and system listener access
 * are on. onDestroy releases the adapter's images and unregisters the page's event subscribers.
 * The entrance extra decides the analytics event, the visibility of the title's extra button, and
 * whether an access request starts at once.
 */
package com.pelmezo.cleanmst.main.notification.notificationbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import app.cache.scan.AppCacheManager;
import app.event.bus.BackgroundEventListener;
import app.ads.events.load.BooleanValue;
import app.config.AppConfig;
import app.analytics2.PreferenceCache;
import app.ui.base.BaseActivity;
import app.notification.box.EmptyClickListener;
import app.notification.box.EnableClickListener;
import app.notification.box.GrantAccessHelper;
import app.notification.box.NotificationBoxManager;
import app.notification.box.NotificationBoxSettingsPage;
import app.notification.box.SavePositionsTask;
import app.notification.box.SettingsSwitchClickListener;
import app.notification.box.StartEntranceAnimationTask;
import app.notification.box.view.NotificationBoxAdapter;
import app.notification.box.view.NotificationBoxItem;
import app.notification.box.data.NotificationInterceptRule;
import app.feature.notification.box.event.NewFunctionFlagEvent;
import clean.controller.CleanController;
import clean.presenter.CleanItemPresenterImpl;
import clean.view.GuidePanel;
import app.cache.model.AppCacheEntry;
import app.stats.Analytics;
import app.storage2.AppUtils;
import app.storage2.image.ImageLoader;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class NotificationBoxSettingsActivity extends BaseActivity {

    public NotificationBoxSettingsPage settingsPage;

    /**
     * NEW_TASK allows the intent to be started from a non-activity context; the entrance code is
     * carried in "key_entrance".
     */
    public static Intent createIntent(Context context, int fromEntrance) {
        Intent intent = new Intent();
        intent.setClass(context, NotificationBoxSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_entrance", fromEntrance);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化view mvp
        NotificationBoxSettingsPage page = new NotificationBoxSettingsPage();
        settingsPage = page;
        page.activity = this;
        // A missing extra gives fromPage 4 here, while the entrance check below treats a missing
        // extra as 0.
        page.fromPage = getIntent().getIntExtra("key_entrance", 4);
        // The layout must be set before any of the findViewById3 lookups below.
        page.activity.setContentView(R.layout.act_notification_box_settings);
        page.settings = NotificationBoxManager.getInstance(CleanApplication.getAppContext());
        page.presenter = new CleanController(page.activity.getApplicationContext(), page);

        page.toolbarTitle = (CommonTitle) page.findViewById3(R.id.notification_box_settings_title_layout);
        page.toolbarTitle.setBackgroundResource(R.drawable.common_rect_bg_blue);
        page.toolbarTitle.setOnBackListener(page.titleListener);
        page.toolbarTitle.setTitleName(R.string.notification_box_settings_title);
        page.toolbarTitle.setExtraBtn(R.drawable.notification_box_main_title_box);

        // entrance the page was opened from
        CleanController presenter = page.presenter;
        // Entrance 0 leaves the extra button as it is. Entrances 1 to 3 send an analytics event.
        // Entrance 2 hides the button and every other non-zero entrance shows it; for example,
        // entrance 5 shows it without any event.
        Intent intent = page.activity.getIntent();
        int entrance;
        if (intent != null) {
            entrance = intent.getIntExtra("key_entrance", 0);
        } else {
            entrance = 0;
        }
        if (entrance != 0) {
            if (entrance == 1 || entrance == 2 || entrance == 3) {
                Analytics.onEvent("notify_set_enter", "" + entrance);
            }
            // The controller's owner is cast back to the settings page.
            NotificationBoxSettingsPage presenterView = (NotificationBoxSettingsPage) presenter.owner;
            if (entrance == 2) {
                presenterView.setExtraButtonVisible(false);
            } else {
                presenterView.setExtraButtonVisible(true);
            }
        }

        page.guideView = page.findViewById3(R.id.notification_box_settings_switch_layout);
        page.guideStub = (ViewStub) page.findViewById3(R.id.notification_box_settings_guide);
        page.switchImage = (ImageView) page.findViewById3(R.id.notification_box_settings_switch_icon_iv);
        page.switchImage.setOnClickListener(new SettingsSwitchClickListener(page));
        // The guide is inflated immediately, and the stub reference is kept; after inflation,
        // guideStub.setVisibility in onResume acts on the inflated guide view.
        View guideView = page.guideStub.inflate();
        guideView.setOnClickListener(new EmptyClickListener(page));
        page.headerView = guideView.findViewById(R.id.notification_box_settings_guide_item0);
        page.stepOneView = guideView.findViewById(R.id.notification_box_settings_guide_item1);
        page.stepTwoView = guideView.findViewById(R.id.notification_box_settings_guide_item2);
        page.stepThreeView = guideView.findViewById(R.id.notification_box_settings_guide_item3);
        page.stepFourView = guideView.findViewById(R.id.notification_box_settings_guide_item4);
        // Posted to the view's queue rather than run now, so it runs after onCreate returns.
        page.stepFourView.post(new SavePositionsTask(page));
        CommonRoundButton turnOnButton = (CommonRoundButton) page.findViewById3(R.id.turn_on_btn);
        turnOnButton.textView.setText(page.activity.getResources().getText(R.string.turn_on));
        turnOnButton.textView.setBackgroundResource(R.drawable.common_button_round_gradient_blue_selector);
        turnOnButton.setOnClickListener(new EnableClickListener(page));
        // The header starts fully transparent.
        page.headerView.setAlpha(0.0F);
        page.listView = (ListView) page.findViewById3(R.id.notification_box_settings_app_list_lv);
        page.settingsData = new NotificationBoxAdapter(page.activity.getApplicationContext());

        // load the installed apps with their box switch state
        CleanItemPresenterImpl model = (CleanItemPresenterImpl) page.presenter.itemPresenter;
        // Every cached app except this package becomes a rule. An app with no stored switch value
        // defaults to intercepted, so a newly seen app shows its switch on.
        app.notification.box.data.NotificationBoxManager dataManager = NotificationBoxManager.getInstance(CleanApplication.getAppContext()).repository;
        ArrayList<NotificationInterceptRule> rules = new ArrayList<>();
        ArrayList<AppCacheEntry> apps = AppCacheManager.instance.getAllEntries();
        Map<String, Boolean> switchMap = dataManager.getInterceptMap();
        for (AppCacheEntry app : apps) {
            NotificationInterceptRule rule = new NotificationInterceptRule();
            String packageName = app.packageName;
            // the app itself is not listed
            if (packageName.equals("com.pelmezo.cleanmst")) {
                continue;
            }
            rule.packageName = packageName;
            rule.intercepted = switchMap.containsKey(packageName) ? switchMap.get(packageName).booleanValue() : true;
            rules.add(rule);
        }
        model.items.clear();
        model.items = new ArrayList<>();
        // Each rule is wrapped in an item labelled through AppUtils, and the list is sorted with
        // the model's comparator.
        for (NotificationInterceptRule rule : rules) {
            NotificationBoxItem item = new NotificationBoxItem(rule);
            item.label = AppUtils.getAppLabel(model.context, rule.packageName);
            model.items.add(item);
        }
        Collections.sort(model.items, model.new ItemComparator());
        // The adapter is given the items and attached only when at least one rule exists; with no
        // apps, the list view gets no adapter.
        if (rules.size() >= 1) {
            CleanController modelPresenter = model.callback;
            ArrayList<NotificationBoxItem> items = model.items;
            NotificationBoxSettingsPage presenterView = (NotificationBoxSettingsPage) modelPresenter.owner;
            NotificationBoxAdapter adapter = presenterView.settingsData;
            adapter.notifications = items;
            presenterView.listView.setAdapter(adapter);
            presenterView.settingsData.notifyDataSetChanged();
        }

        Button testButton = (Button) page.findViewById3(R.id.test);
        PreferenceCache preferences = AppConfig.instance.preferences;
        // The flag is true only until the first visit; that visit clears it and posts
        // NewFunctionFlagEvent once.
        if (preferences.getBoolean("key_notification_function_new_flag", true)) {
            preferences.putBoolean("key_notification_function_new_flag", false);
            CleanApplication.eventBus.post(new NewFunctionFlagEvent());
        }

        // The helper needs its activity, handler and manager set before requestGrant is called.
        GrantAccessHelper grantAccessHelper = page.navigator;
        grantAccessHelper.activity = page.activity;
        grantAccessHelper.handler = new GrantAccessHelper.GrantAccessHandler(grantAccessHelper);
        grantAccessHelper.manager = NotificationBoxManager.getInstance(grantAccessHelper.activity.getApplicationContext());
        // Entrance 5 starts the access request as soon as the screen opens.
        if (page.fromPage == 5) {
            page.navigator.requestGrant();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationBoxSettingsPage page = settingsPage;
        Logger.log("NotificationBox", "onResume");
        GrantAccessHelper grantAccessHelper = page.navigator;
        Logger.log("GrantAccessHelper", "onResume");
        // Any guide window still showing from an earlier access request is dismissed when the
        // screen returns.
        GuidePanel accessChecker = grantAccessHelper.boxWindow;
        if (accessChecker != null) {
            accessChecker.dismiss();
        }

        Logger.log("NotificationBox", "show Or hide guide");
        // The switch panel needs both the box setting and system listener access. If either is
        // missing, the setting is turned off.
        if (page.settings.isEnabled() && AppUtils.isNotificationListenerEnabled()) {
            ViewStub guideStub = page.guideStub;
            if (guideStub != null) {
                guideStub.setVisibility(View.GONE);
                page.settings.setEnabled(true);
                page.guideView.setVisibility(View.VISIBLE);
            }
        } else {
            page.settings.setEnabled(false);
            // If the switch panel is not showing, the guide is shown with all steps visible and
            // the header transparent, and the entrance animation is queued for 800 ms later.
            if (page.guideView.getVisibility() != View.VISIBLE) {
                page.guideStub.setVisibility(View.VISIBLE);
                page.guideView.setVisibility(View.GONE);
                page.stepOneView.setVisibility(View.VISIBLE);
                page.stepTwoView.setVisibility(View.VISIBLE);
                page.stepThreeView.setVisibility(View.VISIBLE);
                page.stepFourView.setVisibility(View.VISIBLE);
                page.headerView.setAlpha(0.0F);
                CleanApplication.postDelayed(new StartEntranceAnimationTask(page), 800L);
            } else {
                page.refreshSwitchIcon();
            }
        }
        // Runs on every path, so the icon always matches the setting after the changes above.
        page.refreshSwitchIcon();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationBoxSettingsPage page = settingsPage;
        Logger.log("NotificationBox", "on destroy");
        NotificationBoxAdapter adapter = page.settingsData;
        // Images held for the adapter are released before the subscribers are unregistered.
        ImageLoader.getInstance().release(adapter);
        CleanItemPresenterImpl model = (CleanItemPresenterImpl) page.presenter.itemPresenter;
        EventBus eventBus = CleanApplication.eventBus;
        eventBus.unregister(model);
        GrantAccessHelper grantAccessHelper = page.navigator;
        BackgroundEventListener<BooleanValue> eventSubscriber = grantAccessHelper.grantSubscriber;
        if (eventSubscriber != null) {
            eventBus.unregister(eventSubscriber);
            grantAccessHelper.grantSubscriber = null;
        }
        // Clears the handler's reference to its helper so that queued messages no longer reach it.
        grantAccessHelper.handler.owner = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The page's own finish step runs after the default back handling.
        settingsPage.finishPage();
    }
}
