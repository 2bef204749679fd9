/*
 * Drives the system app-details screen through accessibility events to clear one package's cache,
 * with progress kept in taskState. startTask records the package, sets state 1, opens the details
 * page and arms an 8-second timeout. Each window-state-changed event in handleEvent then clicks
 * the storage entry (1 to 2), clicks the clear-cache button and presses back (2 to 3), and waits
 * for the details page to return (3 to 5). checkTaskFinish turns done, failed and timeout states
 * back to 0, counts failures and launches the aid activity, in some cases through a 4-second
 * delayed message on handler2.
 */
package app.clearing.cache;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.config.AppConfig;
import memory.boost.accessibility.AbstractBoostAccessibilityHandler;
import memory.boost.accessibility.AccessibilityBoostReporter;
import memory.boost.accessibility.AccessibilityNodeRecycler;
import memory.boost.accessibility.BoostAccessibilityService;
import c.g.a.g.d.t.w.model.Caption;
import c.g.a.g.d.t.w.model.Flag;
import c.g.a.g.d.t.w.model.Hint;
import c.g.a.g.d.t.w.strategy.AccessibilityStrategy;
import c.g.a.g.d.t.w.strategy.StrategyDispatcher;
import app.storage2.log.Logger;
import app.util.StringUtils;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.functions.boost.accessibility.cache.ClearCacheAccessibilityAidActivity;

@SuppressLint("NewApi")
public class ClearCacheTask extends AbstractBoostAccessibilityHandler {
	private static final String TAG = "ClearCache";
	/**
	 * Posted by startTask for 8000 ms and removed by checkTaskFinish whenever taskState ends at 0,
	 * so it runs only if the task is still unfinished after 8 s.
	 */
	public final Runnable timeoutTask;
	/**
	 * Created in start(); handleEvent dereferences it on every window-state event, so start must
	 * run before such events arrive.
	 */
	public AccessibilityStrategy accessibilityHelper;
	public BoostAccessibilityService callback;

	/**
	 * Main-looper handler whose delayed messages carry a what code (3 after failure, 4 after a
	 * stop command) that goes straight to launchAidActivity 4000 ms later.
	 */
	public Handler handler2;
	/**
	 * Failures and timeouts since the last success; reset only in the done branch, and at 3 or
	 * more the "key_clean_cache_access" preference is written false.
	 */
	public int failCount;

	// 0 idle, 1 details page opened, 2 storage clicked, 3 clear cache clicked, 5 done, 6 timeout, -1 failed
	public int taskState;

