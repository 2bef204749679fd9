package app.boost.accessibility.disable;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import memory.boost.accessibility.AbstractBoostAccessibilityHandler;
import memory.boost.accessibility.AccessibilityBoostReporter;
import memory.boost.accessibility.AccessibilityNodeRecycler;
import memory.boost.accessibility.BoostAccessibilityService;
import app.ads.events.load.LabelHolder;
import app.boost.disable.model.NameHolder;
import app.boost.disable.model.NamedCount;
import app.storage2.AppUtils;
import app.storage2.flags.FeatureFlags;
import app.storage2.log.Logger;
import com.pelmezo.cleanmst.CleanApplication;

@SuppressLint("NewApi")
public class DisableAccessibilityOperator extends AbstractBoostAccessibilityHandler {
    private static final String TAG = "DisableAccessibilityServiceOperator";
    /**
     * Once the disable confirmation is back on the details page, the task polls every 100 ms for
     * up to 2 s, about 20 polls. The whole task is cut off after 15 s.
     */
    private static final int TIME_DISABLE_CHECK_INTERVAL = 2 * 1000;
    private static final int TIME_SCHEDULE_CHECK_APP_DISABLE_INTERVAL = 100;
    private static final int TIME_TASK_TIMEOUT = 15 * 1000;


    // variables
    public int state = 0; // default value: TASK_STATE_IDLE
    public BoostAccessibilityService callback;
    public BaseHandler helper = null;
    public PackageReplacedReceiver receiver = null;


    /**
     * Set before state moves to TASK_STATE_ERROR so that checkTaskFinish reports the matching
     * cause.
     */
    public int resultCode = RESULT_INVALID; // one of RESULT_*


    public DisableAccessibilityOperator(AccessibilityNodeRecycler recycler,
                                        AccessibilityBoostReporter reporter,
                                        BoostAccessibilityService service
    ) {
        super(recycler, reporter, service);
        callback = service;
    }

