/*
 * Drives the system app-details screen through accessibility events to force-stop one package, and
 * tracks progress in the state machine held in taskState. handleCommand starts a run: it opens the
 * details page for the package and arms an overall timeout. handleEvent then advances the state on
 * each window change: it clicks the secondary node, confirms the dialog's primary node, and then
 * waits for the app to stop. During that wait, content-change events and a polling runnable can
 * each mark success, while a short timeout marks failure. Every path ends in updateTaskState,
 * which turns SUCCESS or FAILED back into INITIAL, reports the result to the activity and cancels
 * timers that no longer apply.
 */
package app.accessibility.forcestop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import memory.boost.accessibility.AbstractBoostAccessibilityHandler;
import memory.boost.accessibility.AccessibilityBoostReporter;
import memory.boost.accessibility.AccessibilityNodeRecycler;
import memory.boost.accessibility.BoostAccessibilityService;
import memory.boost.accessibility.ClickAlertOkButtonFailedTask;
import memory.boost.accessibility.ClickForceButtonFailedTask;
import memory.boost.accessibility.FindAlertFailedTask;
import memory.boost.accessibility.FindAlertOkButtonFailedTask;
import memory.boost.accessibility.FindForceButtonFailedTask;
import memory.boost.accessibility.FindInstalledAppDetailsFailedTask;
import memory.boost.accessibility.TaskTimeOutTask;
import memory.boost.accessibility.WaitAppStopTimeOutTask;
import app.boost.presenter.AccessibilityBoostAidActivity2;
import app.storage2.AppUtils;
import app.storage2.log.Logger;
import c.g.a.g.d.t.w.strategy.AccessibilityStrategy;
import c.g.a.g.d.t.w.strategy.StrategyDispatcher;

import com.pelmezo.cleanmst.CleanApplication;

@SuppressLint("NewApi")
public class ForceStopAccessibilityOperator extends AbstractBoostAccessibilityHandler {

    private static final String TAG = "ForceStopAccessibilityServiceOperator";

    /**
     * EXTRA_APP_PACKAGE_NAME and EXTRA_WHAT match the literal keys that
     * AccessibilityBoostAidActivity2.onNewIntent reads, so renaming one side breaks the result
     * handoff.
     */
    private static final String EXTRA_KEY_COMMAND = "extra_key_command";
    private static final String EXTRA_APP_PACKAGE_NAME = "extra_app_package_name";
    private static final String EXTRA_WHAT = "extra_what";

    /**
     * COMMAND_NONE is the fallback when the extra is absent, and handleCommand ignores it.
     */
    private static final int COMMAND_NONE = 0;
    private static final int COMMAND_BOOST_APP = 1;
    private static final int COMMAND_BOOST_CANCEL = 2;
    private static final int COMMAND_BOOST_STOP = 3;

    /**
     * States follow the order of progress. FAILED and SUCCESS last only until the next
     * updateTaskState call, which resets both to INITIAL.
     */
    private static final int TASK_STATE_FAILED = -1;
    private static final int TASK_STATE_INITIAL = 0;
    private static final int TASK_STATE_START = 1;
    private static final int TASK_STATE_FORCE_STOP_CLICKED = 2;
    private static final int TASK_STATE_CONFIRM_FORCE_STOP_OK_CLICKED = 3;
    private static final int TASK_STATE_WAIT_APP_STOP = 4;
    private static final int TASK_STATE_SUCCESS = 5;

    // values of EXTRA_WHAT sent to the result activity
    private static final int WHAT_SUCCESS = 1;
    private static final int WHAT_ERROR = 3;
    /**
     * The activity turns 1 and 3 into a NamedFlag of true and false, and turns 4 into clearing its
     * running flag.
     */
    private static final int WHAT_STOPPED = 4;

    /**
     * NODE_TIMEOUT bounds a whole run from COMMAND_BOOST_APP. WAIT_APP_STOP_TIMEOUT gives the app
     * 500 ms after the OK click, so with 100 ms polling only about four or five checks happen
     * before the timeout wins.
     */
    private static final long NODE_TIMEOUT = 6000L;
    private static final long WAIT_APP_STOP_TIMEOUT = 500L;
    /**
     * CHECK_APP_STOP_TIME_INTERVAL delays the first poll, and WAIT_APP_STOP_TIME_INTERVAL spaces
     * each later one.
     */
    private static final long CHECK_APP_STOP_TIME_INTERVAL = 100L;
    private static final long WAIT_APP_STOP_TIME_INTERVAL = 100L;