	public ClearCacheTask(
			AccessibilityNodeRecycler recycler, AccessibilityBoostReporter reporter, BoostAccessibilityService service) {
		super(recycler, reporter, service);
		this.taskState = 0;
		// Only the in-progress states 1, 2 and 3 become timeout (6); for example, a task still at
		// 2 after 8 s becomes 6, failCount rises by one and the aid activity opens with what 3.
		this.timeoutTask = new Runnable() {
			@Override
			public void run() {
				if (taskState != 0 &&
						 taskState != 5 &&
						 taskState != -1 &&
						 taskState != 6) {
					StringUtils.appendAndLog(StringUtils.builder("## TASK_TIMEOUT >>>>>>>>>>> "), title, TAG);
					taskState = 6;
				}
				checkTaskFinish();
				Logger.error(TAG, "Failed by TimeOut");
			}
		};
		// Every message, whatever its what, is handled the same way: log and open the aid activity
		// with msg.what.
		this.handler2 = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				Logger.info(TAG, "Time out,jump to Aid Activity");

				launchAidActivity(msg.what);
			}
		};
		this.callback = service;
		// Registration lets the onEventMainThread methods below receive Hint, Flag and Caption
		// events; stop unregisters.
		CleanApplication.eventBus.register(this);
	}

	@Override
	public void stop(Intent intent) {
		Logger.debug(TAG, "onUnbind");
		CleanApplication.eventBus.unregister(this);
	}

	@Override
	public void handleCommand(Intent intent) {
		Logger.debug(TAG, "onStartCommand");
		if (intent != null) {
			int command = intent.getIntExtra("extra_key_command", 0);
			switch (command) {
				case 1:
					// Command 1 takes the package from the intent and starts a task; commands
					// other than 1, 2 and 3 are ignored.
					this.title = intent.getStringExtra("extra_app_package_name");
					StringUtils.appendAndLog(StringUtils.builder("onStartCommand: COMMAND_CLEAN_START -> "), this.title, TAG);
					startTask(this.title);
					break;
				case 2:
					StringUtils.appendAndLog(StringUtils.builder("onStartCommand: COMMAND_CLEAN_CANCEL -> mTaskState:")
							.append(this.taskState).append(", "), this.title, TAG);
					// Zeroing the state before checkTaskFinish only removes the timeout: no
					// failure is counted and no aid activity opens.
					if (this.taskState != 0) {
						Logger.info(TAG, "onStartCommand:  Cancel");
						this.taskState = 0;
						checkTaskFinish();
					}
					break;
				case 3:
					StringUtils.appendAndLog(StringUtils.builder("onStartCommand: COMMAND_CLEAN_STOP -> mTaskState:")
							.append(this.taskState).append(", "), this.title, TAG);
					if (this.taskState != 0) {
						Logger.info(TAG, "onStartCommand:  Stop");
						this.taskState = 0;
						checkTaskFinish();
					}
					// Unlike cancel, stop always presses back and queues the aid activity with
					// what 4 after 4000 ms, even when no task was running.
					StringUtils.appendAndLog(StringUtils.builder("notifyTaskStop: "), this.title, TAG);
					this.callback.performBackAction();

					Message message = handler2.obtainMessage();
					message.what = 4;
					handler2.sendMessageDelayed(message, 4000);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void handleEvent(AccessibilityEvent event) {
		AccessibilityNodeInfo node;
		int type = event.getEventType();
		// Other events skip the state machine but still recycle nodes and check finish.
		if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
			// True when the event's window is the app-details page; the same value is published
			// through isRunning.
			boolean matchPage = this.accessibilityHelper.matchesEvent(event);
			this.isRunning = matchPage;
			switch(this.taskState) {
				// On the details page, a pending delayed what-3 message is dropped and the aid
				// activity opens at once; on any other window, back is pressed.
				case -1:
					if (matchPage) {// match Setting info page
						Logger.info(TAG, "TASK_STATE_FAILED: 1");
						if (handler2.hasMessages(3)) {
							handler2.removeMessages(3);
							launchAidActivity(3);
						}

					} else {// do not match Setting info page
						Logger.info(TAG, "TASK_STATE_FAILED: 2");
						callback.performBackAction();
					}
					break;
				case 1:  // Setting info page, find storage node and click
					if (!matchPage) {// Not the Setting info page
						this.taskState = -1;
						Logger.error(TAG, "Failed by Not Detail Page");
					} else {
						// findTitleParent searches from the event source; a null result, or a node
						// that is disabled or not clickable, fails the task.
						node = accessibilityHelper.findTitleParent(event.getSource());
						if (node == null) {
							this.taskState = -1;
							Logger.error(TAG, "Failed by Storage Not Found");
						}else {
							if (node.isEnabled() && node.isClickable()) {
								// performAction returns false when the click is not delivered.
								if (!node.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
									this.taskState = -1;
									Logger.error(TAG, "Failed by Storage Click");
								} else {
									Logger.debug(TAG, "[TASK_STATE_STORAGE_CLICKED]");
									this.taskState = 2;
								}
							}else {
								this.taskState = -1;
							}
							// Queued nodes are released by recycleNodes at the end of this method.
							recycler.addNode(node);
						}
					}
					break;
				case 2:  // Storage detail page, find clear cache button and click
					node = this.accessibilityHelper.findButton(event.getSource());
					if (node != null) {
						// A disabled or unclickable button still counts as progress: back is
						// pressed and the task moves to 3 without a click.
						if (!node.isEnabled() || !node.isClickable()) {
							Logger.debug(TAG, "CLEAR CACHE button is not clickable!");
							callback.performBackAction();
							this.taskState = 3;
						} else {
							if (!node.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
								this.taskState = -1;
								Logger.error(TAG, "Failed by Clear Cache Click");
							} else {
								Logger.debug(TAG, "CLICK CLEAR CACHE");
								callback.performBackAction();
								this.taskState = 3;
							}
						}
						recycler.addNode(node);

					} else {
						this.taskState = -1;
						Logger.error(TAG, "Failed by Clear Cache Not Found");
					}
					break;
				// After the back press, the details page reappearing means success (5); any other
				// window gets another back press.
				case 3:
					if (matchPage) {// wait for Setting info page to close
						Logger.info(TAG, "TASK_STATE_CLEAR_CACHE_CLICKED: 1");
						this.taskState = 5;
					} else {
						Logger.info(TAG, "TASK_STATE_CLEAR_CACHE_CLICKED: 2");
						callback.performBackAction();
					}
			}
		}
		// Runs for every event type, so collected nodes are freed and a state reached above is
		// finished within the same event.
		recycler.recycleNodes();
		checkTaskFinish();
	}

	/**
	 * Turns finished states into outcomes and leaves taskState at 0. Done: failCount 0, back, aid
	 * activity what 1 at once. Failed (-1): back, then aid activity what 3 after 4000 ms. Timeout
	 * (6): aid activity what 3 at once, no back. Three misses in a row take failCount to 1, 2, 3,
	 * and the third writes the preference false. States 1 to 3 keep the timeout armed.
	 */
	public final void checkTaskFinish() {
		switch(this.taskState) {
			case 5:
				this.failCount = 0;
				Logger.warn(TAG, "checkTaskFinish: Done");
				this.taskState = 0;
				this.callback.performBackAction();
				launchAidActivity(1);
				break;
			case -1:
				this.failCount += 1;
				if (this.failCount >= 3) {
                	Logger.info(TAG, "%>_<% Close accessibility function %>_<%");
                	AppConfig.instance.preferences.putBoolean("key_clean_cache_access", false);
                }
				Logger.warn(TAG, "checkTaskFinish: Failed - " + this.failCount);
				this.taskState = 0;
				callback.performBackAction();
				Message message = handler2.obtainMessage();
				message.what = 3;
				handler2.sendMessageDelayed(message, 4000);
				break;
			case 6:
				this.failCount += 1;
				if (this.failCount >= 3) {
                	Logger.info(TAG, "%>_<% Close accessibility function %>_<%");
                	//Close accessibility function
                	AppConfig.instance.preferences.putBoolean("key_clean_cache_access", false);
                }
				Logger.warn(TAG, "checkTaskFinish: Failed by timeout - " + this.failCount);
				this.taskState = 0;
				launchAidActivity(3);
				break;
		}
		if (this.taskState == 0) {
			handler2.removeCallbacks(this.timeoutTask);
		}
	}

	@Override
	public void start() {
		Logger.debug(TAG, "onServiceConnected");
		// Builds the page and node matcher with the handler's context and recycler; each start
		// call replaces it.
		this.accessibilityHelper = new StrategyDispatcher(context, recycler);
	}

	/**
	 * Opens the aid activity with the current package and a what code: 1 after success, 3 after
	 * failure or timeout, 4 after a stop command.
	 */
	public final void launchAidActivity(int what) {
		Intent intent = new Intent(context, ClearCacheAccessibilityAidActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("extra_app_package_name", this.title);
		intent.putExtra("extra_what", what);
		context.startActivity(intent);
	}

	/**
	 * Hint and Flag events both cancel a running task silently, the same as command 2.
	 */
	public void onEventMainThread(Hint event) {
		if (this.taskState != 0) {
			this.taskState = 0;
			checkTaskFinish();
		}
	}

	public void onEventMainThread(Flag event) {
		if (this.taskState != 0) {
			this.taskState = 0;
			checkTaskFinish();
		}
	}

	/**
	 * Starting while a task runs overwrites its state and queues another timeoutTask;
	 * removeCallbacks later clears every queued copy.
	 */
	public void onEventMainThread(Caption event) {
		startTask(event.text);
	}

	public final void startTask(String packageName) {
		this.title = packageName;
		this.taskState = 1;
		Logger.info(TAG, "Post: " + packageName);
		AppUtils.openAppDetails(context.getApplicationContext(), this.title);
		// Timeout window is 8000 ms from opening the details page.
		handler2.postDelayed(this.timeoutTask, 8000);
	}
}
