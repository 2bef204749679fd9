/*
 * Shows a full-screen overlay while cache-clearing tasks are handed out one at a time, and closes
 * once cache deletion is done. onCreate reads the task list from DataStore, adds the
 * ClearingCacheWindow overlay and posts the first task. Each later task is posted when onNewIntent
 * receives extra_what 1 or 3. Completion posts a Shape event, triggered from processNextTask,
 * deleteStateListener or a 10-second handler check. The back, home and ad paths leave through
 * returnToMain or finish, and the flags shared by finish, onDestroy and releaseFloatView make the
 * Hint event and the overlay removal happen once.
 */
package com.pelmezo.cleanmst.functions.boost.accessibility.cache;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import app.stats.event.StatEvent;
import app.ui.base.BaseActivity;
import app.data.DataStore;
import app.event.bus.EventRegistry;
import app.event.bus.MainThreadEventListener;
import app.ads.events.load.ReportStub;
import app.monitor.SystemDialogListener;
import app.monitor.SystemDialogReceiver;
import memory.boost.accessibility.BoostAccessibilityService;
import app.clearing.cache.ClearingCacheWindow;
import c.g.a.g.d.t.w.model.Caption;
import c.g.a.g.d.t.w.model.Flag;
import c.g.a.g.d.t.w.model.Hint;
import c.g.a.g.d.t.w.model.Shape;
import app.clean.scan.ScanManager;
import cleanup.scan.events.CleanTaskState;
import app.ui.common.DelayedReadyFlag;
import app.ui.common.StatsTracker;
import app.ad.event.AdErrorEvent;
import app.ad.event.AdRewardEvent;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.activity.MainActivity;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.functions.clean.activity.CleanDoneActivity;

import java.util.ArrayList;
import java.util.List;

public class ClearCacheAccessibilityAidActivity extends BaseActivity implements CommonTitle.OnBackListener, SystemDialogListener, CommonTitle.OnExtraListener {

    // 待处理的任务
    public List<Caption> pendingTasks = new ArrayList<>();

    /**
     * Back actions are ignored until this flag is ready; onResume schedules it again with its 2000
     * ms delay on every resume.
     */
    public final DelayedReadyFlag clickThrottle = new DelayedReadyFlag(2000L);

    public final EventRegistry eventRegistry = new EventRegistry();

    public ClearingCacheWindow floatViewHolder;
    /**
     * True while a task has been handed out; it decides whether leaving reports an exit reason,
     * opens MainActivity and keeps the overlay up in finish.
     */
    public boolean cleaningInProgress = false;
    /**
     * Set once a Flag event is posted, so at most one is sent; onNewIntent also reads it to finish
     * instead of starting the next task.
     */
    public boolean statsReported = false;
    /**
     * Makes onDestroy remove the overlay 100 ms later instead of at once.
     */
    public boolean shouldReturnToMain = false;
    /**
     * Shared by finish and onDestroy so the Hint event is posted only once.
     */
    public boolean finishReported = false;
    /**
     * True once ScanManager reports deletion finished or suspended, either at creation or through
     * deleteStateListener.
     */
    public boolean cleanDone = false;
    public SystemDialogReceiver homeWatcher;
    public long startTimeMillis;
    public static final int INITIAL_STATE = 0;


