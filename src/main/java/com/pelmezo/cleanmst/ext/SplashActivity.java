/*
 * Splash screen that starts loading once permissions allow it, then waits until billing reports a
 * subscription or the purchase handler is ready, and moves on at most once. A 24 s timer checks
 * every second and jumps no sooner than 2 s after onCreate; when the timer runs out it jumps
 * anyway. Subscribed users go to the main screen, others to SplashGuideActivity.
 */
package com.pelmezo.cleanmst.ext;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import app.config.AppConfig;
import app.lifecycle.AppRuntime;
import app.billing.BillingManager;
import app.cache.CacheReadTask;
import app.core.ConfigDispatcher;
import app.core.CoreModule;
import app.payment.config.SubscriptionManager;
import app.track.EventBuilder;

import app.util.AppUtils;

import feature.common.util.PermissionUtils;
import app.purchase.privacy.PrivacyCallbackHolder;
import app.purchase.privacy.SplashPrivacyPresenter;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.activity.RealMainActivity;

import java.util.Objects;

public class SplashActivity extends AppCompatActivity {
    public boolean jumpDone;
    public SplashPrivacyPresenter splashHelper;

    /**
     * Runs 24 s with 1 s ticks; the debug progress is the elapsed fraction, so 18000 ms left gives
     * 0.25.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(24*1000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            SubscriptionManager coreHandler = CoreModule.instance.getPurchaseHandler();
            Objects.requireNonNull(coreHandler);
            if(!BillingManager.instance.isSubscribed() && !coreHandler.ready) {
                AppUtils.logDebug("Clean-APP", "当前进度："+(1f-millisUntilFinished/(24*1000f)));
            } else {
                // Keeps the splash visible for at least 2 s even when everything is ready early.
                if(System.currentTimeMillis() - startTime < 2*1000) {
                    AppUtils.logDebug("Clean-APP", "小于2秒暂时不跳转");
                } else {
                    jumpToNext(SplashActivity.this);
                }
            }
        }

        @Override
        public void onFinish() {
            AppUtils.logDebug("Clean-APP", "倒计时结束，进行页面跳转");
            jumpToNext(SplashActivity.this);
            // Event 4 records whether the SDK was ready when the timeout forced the jump.
            EventBuilder track = new EventBuilder(4);
            track.value = AppUtils.sdkReady?"1":"0";
            track.send();
        }
    };

    public long startTime;

    public static void jumpToNext(SplashActivity activity) {
        // jumpDone lets repeated ticks and the final timeout start the next screen only once.
        if(activity.jumpDone) {
            AppUtils.logDebug("Clean-APP", "已经进行了页面跳转");
        } else {
            activity.jumpDone = true;
            if(BillingManager.instance.isSubscribed()){
                activity.startActivity(RealMainActivity.createIntent(activity));
                AppUtils.logDebug("Clean-APP", "已经订阅，跳转首页");
            } else {
                activity.startActivity(new Intent(activity, SplashGuideActivity.class));
            }
            // Finishing 200 ms later keeps the splash on screen while the next activity opens.
            AppRuntime.postToBackgroundDelayed(()->activity.finish(), 200L);
        }
    }

    public void startLoading() {
        AppUtils.initApplication(getApplication());
        CoreModule coreModule = CoreModule.instance;
        ConfigDispatcher dispatcher = coreModule.dispatcher;
        // Data that arrived before loading started is passed on once and then cleared.
        if(dispatcher.pendingData != null) {
            dispatcher.receive(dispatcher.pendingData);
            dispatcher.pendingData = null;
        }
        // The load-time event is sent only for a positive value.
        if(coreModule.loadSeconds > 0L) {
            EventBuilder event = new EventBuilder(3);
            event.setValue("" + coreModule.loadSeconds);
            event.send();
        }
        countDownTimer.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashHelper = new SplashPrivacyPresenter(this);
        Objects.requireNonNull(splashHelper);
        // With permissions granted, loading starts at once; otherwise the presenter is registered
        // as CoreModule's callback.
        if (PermissionUtils.hasPermissions()) {
            splashHelper.splashActivity.startLoading();
        } else {
            // loading starts once the permission result arrives
            CoreModule.instance.callback = splashHelper;
        }

        CoreModule instance = CoreModule.instance;
        Objects.requireNonNull(instance);
        instance.startTime = System.currentTimeMillis();
        if(AppConfig.debug) AppUtils.logDebug("Clean-APP", "开始请求下发信息");
        AppRuntime.postToUi(new CacheReadTask(instance));

        startTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the callback and cancelling the timer stops ticks and permission callbacks from
        // reaching this destroyed activity.
        jumpDone = false;
        CoreModule.instance.callback = null;
        countDownTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Prevent back action
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PrivacyCallbackHolder holder = splashHelper.holder;
        Objects.requireNonNull(holder);
        // Request code 100 starts loading through the presenter held as the callback, whatever
        // grantResults contains.
        if (requestCode == 100) {
            ((SplashPrivacyPresenter) holder.callback).splashActivity.startLoading();
        }
    }
}
