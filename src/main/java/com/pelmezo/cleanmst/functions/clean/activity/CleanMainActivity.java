/*
 * Hosts the main clean screen through a CleanMainHost controller from createController, which gets
 * the first chance at back presses. onCreate also updates the first-run flags and schedules a
 * warm-up task after 1000 ms.
 */
package com.pelmezo.cleanmst.functions.clean.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.fragment.FragmentNavigator;
import app.analytics2.PreferenceCache;
import app.config.AppConfig;
import app.clean.list.CleanMainHost;
import app.clean.list.WarmupTask;
import app.base.TypedBaseComponent;
import app.storage2.image.ImageLoader;

import com.pelmezo.cleanmst.CleanApplication;

public class CleanMainActivity extends TypedBaseComponent {

	public static final int defaultEnterFrom= 0;

	@Override public void onBackPressed() {
		CleanMainHost host = (CleanMainHost) controller;
		// When the host does not consume back, the default handling runs, and an
		// IllegalStateException from it falls back to finish.
		if (!host.handleBackPress()) {
			try {
				super.onBackPressed();
			} catch (IllegalStateException e) {
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// null is passed, so a saved state is never restored.
		super.onCreate(null);

		PreferenceCache cache = AppConfig.instance.preferenceCache;
		// The first open only clears "not_first_clean_tag"; every later open clears
		// "key_first_install_open_clean".
		if (cache.getBoolean("not_first_clean_tag", true)) {
			cache.putBoolean("not_first_clean_tag", false);
		} else {
			cache.putBoolean("key_first_install_open_clean", false);
		}

		ImageLoader.init(getApplicationContext());
		ImageLoader.getInstance().register(this);
		CleanApplication.postDelayed(WarmupTask.instance, 1000L);
	}

	public static Intent buildIntent(Context context, int enterSource) {
		final Intent intent = new Intent(context, CleanMainActivity.class);

		intent.putExtra("extra_for_enter_statistics", enterSource);

		// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	@Override public FragmentNavigator createController() {
		return new CleanMainHost(this);
	}

	@Override public void onDestroy() {
		ImageLoader.getInstance().unregister(this);
		super.onDestroy();
	}
}