    @Override
    @SuppressLint({"NewApi", "InflateParams"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTimeMillis = System.currentTimeMillis();
        Logger.debug("ClearCache", "AidActivity : onCreate");
        BoostAccessibilityService.setMode(3);
        setContentView(getLayoutInflater().inflate(R.layout.act_accessibility_boost_aid,
                null));
        eventRegistry.registerAll(adClickListener, cardViewListener, finishPageListener,
                deleteStateListener);
        floatViewHolder = new ClearingCacheWindow(this);
        floatViewHolder.view.titleBar.setOnBackListener(this);
        floatViewHolder.view.titleBar.setOnExtraListener(this);
        CleanTaskState cleanState
                = ScanManager.getInstance().state;
        // Deletion may already be over before this activity starts, so the state is read here as
        // well as listened for.
        cleanDone = cleanState == CleanTaskState.DELETE_FINISH || cleanState == CleanTaskState.DELETE_SUSPEND;

        List<Caption> tasks
                = (List<Caption>) DataStore.get("key_clear_cache_list");
        // A non-empty list is copied into the queue, and a null list becomes an empty one so
        // bindAndShow never receives null; an empty list leaves the queue empty, so
        // processNextTask posts no task.
        if (tasks != null && tasks.size() > 0) {
            BoostAccessibilityService.setMode(3);
            pendingTasks.addAll(tasks);
        } else if (tasks == null) {
            tasks = new ArrayList<>();
        }

        if (floatViewHolder != null && !floatViewHolder.attached) {
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager
                    .LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    StorageUtil.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams
                            .FLAG_HARDWARE_ACCELERATED |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager
                            .LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            lp.alpha = 1.0f;
            lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // If addView throws, attached stays false and releaseFloatView later skips the view
            // teardown.
            try {
                floatViewHolder.windowManager.addView(floatViewHolder.view.contentView, lp);
                floatViewHolder.view.bindAndShow(tasks);
                floatViewHolder.attached = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Posts the first Caption, or checks for completion when the queue is empty.
        processNextTask();

        homeWatcher = new SystemDialogReceiver(getApplicationContext(), this);
        // Keeps the screen on during cleaning; finishRunnable clears the flag again.
        if (!isFinishing()) {
            StorageUtil.setKeepScreen(getWindow(), true);
        }
        // Fallback check ten seconds after start, because deleteStateListener and processNextTask
        // ignore completion during the first 5200 ms.
        handler.sendEmptyMessageDelayed(0, 10 * 1000);

        Analytics.logEvent("clean_power_start");
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Same completion step as processNextTask but without the start-window check, since it
            // runs after 10 s: it posts Shape and schedules finishRunnable 5 s later.
            if (cleanDone && pendingTasks.isEmpty()) {
                cleaningInProgress = false;
                CleanApplication.eventBus.post(new Shape());
                CleanApplication.postDelayed(finishRunnable, 5000);
            }
        }
    };


    /**
     * Each of these three listeners leaves the page through returnToMain when its event arrives.
     */
    public final MainThreadEventListener<ReportStub> adClickListener = new MainThreadEventListener<ReportStub>() {
        @Override
        public void onEventMainThread(ReportStub event) {
            Logger.debug("ClearCache", "AidActivity : Ad Click");
            returnToMain();
        }
    };

    public final MainThreadEventListener<AdErrorEvent> cardViewListener = new MainThreadEventListener<AdErrorEvent>() {
        @Override
        public void onEventMainThread(AdErrorEvent event) {
            Logger.debug("ClearCache", "AidActivity : OnStartActivityFromCardViewEvent");
            returnToMain();
        }
    };

    public final MainThreadEventListener<AdRewardEvent> finishPageListener
            = new MainThreadEventListener<AdRewardEvent>() {
        @Override
        public void onEventMainThread(AdRewardEvent event) {
            Logger.debug("ClearCache", "AidActivity : OnRequestFinishDonePageEvent");
            returnToMain();
        }
    };

    public final MainThreadEventListener<CleanTaskState> deleteStateListener = new MainThreadEventListener<CleanTaskState>() {
        @Override
        public void onEventMainThread(CleanTaskState state) {
            if (state.equals(CleanTaskState.DELETE_FINISH) || state.equals(CleanTaskState.DELETE_SUSPEND)) {
                cleanDone = true;
                // Example: a DELETE_FINISH event 3 s after onCreate with an empty queue is skipped
                // here, and the 10-second handler message performs the completion step instead.
                if (pendingTasks.isEmpty() && !isRecentlyStarted()) {
                    cleaningInProgress = false;
                    CleanApplication.eventBus.post(new Shape());
                    CleanApplication.postDelayed(finishRunnable, 5000);
                }
            }
        }
    };

    /**
     * Measured against the wall clock from onCreate, so a change of the system clock shifts the
     * 5200 ms window.
     */
    public final boolean isRecentlyStarted() {
        return System.currentTimeMillis() - startTimeMillis < 5200;
    }


    @Override
    public void onBackPressed() {
        if (!clickThrottle.ready) {
            return;
        }
        Logger.info("ClearCache", "AidActivity : onBackPressed");
        // Exit reason 2 marks the system back key, against 1 for the title buttons and 3 for home.
        if (cleaningInProgress) {
            reportCleanExit(2);
        }
        returnToMain();
    }

    @Override
    public void onBackClicked() {
        // The two title bar buttons report different stats but leave the same way.
        StatsTracker.reportBackClick(CleanDoneActivity.entrySource);
        handleBackClick();
    }

    @Override
    public void onExtraClick() {
        StatsTracker.reportDpadClose(CleanDoneActivity.entrySource);
        handleBackClick();
    }

    public final void handleBackClick() {
        if (!clickThrottle.ready) {
            return;
        }
        Logger.info("ClearCache", "AidActivity : onBackClick(): " + cleaningInProgress);
        if (cleaningInProgress) {
            reportCleanExit(1);
        }
        returnToMain();
    }

    @Override
    public void onLock() {
    }

    @Override
    public void onRecentApps() {
    }

    @Override
    public void onHomeKey() {
        Logger.info("ClearCache", "AidActivity : onHome");
        if (cleaningInProgress) {
            reportCleanExit(3);
        }
        // Home finishes directly instead of going through returnToMain, so MainActivity is not
        // opened and Flag carries true instead of false.
        homeWatcher.unregister();

        if (!statsReported) {
            statsReported = true;
            CleanApplication.eventBus.post(new Flag(true));
        }
        finish();
    }

    @SuppressLint("InlinedApi")
    public final void returnToMain() {
        // A second call while already finishing does nothing, so repeated events cannot start
        // MainActivity twice.
        if (isFinishing()) {
            return;
        }

        if (!cleaningInProgress) {
            finish();
            return;
        }


        // The task is still running, so onDestroy must delay overlay removal until MainActivity is
        // in front.
        shouldReturnToMain = true;

        if (!statsReported) {
            statsReported = true;
            CleanApplication.eventBus.post(new Flag(false));
        }

        Intent intent = new Intent(ClearCacheAccessibilityAidActivity.this,
                MainActivity.class);
        // NEW_TASK is needed because the intent is started from the application context; CLEAR_TOP
        // reuses an existing MainActivity in its task, and TASK_ON_HOME puts home behind that
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        getApplicationContext().startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        clickThrottle.schedule();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("ClearCache", "AidActivity : onNewIntent");
        // Intents without a package name extra are ignored entirely, whatever their extra_what.
        if (TextUtils.isEmpty(intent.getStringExtra("extra_app_package_name"))) {
            return;
        }
        switch (intent.getIntExtra("extra_what", 0)) {
            case 1:
                // Codes 1 and 3 behave the same: once a Flag has been posted, a late progress
                // intent resets statsReported and closes the page instead of advancing.
                if (statsReported) {
                    statsReported = false;
                    finish();
                    break;
                }
                processNextTask();
                break;
            case 3:
                if (statsReported) {
                    statsReported = false;
                    finish();
                    break;
                }
                processNextTask();
                break;
            case 4:
                // Code 4 only marks cleaning as stopped, so a later finish releases the overlay
                // right away.
                cleaningInProgress = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The boost task is stopped whenever the activity leaves the foreground and is not
        // restarted in onResume.
        if (floatViewHolder != null && floatViewHolder.view.boostTask != null) {
            floatViewHolder.view.boostTask.stop();
        }
    }

    @Override
    public void finish() {
        super.finish();
        Logger.debug("ClearCache", "AidActivity : finish()");
        // Clearing the queue means no further Caption is posted even if a progress intent still
        // arrives.
        pendingTasks.clear();
        overridePendingTransition(0, 0);

        if (!finishReported) {
            finishReported = true;
            Hint event = new Hint();
            CleanApplication.eventBus.post(event);
        }

        // While cleaning, the overlay stays up after finish and is removed in onDestroy.
        if (!cleaningInProgress) {
            releaseFloatView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("ClearCache", "AidActivity : onDestroy");
        eventRegistry.unregisterAll();
        homeWatcher.unregister();

        // 从完成页面，返回主界面后，等待100ms，然后再移除窗口
        if (shouldReturnToMain) {
            CleanApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    releaseFloatView();
                }
            }, 100);
        } else {
            releaseFloatView();
        }

        // Drops any finishRunnable still queued on CleanApplication.mainHandler once the activity
        // is destroyed.
        CleanApplication.mainHandler.removeCallbacks(finishRunnable);

        if (!finishReported) {
            finishReported = true;
            Hint event = new Hint();
            CleanApplication.eventBus.post(event);
        }

        // Resets the service mode that onCreate set to 3.
        BoostAccessibilityService.setMode(0);
    }

    public final void releaseFloatView() {
        // The null and attached checks let this run from both finish and onDestroy; the holder is
        // nulled at the end, so later calls return here.
        if (floatViewHolder == null) {
            return;
        }
        if (floatViewHolder.attached) {
            // Listener and animations are stopped before removeView so nothing calls back into the
            // removed view.
            floatViewHolder.view.taskQueue.listener = null;
            floatViewHolder.view.progressAnimator.cancel();
            floatViewHolder.view.animView.stop();
            if (floatViewHolder.view.boostTask != null) {
                floatViewHolder.view.boostTask.destroy();
            }
            floatViewHolder.windowManager.removeView(floatViewHolder.view.contentView);
            floatViewHolder.attached = false;
        }
        floatViewHolder.view.titleBar.setOnBackListener(null);
        floatViewHolder = null;
    }

    public final void processNextTask() {
        // With an empty queue, completion is signalled only if deletion is done and the 5200 ms
        // start window has passed; otherwise the handler message or deleteStateListener does it.
        if (pendingTasks.isEmpty()) {
            cleaningInProgress = false;
            if(cleanDone && !isRecentlyStarted()){
                cleaningInProgress = false;
                CleanApplication.eventBus.post(new Shape());
                CleanApplication.postDelayed(finishRunnable, 5000);
            }
            return;
        }
        cleaningInProgress = true;
        // Tasks leave in list order, and each removed Caption is posted on the event bus.
        Caption nextItem = pendingTasks.remove(0);
        CleanApplication.eventBus.post(nextItem);
    }

    /**
     * Reason codes are 1 for the title back or extra button, 2 for the system back key and 3 for
     * home; the value is sent as a string with category "2".
     */
    public final void reportCleanExit(int reason) {
        StatEvent se = new StatEvent("clean_inteclean_cli");
        se.value = reason + "";
        se.category = "2";
        Analytics.report(se);
    }

    public final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 5 s after completion and clears the keep-screen flag only if the activity is
            // finishing by then; otherwise it does nothing.
            if (ClearCacheAccessibilityAidActivity.this.isFinishing()) {
                StorageUtil.setKeepScreen(getWindow(), false);
            }
        }
    };
}
