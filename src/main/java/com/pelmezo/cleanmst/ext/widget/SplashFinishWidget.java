/*
 * A FrameLayout that listens to an integer ValueAnimator. On each frame it writes the percentage
 * into the text view and into the SplashProgressWidget ring, and when the animation ends it fades
 * the tips text and action button to full opacity over 200 ms. It must be registered as both the
 * update listener and the lifecycle listener.
 */
package com.pelmezo.cleanmst.ext.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;

public class SplashFinishWidget extends FrameLayout implements ValueAnimator.AnimatorUpdateListener,
    Animator.AnimatorListener {
  public SplashProgressWidget progressWidget;
  public TextView progressText;
  public View tipsText;
  public View actionButton;

  public SplashFinishWidget(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }


  public void onAnimationCancel(Animator animator) {
  }

  /**
   * Animator calls onAnimationEnd after a cancel too, so the fade-in also happens when the
   * animation is cut short.
   */
  public void onAnimationEnd(Animator animator) {
    tipsText.animate().alpha(1).setDuration(200).start();
    actionButton.animate().alpha(1).setDuration(200).start();
  }

  public void onAnimationRepeat(Animator animator) {
  }

  public void onAnimationStart(Animator animator) {
  }

  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    // The cast requires the animator to produce Integer values, as ofInt does; float values would
    // throw ClassCastException here.
    int percent = (Integer) valueAnimator.getAnimatedValue();
    progressText.setText(percent + "");
    progressWidget.setCurProcess(percent);
  }

  public void onFinishInflate() {
    super.onFinishInflate();

    progressWidget = findViewById(R.id.progress);
    progressText = findViewById(R.id.progress_text);
    tipsText = findViewById(R.id.text_tips);
    actionButton = findViewById(R.id.text_btn);
  }
}