    /**
     * Finds each step's target: matchesEvent for the details page, matchesClassEvent for the
     * confirmation dialog, findSecondaryNode for the force-stop button and findPrimaryNode for the
     * dialog's OK button.
     */
    public AccessibilityStrategy serviceHelper;
    public static Class<? extends AccessibilityBoostAidActivity2> resultActivityClass;
    /**
     * This field is read and written both from handleEvent and from runnables posted on handler.
     */
    public int taskState = TASK_STATE_INITIAL;

    public ForceStopAccessibilityOperator(AccessibilityNodeRecycler recycler, AccessibilityBoostReporter reporter, BoostAccessibilityService boostAccessibilityService){
        super(recycler, reporter, boostAccessibilityService);
    }

    @Override
    public void start() {
        Logger.log(TAG, "onServiceConnected");
        // This must run before any event arrives, because handleEvent calls serviceHelper without
        // a null check.
        serviceHelper = new StrategyDispatcher(context, recycler);
    }

    @Override
    public void stop(Intent intent){
        Logger.log(TAG, "onUnbind");
    }

    @Override
    public void handleCommand(Intent intent){
        Logger.log(TAG, "onStartCommand");
        if (intent != null) {
            int command = intent.getIntExtra(EXTRA_KEY_COMMAND, COMMAND_NONE);
            switch (command) {
                case COMMAND_BOOST_APP:
                    // title holds the target package name for the whole run. The stop poll uses
                    // it, and every result intent sends it back.
                    title = intent.getStringExtra(EXTRA_APP_PACKAGE_NAME);
                    Logger.log(TAG, "onStartCommand: COMMAND_BOOST_APP -> " + title);

                    taskState = TASK_STATE_START;
                    Logger.log(TAG, "TASK_STATE_START>>>>>>>>>" + title);

                    // The window-state event raised by opening this page is what the
                    // TASK_STATE_START branch of handleEvent acts on.
                    app.util.AppUtils.openAppDetails(context, title);

                    // Fails the run if it has not finished within 6000 ms; updateTaskState removes
                    // this runnable once the state is back to INITIAL.
                    handler.postDelayed(taskTimeout, NODE_TIMEOUT);
                    break;
                case COMMAND_BOOST_STOP:
                    Logger.log(TAG, "onStartCommand: COMMAND_BOOST_STOP" + " -> mTaskState:" + taskState + ", " + title);
                    // Resetting to INITIAL and calling updateTaskState cancels all three runnables
                    // without sending a result. STOP then reports WHAT_STOPPED even when idle,
                    // while CANCEL reports nothing.
                    if (taskState != TASK_STATE_INITIAL) {
                        taskState = TASK_STATE_INITIAL;
                        updateTaskState();
                    }
                    Logger.log(TAG, "notifyTaskStop: " + title);
                    sendStateToActivity(WHAT_STOPPED);
                    break;
                case COMMAND_BOOST_CANCEL:
                    Logger.log(TAG, "onStartCommand: COMMAND_BOOST_CANCEL" + " -> mTaskState:" + taskState + ", " + title);
                    if (taskState != TASK_STATE_INITIAL) {
                        taskState = TASK_STATE_INITIAL;
                        updateTaskState();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void handleEvent(AccessibilityEvent event){
        int eventType = event.getEventType();
        switch (eventType) {
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED: {
                // isRunning records whether the current window is the details page; the confirm
                // step and checkForceStopDone both read it later.
                isRunning = serviceHelper.matchesEvent(event);
                switch (taskState) {
                    case TASK_STATE_START: {
                        if (!isRunning) {
                            Logger.log(TAG, "error: InstalledAppDetails page not exist?");
                            taskState = TASK_STATE_FAILED;
                            CleanApplication.mainHandler.post(new FindInstalledAppDetailsFailedTask(reporter));
                            break;
                        }
                        AccessibilityNodeInfo nodeForceStop = serviceHelper.findSecondaryNode(event.getSource());
                        if (nodeForceStop == null) {
                            Logger.log(TAG, "error: can't find Force Button.");
                            taskState = TASK_STATE_FAILED;
                            CleanApplication.mainHandler.post(new FindForceButtonFailedTask(reporter));
                            break;
                        }
                        // A button that is disabled or not clickable ends the run as a success at
                        // once, skipping the dialog steps.
                        if (nodeForceStop.isEnabled() && nodeForceStop.isClickable()) {
                            boolean clicked = nodeForceStop.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            if (clicked) {
                                Logger.log(TAG, "[TASK_STATE_FORCE_STOP_CLICKED]");
                                taskState = TASK_STATE_FORCE_STOP_CLICKED;
                            } else {
                                Logger.log(TAG, "error: can't perform click action on Force Button.");
                                taskState = TASK_STATE_FAILED;
                                CleanApplication.mainHandler.post(new ClickForceButtonFailedTask(reporter));
                            }
                        } else {
                            // a disabled Force Stop button means the app is already stopped
                            taskState = TASK_STATE_SUCCESS;
                        }
                        // The node is queued even after a failed click; recycleNodes at the end of
                        // handleEvent releases it.
                        recycler.addNode(nodeForceStop);
                        break;
                    }
                    case TASK_STATE_FORCE_STOP_CLICKED: {
                        // After the force-stop click, the next window must be the confirmation
                        // dialog; any other window fails the run.
                        if (!serviceHelper.matchesClassEvent(event)) {
                            Logger.log(TAG, "error: Force Stop Alert not exist?");
                            taskState = TASK_STATE_FAILED;
                            CleanApplication.mainHandler.post(new FindAlertFailedTask(reporter));
                            break;
                        }
                        AccessibilityNodeInfo nodeOk = serviceHelper.findPrimaryNode(event.getSource());
                        if (nodeOk == null) {
                            Logger.log(TAG, "error: can't find Alert OK Button.");
                            taskState = TASK_STATE_FAILED;
                            CleanApplication.mainHandler.post(new FindAlertOkButtonFailedTask(reporter));
                            break;
                        }
                        boolean clicked = nodeOk.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        if (clicked) {
                            Logger.log(TAG, "[TASK_STATE_CONFIRM_FORCE_STOP_OK_CLICKED]");
                            taskState = TASK_STATE_CONFIRM_FORCE_STOP_OK_CLICKED;
                        } else {
                            Logger.log(TAG, "error: can't perform click action on Force Stop Alert OK Button.");
                            taskState = TASK_STATE_FAILED;
                            CleanApplication.mainHandler.post(new ClickAlertOkButtonFailedTask(reporter));
                        }
                        recycler.addNode(nodeOk);
                        break;
                    }
                    case TASK_STATE_CONFIRM_FORCE_STOP_OK_CLICKED: {
                        // After OK, waiting starts only once the details page is back. Until then
                        // the state stays unchanged, and taskTimeout can still fail the run.
                        if (isRunning) {
                            Logger.log(TAG, "[TASK_STATE_WAIT_APP_STOP]");
                            if (taskState == TASK_STATE_CONFIRM_FORCE_STOP_OK_CLICKED) {
                                taskState = TASK_STATE_WAIT_APP_STOP;
                                // Both runnables race: a poll that sees the app stopped sets
                                // SUCCESS, otherwise the timeout sets FAILED at 500 ms. Leaving
                                // WAIT makes updateTaskState remove whichever one is still
                                // pending.
                                handler.postDelayed(waitAppStopTimeout, WAIT_APP_STOP_TIMEOUT);
                                handler.postDelayed(scheduleCheckAppStop, CHECK_APP_STOP_TIME_INTERVAL);
                            }
                        }
                        break;
                    }
                    case TASK_STATE_WAIT_APP_STOP: {
                        Logger.log(TAG, "[TASK_STATE_WAIT_APP_STOP]");
                        // nothing needs to do
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED: {
                // Content changes matter only while waiting, when a refreshed button can finish
                // the run before the next poll.
                if (taskState == TASK_STATE_WAIT_APP_STOP) {
                    Logger.log(TAG, "checkForceStopDone >>>>>>>>>>>>>>>>>>>>>>>");
                    checkForceStopDone(event);
                }
                break;
            }
            default:
                break;
        }
        // Queued nodes are released after every event. updateTaskState then reports any success or
        // failure set by this event and clears timers straight away.
        recycler.recycleNodes();
        updateTaskState();
    }

    /**
     * Marks the task successful once the Force Stop button is no longer enabled or clickable.
     */
    private void checkForceStopDone(AccessibilityEvent event) {
        // This is a precondition; the only caller checks the state first.
        if (taskState != TASK_STATE_WAIT_APP_STOP) {
            throw new IllegalStateException("checkForceStopDone: task state should be TASK_STATE_WAIT_APP_STOP. ");
        }

        // Uses isRunning from the latest window-state event, so content changes outside the
        // details page are ignored.
        if (isRunning) {
            AccessibilityNodeInfo nodeForce = serviceHelper.findSecondaryNode(event.getSource());
            if (nodeForce != null) {
                // Uses the same test as the START branch: a button that is not enabled or not
                // clickable counts as stopped.
                if (!nodeForce.isEnabled() || !nodeForce.isClickable()) {
                    Logger.log(TAG, "checkForceStopDone: ## ForceStopButton is disabled! >>>>>>>>>>>>>>>>>>>>>>>");
                    taskState = TASK_STATE_SUCCESS;
                }
                recycler.addNode(nodeForce);
            }
        }
    }

    /**
     * Polls whether the target app has stopped while waiting for it.
     */
    public final Runnable scheduleCheckAppStop = new Runnable() {
        @Override
        public void run() {
            // Checks the stop state only while still waiting, because the timeout or a content
            // event may already have ended the run.
            if (taskState == TASK_STATE_WAIT_APP_STOP) {
                boolean isStop = AppUtils.isAppStopped(context.getApplicationContext(), title);
                if (isStop) {
                    taskState = TASK_STATE_SUCCESS;
                }
                Logger.log(TAG, "## mScheduleCheckAppStop >>>>> " + title +" isStop " + isStop);
            }
            // Reschedules itself only while still waiting, so the polling loop ends by itself once
            // the state changes.
            if (taskState == TASK_STATE_WAIT_APP_STOP) {
                handler.postDelayed(this, WAIT_APP_STOP_TIME_INTERVAL);
            }
            updateTaskState();
        }
    };

    public final Runnable waitAppStopTimeout = new Runnable() {
        @Override
        public void run() {
            // If a poll already succeeded, the state is INITIAL and this only calls
            // updateTaskState.
            if (taskState == TASK_STATE_WAIT_APP_STOP) {
                Logger.log(TAG, "## WAIT_APP_STOP_TIME_OUT >>>>>>>>>>> " + title);
                taskState = TASK_STATE_FAILED;
                CleanApplication.mainHandler.post(new WaitAppStopTimeOutTask(reporter));
            }
            updateTaskState();
        }
    };

    public final Runnable taskTimeout = new Runnable() {
        @Override
        public void run() {
            // Fails any run still in progress, from START through WAIT_APP_STOP; finished or idle
            // runs are left alone.
            if (taskState != TASK_STATE_INITIAL && taskState != TASK_STATE_SUCCESS && taskState != TASK_STATE_FAILED) {
                Logger.log(TAG, "## TASK_TIME_OUT >>>>>>>>>>> " + title);
                taskState = TASK_STATE_FAILED;
                CleanApplication.mainHandler.post(new TaskTimeOutTask(reporter));
            }
            updateTaskState();
        }
    };

    /**
     * The single place where a run ends. For example, SUCCESS becomes INITIAL, WHAT_SUCCESS is
     * sent, and the two wait runnables and taskTimeout are removed. In WAIT_APP_STOP nothing is
     * removed, and in START only the wait runnables are removed while taskTimeout stays armed.
     */
    public final void updateTaskState() {
        if (taskState == TASK_STATE_FAILED) {
            // re-initial task if failed
            taskState = TASK_STATE_INITIAL;
            sendStateToActivity(WHAT_ERROR);
        } else if (taskState == TASK_STATE_SUCCESS) {
            // re-initial task if succeed
            taskState = TASK_STATE_INITIAL;
            sendStateToActivity(WHAT_SUCCESS);
        }
        if (taskState != TASK_STATE_WAIT_APP_STOP) {
            handler.removeCallbacks(waitAppStopTimeout);
            handler.removeCallbacks(scheduleCheckAppStop);
        }
        if (taskState == TASK_STATE_INITIAL) {
            handler.removeCallbacks(taskTimeout);
        }
    }

    /**
     * Sends nothing while no result activity class has been set. FLAG_ACTIVITY_NEW_TASK lets
     * startActivity work from a context that is not an activity.
     */
    public void sendStateToActivity(int what) {
        Class<?> activityClass = resultActivityClass;
        if (activityClass != null) {
            Intent intent = new Intent(context, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra(EXTRA_APP_PACKAGE_NAME, title);
            intent.putExtra(EXTRA_WHAT, what);
            context.startActivity(intent);
        }
    }

}
