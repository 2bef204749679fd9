/*
 * A zoom frame layout whose performClick drops clicks that arrive within 500 ms of the last
 * accepted one, keeping that time in a view tag.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.pelmezo.cleanmst.R;

public class CommonZoomButton extends ZoomFrameLayout
{
	public CommonZoomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean performClick() {
		// elapsedRealtime only moves forward, so wall-clock changes cannot block or allow clicks.
		long currentClickTime = SystemClock.elapsedRealtime();

		// Ignore clicks that follow the previous one within 500 ms
		Long lastClickTime = (Long) getTag(R.id.component_click_time);
		boolean canClick = lastClickTime == null || (currentClickTime - lastClickTime) >= 500;
		if (canClick) {
			// Only accepted clicks update the time: clicks at 0, 300 and 600 ms are accepted,
			// rejected and accepted, because 600 − 0 ≥ 500.
			setTag(R.id.component_click_time, currentClickTime);
			return super.performClick();
		}
		return false;
	}
}
