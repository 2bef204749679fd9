/*
 * Full-screen host for the boost animation that runs while the force-stop accessibility run works
 * behind it. onCreate registers itself as the operator's result activity and adds an overlay
 * window holding the animation view. Event-bus listeners track whether a boost task is running and
 * close the screen when told to. Results arrive as new intents from the operator, while user exits
 * go through launchResultAndFinish or onHomeKey, which may send command 2 to the service and open
 * the subclass's result activity. finish and onDestroy publish the exit outcome once, and
 * dismissOverlay tears down the overlay window.
 */
package app.boost.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.event.bus.EventRegistry;
import app.event.bus.MainThreadEventListener;
import app.ads.events.load.CacheStub;
import app.ads.events.load.ItemList;
import app.ads.events.load.ListenerHolder;
import app.ads.events.load.LoaderStub;
import app.ui.expandlist.RunningAppInfo;
import app.monitor.SystemDialogListener;
import app.monitor.SystemDialogReceiver;
import app.data.DataStore;
import app.ui.base.BaseActivity;
import app.ads.fullpage.BoostTask;
import app.ad.event.AdErrorEvent;
import app.ad.event.AdRewardEvent;
import memory.boost.accessibility.BoostAccessibilityService;
import memory.boost.accessibility.BoostSurfaceViewController;
import app.boost.disable.model.IntHolder;
import app.boost.disable.model.NamedFlag;
import app.accessibility.forcestop.ForceStopAccessibilityOperator;
import app.boost.done.MemoryBoostActivity;
import app.model.flags.BooleanValue;
import app.ui.common.DelayedReadyFlag;
import app.ui.common.StatsTracker;
import app.storage2.StorageUtil;
import app.storage2.flags.FeatureFlags;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

import java.util.List;

public abstract class AccessibilityBoostAidActivity2 extends BaseActivity implements CommonTitle.OnBackListener, SystemDialogListener, CommonTitle.OnExtraListener{

    private static final String TAG = "BaseAccessibilityBoostAidActivity";

    /**
     * Groups the five listeners so onDestroy can unregister them together.
     */
    public final EventRegistry eventSubscriber = new EventRegistry();

    /**
     * dismissOverlay sets this to null, so later calls to it and onPause skip the overlay.
     */
    public BoostSurfaceViewController overlayView;
    /**
     * Set by taskStartedListener and cleared by taskFinishedListener or a result of 4. It decides
     * whether exits open the result screen and what finish posts.
     */
    public boolean boostTaskRunning = false;
    public static final int initialValue = 0;
    /**
     * Delivers the home-key and other system-dialog callbacks; it is unregistered in onHomeKey and
     * again in onDestroy.
     */
    public SystemDialogReceiver overlayHelper;
    /**
     * Makes the command-2 service start happen at most once. onNewIntent also finishes on results
     * 1 and 3 only after this flag is set.
     */
    public boolean serviceStarted = false;
    /**
     * When set, onDestroy waits 100 ms before removing the overlay, so it stays up while the
     * result activity opens.
     */
    public boolean resultSent = false;
    /**
     * Makes the BooleanValue exit event post only once, even though both finish and onDestroy try
     * to post it.
     */
    public boolean resultPosted = false;
    public boolean userBackPressed = false;
    /**
     * The exit cause, recorded only while a task runs: 1 is the home key, 2 is the title back or
     * close button, and 3 is system back. finish posts it in an IntHolder.
     */
    public int resultCode = 0;

    /**
     * Back and close clicks are ignored while its ready flag is false; onResume re-arms it.
     */
    public final DelayedReadyFlag clickGuard = new DelayedReadyFlag(2000L);

