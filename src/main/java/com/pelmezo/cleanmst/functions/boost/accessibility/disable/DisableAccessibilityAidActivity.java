/*
 * Runs a screen that disables a list of apps while a full-screen overlay page shows progress.
 * onCreate registers this activity on the event bus and adds a phone-state receiver. It reads the
 * app list from DataStore, adds the overlay page once and creates a DisableProgressController for
 * the list. Bus events set the disableInProgress and uninstallInProgress flags, and handleBack
 * reads them to either dismiss the overlay or hand off to AppManagerActivity. A ringing call, a
 * home request, an error or an ad reward ends the activity, and onDestroy detaches the controller,
 * the receiver and both bus subscribers.
 */
package com.pelmezo.cleanmst.functions.boost.accessibility.disable;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import app.event.bus.MainThreadEventListener;
import app.ads.events.load.BooleanValue;
import app.data.DataStore;
import app.ui.base.BaseActivity;
import app.ad.event.AdErrorEvent;
import app.ad.event.AdRewardEvent;
import app.manager.preinstall.model.PreinstallApp;
import memory.boost.accessibility.BoostAccessibilityService;
import app.boost.accessibility.disable.DisableProgressController;
import app.boost.disable.model.AppGroups;
import app.boost.disable.model.AppListHolder;
import app.boost.disable.model.ItemHolder;
import app.ads.events.load.LabelHolder;
import app.boost.disable.model.ModelStub;
import app.boost.disable.model.NameHolder;
import app.boost.disable.model.NamedCount;
import app.boost.disable.model.SpareModelB;
import app.boost.disable.model.SpareModelC;
import app.storage2.AppUtils;
import app.storage2.StorageUtil;
import app.storage2.flags.FeatureFlags;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.appmanager.activity.AppManagerActivity;
import com.pelmezo.cleanmst.functions.boost.accessibility.disable.view.AppsDisableAnimPage;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Set;

public class DisableAccessibilityAidActivity extends BaseActivity {

    /**
     * Tag passed to every Logger call in this activity.
     */
    private static final String LOG_TAG = "Administrators DisableAccessibilityAidActivity";

    public static final int DEFAULT_EVENT_FLAG = 0;

    /**
     * Assigned in onCreate only when the app list is non-empty, so every reader checks for null
     * first.
     */
    public DisableProgressController disableTask = null;

    /**
     * Latch that limits startDisableService to one service command per activity instance.
     */
    public boolean disableStarted = false;

    /**
     * Set by handleBack once it gets past its isFinishing check; onDestroy then skips dismissing
     * the overlay, because handleBack has already dismissed it or left it for AppManagerActivity.
     */
    public boolean handledBack = false;
    /**
     * Set by ItemHolder and cleared by AppGroups; handleBack uses it to choose between dismissing
     * the overlay and opening AppManagerActivity.
     */
    public boolean disableInProgress = false;
    /**
     * Set by LabelHolder and cleared by NameHolder; the SpareModelC handler reads it to decide
     * whether handleBack should wait for an uninstall.
     */
    public boolean uninstallInProgress = false;
    /**
     * Latches after one SpareModelC is handled while an uninstall runs, so later SpareModelC
     * events return at once.
     */
    public boolean backHandled = false;

    public List<PreinstallApp> disableAppList = null;
    public PhoneStateReceiver phoneStateReceiver = null;

    /**
     * Called from the phone, home and back paths; only the first call sets the service mode and
     * sends the command intent.
     */
    public final void startDisableService() {
        if (!disableStarted) {
            disableStarted = true;
            BoostAccessibilityService.setMode(2);
            Intent startIntent = BoostAccessibilityService.createCommandIntent(this, 2);
            startService(startIntent);
        }
    }

