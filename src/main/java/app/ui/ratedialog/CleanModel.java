/*
 * Shows one reusable RateDialog: the first call builds it, which already runs the star animation,
 * and later calls replay that animation. type and source are set before show because show reads
 * type.
 */
package app.ui.ratedialog;

import android.app.Activity;

import app.config.AppConfig;
import app.analytics2.PreferenceCache;
import app.stats.Analytics;
import app.stats.event.StatEvent;

public class CleanModel {
	public RateDialog dialog;
	public PreferenceCache analytics = AppConfig.instance.preferenceCache;

	public void show(final Activity activity, String type, String source) {
		if (dialog == null) {
			dialog = new RateDialog(activity);
		} else {
			dialog.animateStars();
		}

		dialog.type = type;
		dialog.source = source;
		dialog.show();

		StatEvent statEvent = new StatEvent("f000_function_pop_show");
		statEvent.value = source;
		Analytics.track(statEvent);
	}
}