    @Override
    @SuppressLint({"NewApi", "InflateParams"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate");
        // Static and set on every create, so the most recently created subclass receives the
        // operator's results.
        ForceStopAccessibilityOperator.resultActivityClass = getClass();

        BoostAccessibilityService.setMode(1);

        View contentView = getLayoutInflater().inflate(R.layout.act_accessibility_boost_aid, null);
        // The navigation bar is hidden only when both feature checks pass.
        if (FeatureFlags.fullscreenEnabled && FeatureFlags.isBrand(FeatureFlags.FULLSCREEN_FLAG)) {
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(contentView);

        eventSubscriber.registerAll(taskStartedListener, taskFinishedListener, appStopListener, trashCleanListener, accessibilityStateListener);

        overlayView = new BoostSurfaceViewController(this);
        MemoryBoostActivity memoryBoost = overlayView.surfaceView;
        memoryBoost.titleBar.setOnBackListener(this);
        memoryBoost.doneView.titleListener = this;
        overlayView.surfaceView.titleBar.setOnExtraListener(this);

        Intent intent = getIntent();
        boolean toShowAnimation = true;
        if (intent != null) {
            // The extra defaults to true; false shows the overlay with no app list.
            toShowAnimation = intent.getBooleanExtra("extra_boost_immediately", true);
        }
        if (toShowAnimation) {
            List<RunningAppInfo> itemList = (List<RunningAppInfo>) DataStore.get("key_to_boost_running_apps");
            // With a missing or empty app list the screen finishes at once, without an overlay.
            if (itemList != null && itemList.size() > 0) {
                showOverlay(itemList, true);
            } else {
                finish();
            }
        } else {
            showOverlay(null, false);
        }

        overlayHelper = new SystemDialogReceiver(getApplicationContext(), this);

        // Keeps the screen on only when the activity is not already finishing;
        // delayedOverlayRemover clears it again.
        if (!isFinishing()) {
            StorageUtil.setKeepScreen(getWindow(), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        clickGuard.schedule();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (overlayView != null) {
            // Stops the overlay's boost task whenever the activity loses the foreground.
            BoostTask boostTask = overlayView.surfaceView.boostController;
            if (boostTask != null) {
                boostTask.stop();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log(TAG, "onNewIntent");
        String packageName = intent.getStringExtra("extra_app_package_name");
        // Intents without a package name are ignored.
        if (!TextUtils.isEmpty(packageName)) {
            // 1: app stopped, 3: task failed, 4: task stopped
            int what = intent.getIntExtra("extra_what", 0);
            // For example, 1 posts NamedFlag(pkg, true). The screen stays open unless
            // serviceStarted is set, in which case the flag is cleared and the screen finishes. 4
            // only clears boostTaskRunning, so the next exit simply finishes.
            switch (what) {
                case 1:
                    CleanApplication.eventBus.post(new NamedFlag(packageName, true));
                    if (!serviceStarted) return;
                    break;
                case 3:
                    CleanApplication.eventBus.post(new NamedFlag(packageName, false));
                    if (!serviceStarted) return;
                    break;
                case 4:
                    boostTaskRunning = false;
                    return;
                default:
                    return;
            }
            serviceStarted = false;
            finish();
        }
    }

    public final MainThreadEventListener<ListenerHolder> taskStartedListener = new MainThreadEventListener<ListenerHolder>() {
        @Override
        public void onEventMainThread(ListenerHolder activity) {
            boostTaskRunning = true;
        }
    };

    public final MainThreadEventListener<ItemList> taskFinishedListener = new MainThreadEventListener<ItemList>() {
        @Override
        public void onEventMainThread(ItemList event) {
            boostTaskRunning = false;
            // Five seconds later the keep-screen flag is cleared, but only if the activity is
            // finishing; onDestroy cancels this runnable.
            CleanApplication.postDelayed(delayedOverlayRemover, 5000L);
        }
    };

    /**
     * This listener and the next two all close the screen through launchResultAndFinish.
     */
    public final MainThreadEventListener<CacheStub> appStopListener = new MainThreadEventListener<CacheStub>() {
        @Override
        public void onEventMainThread(CacheStub eventAppStop) {
            launchResultAndFinish();
        }
    };

    public final MainThreadEventListener<AdErrorEvent> trashCleanListener = new MainThreadEventListener<AdErrorEvent>() {
        @Override
        public void onEventMainThread(AdErrorEvent trashClean) {
            launchResultAndFinish();
        }
    };

    public final MainThreadEventListener<AdRewardEvent> accessibilityStateListener = new MainThreadEventListener<AdRewardEvent>() {
        @Override
        public void onEventMainThread(AdRewardEvent state) {
            launchResultAndFinish();
        }
    };

    @Override
    public void onBackClicked() {
        StatsTracker.reportBackClick(1);
        handleBackClick();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the system back key closes the screen only
        // through launchResultAndFinish once the guard is ready.
        if (clickGuard.ready) {
            Logger.log(TAG, "onBackPressed");
            userBackPressed = true;
            if (boostTaskRunning) {
                resultCode = 3;
            }
            launchResultAndFinish();
        }
    }

    /**
     * Shared by the title back button and the close button (onExtraClick), which record result
     * code 2 instead of 3.
     */
    public final void handleBackClick() {
        if (clickGuard.ready) {
            Logger.log(TAG, "onBackClick(): " + boostTaskRunning);
            userBackPressed = true;
            if (boostTaskRunning) {
                resultCode = 2;
            }
            launchResultAndFinish();
        }
    }

    @Override
    public void onHomeKey() {
        // Unlike back, this path ignores clickGuard, never opens the result activity and always
        // finishes.
        if (boostTaskRunning) {
            resultCode = 1;
        }
        overlayHelper.unregister();
        if (!serviceStarted) {
            serviceStarted = true;
            BoostAccessibilityService.setMode(1);
            Intent intent = BoostAccessibilityService.createCommandIntent(this, 2);
            startService(intent);
        }
        finish();
    }

    @Override
    public void onLock() {

    }

    @Override
    public void onRecentApps() {

    }

    @Override
    public void onExtraClick() {
        StatsTracker.reportDpadClose(1);
        handleBackClick();
    }

    /**
     * Subclasses supply the screen that launchResultAndFinish opens when a task is running.
     */
    public abstract Class<?> getResultActivityClass();

    @SuppressLint("InlinedApi")
    public final void launchResultAndFinish() {
        // Several events can call this; once finishing, later calls do nothing.
        if (isFinishing()) {
            return;
        }
        if (!boostTaskRunning) {
            finish();
            return;
        }
        // Set before finish so that onDestroy delays removing the overlay.
        resultSent = true;
        if (!serviceStarted) {
            serviceStarted = true;
            BoostAccessibilityService.setMode(1);
            Intent intent = BoostAccessibilityService.createCommandIntent(this, 2);
            startService(intent);
        }
        Intent intent = new Intent(getApplicationContext(), getResultActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Launching from the application context needs NEW_TASK. CLEAR_TOP reuses an existing
        // instance, and TASK_ON_HOME makes back from the result screen return to the home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        getApplicationContext().startActivity(intent);
        finish();
    }

    public final void showOverlay(List<RunningAppInfo> apps, boolean boost) {
        // The overlay is added at most once. isShowing becomes true only after addView and setData
        // both succeed; any exception leaves the overlay unshown.
        if (overlayView != null && !overlayView.isShowing) {
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    StorageUtil.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                            | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                    PixelFormat.TRANSLUCENT
            );
            params.alpha = 1f;
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            try {
                overlayView.windowManager.addView(overlayView.surfaceView.contentView, params);
                overlayView.surfaceView.setData(apps, boost);
                overlayView.isShowing = true;
            } catch (Exception e) {
                // noop
            }
        }
    }

    @Override
    public void finish() {
        Logger.log(TAG, "finish()");
        super.finish();
        overridePendingTransition(0, 0);
        // While a task runs, the overlay stays and the exit cause is posted; otherwise the overlay
        // is removed now.
        if (boostTaskRunning) {
            CleanApplication.eventBus.post(new IntHolder(resultCode));
        } else {
            dismissOverlay();
        }
        if (!resultPosted) {
            resultPosted = true;
            CleanApplication.eventBus.post(new BooleanValue(userBackPressed));
        }
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG, "onDestroy()");
        super.onDestroy();
        eventSubscriber.unregisterAll();
        overlayHelper.unregister();

        if (resultSent) {
            CleanApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissOverlay();
                }
            }, 100);
        } else {
            dismissOverlay();
        }

        CleanApplication.mainHandler.removeCallbacks(delayedOverlayRemover);

        if (!resultPosted) {
            resultPosted = true;
            CleanApplication.eventBus.post(new BooleanValue(userBackPressed));
        }
    }

    /**
     * Tears down in order: unregister the done view and listeners, stop the animation if it
     * finished, destroy the boost task, then remove the window. overlayView is set to null even
     * when not showing, so a second call does nothing. LoaderStub is posted only when no task is
     * running.
     */
    public final void dismissOverlay() {
        if (overlayView != null) {
            BoostSurfaceViewController overlayController = overlayView;
            if (overlayController.isShowing) {
                MemoryBoostActivity memoryBoost = overlayController.surfaceView;
                if (memoryBoost.doneView != null) {
                    CleanApplication.eventBus.unregister(memoryBoost.doneView);
                }
                memoryBoost.eventRegistry.unregisterAll();
                if (memoryBoost.doneView != null && memoryBoost.finished) {
                    memoryBoost.animScene.running = false;
                    memoryBoost.animView.stop();
                    memoryBoost.animScene.layer.state = 3;
                }
                BoostTask boostTask = memoryBoost.boostController;
                if (boostTask != null) {
                    boostTask.destroy();
                }
                overlayController.windowManager.removeView(memoryBoost.contentView);
                overlayController.isShowing = false;
            }
            overlayView = null;
            if (!boostTaskRunning) {
                CleanApplication.eventBus.post(new LoaderStub());
            }
        }
    }

    public final Runnable delayedOverlayRemover = new Runnable() {
        @Override
        public void run() {
            // Clears keep-screen only if the activity is finishing by the time this runs.
            if (isFinishing()) {
                StorageUtil.setKeepScreen(getWindow(), false);
            }
        }
    };
}
