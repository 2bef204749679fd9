/*
 * Once inflated, builds an endlessly repeating linear rotation of the progress child from 0 to 359
 * degrees every 2000 ms. The animator is only prepared here, not started, so rotation begins only
 * when rotateAnimator.start() is called after onFinishInflate.
 */
package com.pelmezo.cleanmst.ext.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.pelmezo.cleanmst.R;

public class SplashRotateWidget extends FrameLayout {
  public ObjectAnimator rotateAnimator;


  public SplashRotateWidget(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public void onFinishInflate() {
    super.onFinishInflate();

    View progressView = findViewById(R.id.progress);
    rotateAnimator = ObjectAnimator.ofFloat(progressView, ROTATION, 0F, 359F);
    rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    rotateAnimator.setDuration(2000);
    rotateAnimator.setInterpolator(new LinearInterpolator());

  }
}
