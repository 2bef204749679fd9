/*
 * Keeps AppRuntime.activityStack in creation order, so its last entry is the newest activity not
 * yet destroyed.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import app.cache.ActivityLifecycleAdapter;

public final class ActivityTracker extends ActivityLifecycleAdapter {

	@Override
	public void onActivityCreated(Activity activity, Bundle savedState) {
		// Removing first keeps an activity from appearing twice if it is reported as created
		// again.
		AppRuntime.activityStack.remove(activity);
		AppRuntime.activityStack.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		AppRuntime.activityStack.remove(activity);
	}

}