    /**
     * Ends the screen on a ringing call or an SMS-received action; other call states and actions
     * return before anything happens.
     */
    public class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logOnce(LOG_TAG, "onReceive");
            if (null == intent) {
                return;
            }
            String action = intent.getAction();
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int callState = telMgr.getCallState();
                if (TelephonyManager.CALL_STATE_RINGING != callState) {
                    return;
                }
            } else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
            } else {
                return;
            }
            startDisableService();
            AppsDisableAnimPage.dismiss();
            finish();
        }
    }

    /**
     * Order matters: the bus registration and the receiver come before the controller starts, and
     * a null or empty app list finishes the activity at once.
     */
    @Override
    @SuppressLint({"NewApi", "InflateParams"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(LOG_TAG, "onCreate");
        // The mode is set again here, separately from the latched call in startDisableService.
        BoostAccessibilityService.setMode(2);

        View contentView = getLayoutInflater().inflate(R.layout.act_accessibility_boost_aid, null);
        // Navigation is hidden only when both feature-flag checks pass.
        if (FeatureFlags.fullscreenEnabled && FeatureFlags.isBrand(FeatureFlags.FULLSCREEN_FLAG)) {
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(contentView);

        EventBus bus = CleanApplication.eventBus;
        // Registered before the controller is created, so events posted during the rest of
        // onCreate reach this activity's handlers.
        bus.register(this);
        Logger.logOnce(LOG_TAG, "resgiteBroast");
        phoneStateReceiver = new PhoneStateReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Only the phone-state action is added to the filter.
        registerReceiver(phoneStateReceiver, myIntentFilter);

        disableAppList = (List<PreinstallApp>) DataStore.get("key_accessibility_disable_app");
        if (disableAppList != null && !disableAppList.isEmpty()) {
            Context context = getApplicationContext();
            // The static instance is shared with AppsDisableAnimPage.dismiss, which clears it, so
            // a page still showing from an earlier run is reused instead of being added a second
            // time.
            if (AppsDisableAnimPage.instance == null) {
                LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                AppsDisableAnimPage page = (AppsDisableAnimPage) inflater.inflate(R.layout.boost_disable_apps_layout, null, false);
                AppsDisableAnimPage.instance = page;
                // full-screen overlay that takes no focus and lets touches outside it pass
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        StorageUtil.getOverlayWindowType(),
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                params.alpha = 1.0f;
                // Locks the overlay window to portrait orientation.
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                page.windowManager.addView(page, params);
            }

            disableTask = new DisableProgressController(this, disableAppList);
            // The overlay's AppListHolder handler uses this list to reset its process page counts
            // and item map.
            bus.post(new AppListHolder(disableTask.pendingApps));
            long startTime = System.currentTimeMillis();
            disableTask.startNextDisable();
        } else {
            finish();
        }

        // Keeps the screen on for as long as this activity is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The ad-reward listener is a separate object, so it is registered here and unregistered
        // separately in onDestroy.
        bus.register(this.eventSubscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the controller's references stops it from holding this destroyed activity.
        if (disableTask != null) {
            CleanApplication.eventBus.unregister(disableTask);
            disableTask.pendingApps = null;
            disableTask.context = null;
        }

        if (null != phoneStateReceiver) {
            unregisterReceiver(phoneStateReceiver);
        }

        CleanApplication.eventBus.unregister(this);
        disableAppList = null;
        // When handleBack has already run, the overlay is either gone or meant to stay for
        // AppManagerActivity.
        if (!handledBack) {
            AppsDisableAnimPage.dismiss();
        }

        CleanApplication.eventBus.unregister(this.eventSubscriber);
    }

    /**
     * A true value posts ModelStub if the controller is unfinished, starts the service, opens the
     * home screen and finishes; a false value is ignored.
     */
    public void onEventMainThread(BooleanValue flag) {
        if (flag.value) {
            Logger.log(LOG_TAG, "onBackHome");
            if (disableTask != null && !disableTask.isFinished()) {
                CleanApplication.eventBus.post(new ModelStub());
            }
            startDisableService();
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            // If no home activity can be started, the exception is printed and finish() still
            // runs.
            try {
                startActivity(homeIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    @SuppressLint("InlinedApi")
    public final void handleBack(boolean waitForUninstallFinish) {
        Logger.log(LOG_TAG, "handleBack" + waitForUninstallFinish);
        if (disableTask != null && !disableTask.isFinished()) {
            CleanApplication.eventBus.post(new ModelStub());
        }
        if(isFinishing()){
            return ;
        }

        handledBack = true;
        if (!disableInProgress) {
            AppsDisableAnimPage.dismiss();
        } else {
            startDisableService();
            Intent it = new Intent(getApplicationContext(), AppManagerActivity.class);
            it.putExtra(waitForUninstallFinish ? "wait_app_uninstall" : "delay_close_float_view", true);
            // NEW_TASK is needed because the intent is started from the application context.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            getApplicationContext().startActivity(it);
        }
        finish();
    }

    @Override
    public void finish() {
        Logger.log(LOG_TAG, "finish()");
        super.finish();
        // Zero animation resources remove the exit transition.
        overridePendingTransition(0,0);
    }

    @Override
    public void onBackPressed() {
        Logger.log(LOG_TAG, "onBackPressed");
        handleBack(false);
    }

    public void onEventMainThread(AppGroups event) {
        Logger.log(LOG_TAG, "DisableAccessibilityAllAppDoneEvent");
        disableInProgress = false;
    }

    public void onEventMainThread(NamedCount event) {
    }

    public void onEventMainThread(ItemHolder event) {
        disableInProgress = true;
    }

    public void onEventMainThread(NameHolder event) {
        Logger.log(LOG_TAG, "DisableAccessibilityUninstallFinishEvent");
        uninstallInProgress = false;
    }

    public void onEventMainThread(LabelHolder event) {
        uninstallInProgress = true;
    }

    public void onEventMainThread(SpareModelB event) {
        finish();
        AppsDisableAnimPage.dismiss();
    }

    /**
     * Posted by the overlay's onBackClicked; the first event seen during an uninstall sets
     * backHandled and calls handleBack(true).
     */
    public void onEventMainThread(SpareModelC event) {
        Logger.log(LOG_TAG, "DisableAppPageTitleBackClickedEvent" + backHandled + " " + uninstallInProgress);
        if (backHandled) {
            return;
        }
        boolean flag = false;
        if (uninstallInProgress) {
            flag = true;
            backHandled = true;
        }
        handleBack(flag);
    }

    /**
     * Handled the same way as SpareModelB: the activity finishes and the overlay is removed.
     */
    public void onEventMainThread(AdErrorEvent event) {
        finish();
        AppsDisableAnimPage.dismiss();
    }


    @Override
    public void onNewIntent(Intent intent) {
        Logger.log(LOG_TAG, "onNewIntent");
        super.onNewIntent(intent);
    }


    /**
     * Each AdRewardEvent goes through the normal back path without waiting for an uninstall.
     */
    public final MainThreadEventListener<AdRewardEvent> eventSubscriber =  new MainThreadEventListener<AdRewardEvent>() {
        @Override
        public void onEventMainThread(AdRewardEvent event) {
            handleBack(false);
        }
    };
}