    @Override
    public void start() {
        Logger.log(TAG, "onServiceConnected");

        // pick the node finder matching the device
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // Chosen on every start. handleEvent and clickAlertOkButton use helper without a null
        // check, so start must run before any event arrives.
        helper = brand.equals("lge") && model.equals("LG-D858") && FeatureFlags.lgHandlerEnabled
                ? new LgHandler(context, recycler)
                : FeatureFlags.compatHandlerEnabled ? new CompatHandler(context, recycler) : new DefaultHandler(context, recycler);


        Logger.debug(TAG, "resgiteBroast");
        receiver = new PackageReplacedReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter
        // matches none of them.
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void stop(Intent intent) {
        Logger.log(TAG, "onUnbind");

        // The null check and reset keep a second stop from unregistering the same receiver twice,
        // which Android rejects with an exception.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }

        callback = null;
    }

    @Override
    public void handleCommand(Intent intent) {
        Logger.log(TAG, "onStartCommand");

        if (intent != null) {
            // A missing extra gives 0, which matches no command, so the intent is ignored.
            int command = intent.getIntExtra("extra_key_command", 0);
            switch (command) {
                case COMMAND_DISABLE_START:
                    title = intent.getStringExtra("extra_app_package_name");

                    // start disable
                    Logger.log(TAG, "onStartCommand: COMMAND_DISABLE_START -> " + title);

                    // Clears the previous task's code so it can't leak into this task's report.
                    resultCode = RESULT_INVALID;

                    boolean isAppDisabled = AppUtils.isAppDisabled(context, title);
                    // An app that is already disabled reports success at once without opening
                    // Settings.
                    if (isAppDisabled) {
                        state = TASK_STATE_APP_DISABLED;
                        checkTaskFinish();
                    } else {
                        // 进入【禁用App】任务流程
                        state = TASK_STATE_START;
                        Logger.log(TAG, "TASK_STATE_START>>>>>>>>>" + title);
                        // From here on, window events from the details page drive the task, and
                        // taskTimeoutTask bounds it.
                        app.util.AppUtils.openAppDetails(context, title);

                        // 15s 内未完成时强制结束当前【禁用app】任务
                        handler.postDelayed(taskTimeoutTask, TIME_TASK_TIMEOUT);
                    }
                    break;

                case COMMAND_DISABLE_INTERRUPT:
                    Logger.log(TAG, "onStartCommand: COMMAND_DISABLE_INTERRUPT -> " + state);

                    // Setting idle posts no NamedCount, but checkTaskFinish below still cancels
                    // every pending timer.
                    if (state != TASK_STATE_IDLE) {
                        // 中断【禁用App】任务
                        state = TASK_STATE_IDLE;
                    }
                    checkTaskFinish();
                    break;
            }
        }
    }


    @Override
    public void handleEvent(AccessibilityEvent event) {
        // fast detect whether should process certain event
        int eventType = event.getEventType();
        switch (eventType) {
            case AccessibilityEvent.TYPE_VIEW_FOCUSED: // ignore
                break;
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                // Both flags are recomputed on each window change. isRunning means the app details
                // page and isPaused means the installer window; later states test them together.
                isRunning = helper.isAppDetailsEvent(event);
                isPaused = helper.isInstallerEvent(event);
                switch (state) {
                    case TASK_STATE_START: // in App Info Page, find "Uninstall" or "Disable" button and click it.
                        if (isRunning) {
                            // The uninstall path is tried first. The disable button is searched
                            // only when no such button exists.
                            AccessibilityNodeInfo uninstallButtonInfo = helper.findDialogButton(event.getSource());
                            if (uninstallButtonInfo != null) {
                                // 点击Uninstall Button
                                if (uninstallButtonInfo.isEnabled() && uninstallButtonInfo.isClickable()) {
                                    if (uninstallButtonInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                                        Logger.log(TAG, "[TASK_STATE_UNINSTALL_CLICKED]");
                                        state = TASK_STATE_UNINSTALL_CLICKED;
                                    } else {
                                        Logger.log(TAG, "error: can't perform click action on Uninstall Button.");
                                        state = TASK_STATE_ERROR;
                                        resultCode = RESULT_UNKNOWN_ERROR;
                                    }
                                } else {
                                    Logger.log(TAG, "error: Uninstall Button is disable or not clickable");
                                    state = TASK_STATE_ERROR;
                                    resultCode = RESULT_UNKNOWN_ERROR;
                                }
                                // Found nodes are handed to the recycler and released by
                                // recycleNodes at the end of handleEvent.
                                recycler.addNode(uninstallButtonInfo);
                            } else {
                                AccessibilityNodeInfo buttonInfo = helper.findSettingsButton(event.getSource());
                                if (buttonInfo != null) {
                                    // 点击Disable Button
                                    if (buttonInfo.isEnabled() && buttonInfo.isClickable()) {
                                        if (buttonInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                                            Logger.log(TAG, "[TASK_STATE_DISABLE_CLICKED]");
                                            state = TASK_STATE_DISABLE_CLICKED;
                                        } else {
                                            Logger.log(TAG, "error: can't perform click action on Disable Button.");
                                            state = TASK_STATE_ERROR;
                                            resultCode = RESULT_UNKNOWN_ERROR;
                                        }
                                    } else {
                                        // A disable button that is present but inactive counts as
                                        // a system app, not an unknown error, and the controller
                                        // files it as skipped.
                                        state = TASK_STATE_ERROR;
                                        resultCode = RESULT_IS_SYSTEM_APP;
                                    }
                                    recycler.addNode(buttonInfo);
                                } else {
                                    Logger.log(TAG, "error: can't find Disable Button.");
                                    state = TASK_STATE_ERROR;
                                    resultCode = RESULT_IS_SYSTEM_APP;
                                }
                            }
                        } else {
                            Logger.log(TAG, "error: InstalledAppDetails page not exist?");
                            state = TASK_STATE_ERROR;
                            resultCode = RESULT_UNKNOWN_ERROR;
                        }
                        break;
                    case TASK_STATE_UNINSTALL_CLICKED: // confirm the alert dialog
                        clickAlertOkButton(event, TASK_STATE_ALERT_UNINSTALL_OK_CLICKED); // will modify state
                        break;
                    case TASK_STATE_DISABLE_CLICKED: // confirm the alert dialog
                        clickAlertOkButton(event, TASK_STATE_ALERT_DISABLE_OK_CLICKED); // will modify state
                        break;
                    case TASK_STATE_ALERT_UNINSTALL_OK_CLICKED: // ok button, wait uninstall page, state will be modified
                        // Acts only once the window has left the details page for the installer.
                        if (!isRunning && isPaused) {
                            clickAlertOkButton(event, TASK_STATE_WAIT_APP_UNINSTALL); // will modify state
                        }

                        break;
                    case TASK_STATE_WAIT_APP_UNINSTALL: // 进入卸载APP进度页
                        boolean notification = helper.isUninstallProgressEvent(event);
                        // The state does not change here. This path ends through the
                        // PackageReplacedReceiver or the 15 s task timeout.
                        if (isPaused && notification) {
                            Logger.log(TAG, "[TASK_STATE_WAIT_APP_UNINSTALL]");
                            CleanApplication.eventBus.post(new LabelHolder(title));
                        }
                        break;
                    case TASK_STATE_ALERT_DISABLE_OK_CLICKED:
                        // A second confirmation may appear in the installer. If the details page
                        // returns instead, polling starts.
                        if (!isRunning && isPaused) {
                            clickAlertOkButton(event, TASK_STATE_ALERT_OK_CLICKED); // will modify state
                        } else if (isRunning) {
                            waitForAppDisable();
                        }

                        break;
                    case TASK_STATE_ALERT_OK_CLICKED:
                        if (isRunning) {
                            waitForAppDisable();
                        }

                        break;
                }

                break;
        }

        // you must recycle all attached nodes at last!
        recycler.recycleNodes();

        // check whether can finish task
        checkTaskFinish();
    }

    /**
     * Clicks the confirm button, trying the uninstall button and then the installer button, and
     * moves to targetState on success. If the click fails or no button is found, it presses back
     * to leave the dialog. If no dialog is showing, it only records the error.
     */
    public final void clickAlertOkButton(AccessibilityEvent event, int targetState) {
        if (helper.isSettingsEvent(event) || helper.isUninstallerEvent(event)) {
            AccessibilityNodeInfo nodeInfo = helper.findUninstallButton(event.getSource());
            if (nodeInfo == null) {
                nodeInfo = helper.findInstallerButton(event.getSource());
            }
            if (nodeInfo != null) {
                Logger.log(TAG, nodeInfo.isEnabled() + "  " + nodeInfo.isClickable());
                if (nodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                    Logger.log(TAG, "[TASK_STATE]  " + state);
                    state = targetState;
                } else {
                    Logger.log(TAG, "error: can't perform click action on Alert OK Button. state : " + state);
                    state = TASK_STATE_ERROR;
                    resultCode = RESULT_UNKNOWN_ERROR;

                    callback.performBackAction();
                }
                recycler.addNode(nodeInfo);
            } else {
                Logger.log(TAG, "error: can't find Alert OK Button.state : " + state);
                state = TASK_STATE_ERROR;
                resultCode = RESULT_UNKNOWN_ERROR;

                callback.performBackAction();
            }
        } else {
            Logger.log(TAG, "error: Alert Dialog not exist? state : " + state);
            state = TASK_STATE_ERROR;
            resultCode = RESULT_UNKNOWN_ERROR;
        }
    }

    public final void waitForAppDisable() {
        Logger.log(TAG, "[TASK_STATE_WAIT_APP_DISABLE]");
        // Only this state schedules the timers, so the polling and the 2 s check are posted once
        // per task. Any other state is a no-op.
        if (state == TASK_STATE_ALERT_DISABLE_OK_CLICKED) {
            state = TASK_STATE_SCHEDULE_CHECK_APP_DISABLE;
            // 2s 内应用未被禁用时强制结束当前【禁用app】任务
            handler.postDelayed(checkTimeoutTask, TIME_DISABLE_CHECK_INTERVAL);
            handler.postDelayed(scheduleCheckTask, TIME_SCHEDULE_CHECK_APP_DISABLE_INTERVAL);
        }
    }

    /**
     * Runs after every event, command and timer. ERROR and APP_DISABLED each post exactly one
     * NamedCount and reset to idle.
     */
    public final void checkTaskFinish() {
        Logger.log(TAG, "checkTaskFinish"+ state);

        switch (state) {
            case TASK_STATE_ERROR:
                state = TASK_STATE_IDLE;
                // 禁用App异常完成，返回结果码
                CleanApplication.eventBus.post(new NamedCount(title, resultCode));
                break;
            case TASK_STATE_APP_DISABLED:
                state = TASK_STATE_IDLE;
                // 禁用App正常完成，返回成功结果码
                CleanApplication.eventBus.post(new NamedCount(title, RESULT_SUCCESS));
                break;
        }


        // The reset above happens first, so a finished task drops its polling timers in the same
        // call.
        if (state != TASK_STATE_SCHEDULE_CHECK_APP_DISABLE) {
            // 异步任务取消
            handler.removeCallbacks(checkTimeoutTask);
            handler.removeCallbacks(scheduleCheckTask);
        }

        if (state == TASK_STATE_IDLE) {
            handler.removeCallbacks(taskTimeoutTask); // 取消禁用App整个任务的定时器
        }
    }



    /*
     **************************** Inner Types ********************************************
     */

    private static final int TASK_STATE_IDLE = 0;
    private static final int TASK_STATE_START = 1; // App Info Page
    private static final int TASK_STATE_UNINSTALL_CLICKED = 2;
    private static final int TASK_STATE_DISABLE_CLICKED = 3;
    private static final int TASK_STATE_ALERT_UNINSTALL_OK_CLICKED = 4; // wait uninstall page
    private static final int TASK_STATE_WAIT_APP_UNINSTALL = 5; // uninstall page
    private static final int TASK_STATE_ALERT_DISABLE_OK_CLICKED = 6;
    private static final int TASK_STATE_ALERT_OK_CLICKED = 7;
    private static final int TASK_STATE_SCHEDULE_CHECK_APP_DISABLE = 8; // polling whether the app is disabled
    private static final int TASK_STATE_APP_DISABLED = 9; // disable succeeded
    /**
     * Negative so it can't clash with any progress state.
     */
    private static final int TASK_STATE_ERROR = -1; // error


    private static final int COMMAND_DISABLE_START = 1;
    private static final int COMMAND_DISABLE_INTERRUPT = 2;


    /**
     * Package-private because the controller compares incoming codes against these values.
     */
    static final int RESULT_INVALID = 0;
    static final int RESULT_SUCCESS = 1;
    static final int RESULT_IS_SYSTEM_APP = 2;
    static final int RESULT_UNKNOWN_ERROR = 3;


    public final Runnable checkTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Fires 2 s after polling starts. It fails the task only if the app is still not
            // disabled by then.
            if (state == TASK_STATE_SCHEDULE_CHECK_APP_DISABLE) {
                // 本次任务超时处理
                Logger.log(TAG, "## WAIT_APP_DISABLE_TIME_OUT >>>>>>>>>>> " + title);
                state = TASK_STATE_ERROR;
                resultCode = RESULT_UNKNOWN_ERROR;
            }

            checkTaskFinish();
        }
    };
    public final Runnable scheduleCheckTask = new Runnable() {
        @Override
        public void run() {
            if (state == TASK_STATE_SCHEDULE_CHECK_APP_DISABLE) {
                boolean isStop = AppUtils.isAppDisabled(context.getApplicationContext(), title);
                if (isStop) {
                    // 应用程序被禁用完成
                    state = TASK_STATE_APP_DISABLED;
                    resultCode = RESULT_SUCCESS;
                }

                Logger.log(TAG, "## mScheduleCheckAppDisable >>>>> " + title + " isStop " + isStop);
            }

            // Reschedules only while still polling. On success, checkTaskFinish posts the result
            // and removes this task.
            if (state == TASK_STATE_SCHEDULE_CHECK_APP_DISABLE) {
                // 继续定时检查
                handler.postDelayed(this, TIME_SCHEDULE_CHECK_APP_DISABLE_INTERVAL);
            }

            checkTaskFinish();
        }
    };
    public final Runnable taskTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Any state other than these three is unfinished when 15 s pass, for example a task
            // stuck in TASK_STATE_WAIT_APP_UNINSTALL, and it is forced to an error.
            if (state != TASK_STATE_IDLE && state != TASK_STATE_APP_DISABLED
                    && state != TASK_STATE_ERROR) {
                // 上述条件以外的状态都说明任务未完成
                // 本次任务超时处理

                Logger.log(TAG, "## TASK_TIME_OUT >>>>>>>>>>> " + title);
                state = TASK_STATE_ERROR;
                resultCode = RESULT_UNKNOWN_ERROR;
            }

            checkTaskFinish();
        }
    };
    public class PackageReplacedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(TAG, "ACTION_PACKAGE_REPLACED");
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Strips the URI scheme, so "package:com.example" becomes "com.example".
            String packageName = intent.getDataString().replace("package:", "");
            Logger.debug(TAG, "action : " + action + " packageName : " + packageName + "  mProcessAppPackageName : " + title);
            // A null title means no task has been started yet.
            if (Intent.ACTION_PACKAGE_REPLACED.equals(action) && title != null) {
                if (packageName.equals(title)) {
                    CleanApplication.eventBus.post(new NameHolder(title));
                }
            }
        }
    }
}
