/*
 * Guide screen for unsubscribed users after the splash. A rotating loader runs for 2 s, then gives
 * way to a finish view that animates, while a 6 s countdown shows when the screen will move on by
 * itself. A tap on next or the end of the countdown opens PurchaseActivity once and closes this
 * screen.
 */
package com.pelmezo.cleanmst.ext;

import android.support.v7.app.AppCompatActivity;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import app.lifecycle.AppRuntime;
import app.util.AppUtils;
import c.g.a.ui.model.StartType;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.ext.widget.SplashFinishWidget;
import com.pelmezo.cleanmst.ext.widget.SplashRotateWidget;

import java.util.Objects;

public class SplashGuideActivity extends AppCompatActivity implements Runnable, View.OnClickListener {
    public SplashRotateWidget rotateWidget;
    public SplashFinishWidget finishWidget;

    public boolean clicked;
    public TextView countDownText;
    public CountDownTimer countDownTimer = new CountDownTimer(6000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies before the division, so 4999 ms left shows "4s".
            int time = (int) millisUntilFinished/1000;
            countDownText.setText(time+"s");
        }

        @Override
        public void onFinish() {
            // The timeout goes through the click path, so the clicked guard still applies.
            onClick(findViewById(R.id.next));
        }
    };

    @Override
    public void onClick(View v) {
        // Stops a tap and the timeout from both opening the purchase page.
        if(clicked) return;
        clicked = true;
        countDownTimer.cancel();
        // sdkReady picks the entrance; both values make PurchaseActivity open the main screen on
        // exit.
        PurchaseActivity.launch(this, AppUtils.sdkReady ? StartType.FirstStart : StartType.NoFirstStart);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_guide);
        rotateWidget = (SplashRotateWidget) findViewById(R.id.load_layout);
        finishWidget = (SplashFinishWidget) findViewById(R.id.finish_layout);
        countDownText = (TextView) findViewById(R.id.count_down_tips);
        findViewById(R.id.next).setOnClickListener(this);

        rotateWidget.rotateAnimator.start();
        countDownTimer.start();
        rotateWidget.postDelayed(this, 2000L);
    }

    @Override
    public void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    public void run() {
        rotateWidget.rotateAnimator.cancel();
        rotateWidget.setVisibility(View.GONE);

        finishWidget.setVisibility(View.VISIBLE);
        SplashFinishWidget widget = finishWidget;
        Objects.requireNonNull(widget);
        // The end value is a random integer from 5 to 19, animated linearly over 800 ms, with the
        // finish widget listening to the updates and the animation's lifecycle.
        ValueAnimator animator = ValueAnimator.ofInt((int) (Math.random() * 15.0 + 5.0));
        animator.setDuration(800L);
        animator.addUpdateListener(widget);
        animator.addListener(widget);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }
}
