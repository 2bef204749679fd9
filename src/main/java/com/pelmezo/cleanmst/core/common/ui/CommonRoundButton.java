/*
 * A zoom button with an icon and a label found by id after inflation. Each size change moves the
 * zoom helper's pivot to the horizontal center and a third of the height.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;

public class CommonRoundButton extends CommonZoomButton
{
	public TextView textView;
	public ImageView iconView;

	public CommonRoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		iconView = (ImageView) findViewById(R.id.common_round_button_icon);
		textView = (TextView) findViewById(R.id.common_round_button_text);
		setMaxDepth(60);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: w 120 and h 90 put the pivot at (60, 30).
		int rotateX = w / 2;
		int rotateY = h / 3;
		zoomHelper.scrolling = true;
		zoomHelper.pivotX = rotateX;
		zoomHelper.pivotY = rotateY;
	}

	public void setText(int id) {
		textView.setText(id);
	}

	public void setText(String str) {
		textView.setText(str);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		iconView.setEnabled(enabled);
		// textView is checked for null before it is enabled or disabled.
		if (textView != null) {
			textView.setEnabled(enabled);
		}
	}
}
