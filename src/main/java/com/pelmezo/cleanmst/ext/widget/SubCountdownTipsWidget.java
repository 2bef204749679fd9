/*
 * A confirmation tip whose next label counts down the seconds; when the 4-second timer finishes,
 * it acts as a tap on next. Tapping next subscribes through the top activity with jumpTarget, and
 * any click, close included, hides the tip and cancels the timer. The timer is created with the
 * view but ticks only once something starts it.
 */
package com.pelmezo.cleanmst.ext.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.lifecycle.AppRuntime;
import app.util.AppUtils;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.ext.PurchaseActivity;

public class SubCountdownTipsWidget extends ConstraintLayout implements View.OnClickListener{
  public TextView confirmText;
  public String jumpTarget;
  public CountDownTimer countDownTimer = new CountDownTimer(4000, 1000){

    @Override
    public void onTick(long l) {
      // Ticks arrive about once a second with the remaining milliseconds; for example, 2990 shows
      // 2.
      int sec = (int) l/1000;
      confirmText.setText("同意并继续( " + sec + "s )");
    }

    @Override
    public void onFinish() {
      AppUtils.logDebug("Clean-APP", "倒计时结束，进行页面跳转");
      // Going through onClick means the subscribe, hide and cancel steps are shared with a real
      // tap.
      onClick(findViewById(R.id.next));
    }
  };

  public SubCountdownTipsWidget(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public void onClick(View view) {
    if(view.getId() == R.id.next) {
      try {
        // The cast fails if the top activity is a different type; that error, and any error from
        // subscribe, is printed, and the tip still hides.
        PurchaseActivity purchaseActivity = (PurchaseActivity) AppRuntime.getTopActivity();
        purchaseActivity.subscribe(jumpTarget);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    setVisibility(View.GONE);
    countDownTimer.cancel();
  }

  public void onFinishInflate() {
    super.onFinishInflate();

    findViewById(R.id.close).setOnClickListener(this);
    confirmText = findViewById(R.id.next);
    confirmText.setOnClickListener(this);
  }
}
