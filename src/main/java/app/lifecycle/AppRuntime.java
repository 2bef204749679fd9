/*
 * Holds process-wide handlers, context and the activity stack, and runs tasks wrapped in
 * SafeRunnable on the UI or background handler. The handlers must be set before any post method is
 * called; ActivityTracker maintains the stack that getTopActivity reads.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.config.AppConfig;

import java.util.LinkedList;

public class AppRuntime {
	public static Context context;
	public static HandlerThread thread;
	public static Handler backgroundHandler;
    public static Handler uiHandler;

	public static void runOnUiThread(Runnable task) {
		// On the main thread the task runs immediately instead of waiting in the queue.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			new SafeRunnable(task).run();
		} else {
			AppRuntime.uiHandler.post(new SafeRunnable(task));
		}
	}

	public static Activity getTopActivity() {
		try {
			// An empty stack makes getLast throw NoSuchElementException, which is caught, so null
			// means no tracked activity.
			return AppRuntime.activityStack.getLast();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static void postToUi(Runnable task) {
		uiHandler.post(new SafeRunnable(task));
	}

	public static void postToUiDelayed(Runnable task, long delayMillis) {
		uiHandler.postDelayed(new SafeRunnable(task), delayMillis);
	}

	public static void postToBackgroundDelayed(Runnable task, long delayMillis) {
		backgroundHandler.postDelayed(new SafeRunnable(task), delayMillis);
	}

	public static LinkedList<Activity> activityStack = new LinkedList<>();

	public static class SafeRunnable implements Runnable {
		public Runnable task;

		public SafeRunnable(Runnable task) {
			this.task = task;
		}

		@Override
		public void run() {
			// In debug mode exceptions from the task propagate to the caller; otherwise they are
			// printed and dropped.
			if (AppConfig.debug) {
				task.run();
			} else {
				try {
					task.run();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

}
