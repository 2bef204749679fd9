/*
 * Shows the subscription offer screen, picks which subscription to present and runs the purchase
 * through BillingManager. onCreate reads the entrance from the "from" extra. It then uses the show
 * counters kept in SubscriptionManager to choose between the delivered subscription block and the
 * default pay info, and hosts a SubscribeFragment with that config. subscribe shows a loading
 * dialog, and its callbacks close it, show a toast and send tracking events; a successful order
 * leaves through onBackPressed. Leaving sends splash-flow entrances to the main screen and
 * otherwise goes back normally.
 */
package com.pelmezo.cleanmst.ext;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import app.analytics.AbTestTask;
import app.analytics.EventTracker;
import app.analytics.InitTask;

import app.config.AppConfig;
import app.lifecycle.AppRuntime;
import app.billing.BillingManager;
import app.billing.core.BillingCache;
import billing.model.PaymentOrder;
import billing.model.ProductInfo;
import app.core.CoreModule;
import app.core.config.SubscriptionInfo;
import app.payment.config.SubscriptionManager;
import app.track.EventBuilder;
import app.track.Tracker;

import app.util.AppUtils;

import c.g.a.ui.PurchaseClickListener;
import c.g.a.ui.dialog.LoadingDialog;
import c.g.a.ui.model.StartType;
import app.purchase.retention.RetentionCallback;
import app.purchase.subscribe.SubscribeFragment;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.activity.RealMainActivity;
import com.pelmezo.cleanmst.ext.widget.SubCountdownTipsWidget;

import java.util.Objects;

public class PurchaseActivity extends AppCompatActivity {
    /**
     * Stores the entrance's value under "from"; onCreate matches it against each StartType value
     * and keeps FirstStart when none matches.
     */
    public static void launch(Activity activity, StartType type) {
        activity.startActivity(new Intent(activity, PurchaseActivity.class).putExtra("from", type.value));
    }

    /**
     * first says whether the delivered subscription block is shown on this visit. second is the
     * subscription whose name and purchaseConfig drive the page. Both are set in onCreate and read
     * by the pay callbacks.
     */
    public Pair<Boolean, SubscriptionInfo> purchaseInfo;
    public View closeButton;
    public LoadingDialog loadingDialog;
    public StartType fromSource;
    /**
     * Assigned only when the delivered block is shown, so the retention branches (Second entrance,
     * cancel takeover, back gating) are skipped for the default offer.
     */
    public RetentionCallback maskWidget;

    /**
     * Static so the anonymous pay callback can close the dialog; clearing the field stops a later
     * subscribe from dismissing it again.
     */
    public static void dismissLoading(PurchaseActivity extActivity) {
        if(extActivity.loadingDialog != null) {
            extActivity.loadingDialog.dismiss();
            extActivity.loadingDialog = null;
        }
    }

    public void subscribe(final String productId) {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        StartType startType = fromSource;
        // When the retention mask says it should show, the attempt is credited to the Second
        // entrance instead of the page's own; a final copy freezes the choice for the callbacks.
        if (maskWidget != null && maskWidget.shouldShowMask(this)) {
            startType = StartType.Second;
        }
        final StartType finalStartType = startType;
        AppUtils.reportClick(productId, finalStartType);
        BillingManager.instance.pay(this, productId, new BillingCache.PayCallback() {
            @Override
            public void onPayFailed(ProductInfo product, int errorCode) {
                dismissLoading(PurchaseActivity.this);
                Toast.makeText(PurchaseActivity.this, R.string.sub_failed, Toast.LENGTH_SHORT).show();

                EventBuilder track = new EventBuilder(7);
                track.setEntrance(finalStartType.value);
                // The value is "2" for the delivered block and "1" for the default offer;
                // relevancy "1" marks a failure, while a cancel sends "2".
                track.value = purchaseInfo.first ? "2":"1";
                track.relevancy = "1";
                track.send();
            }

            @Override
            public void onPayCancelled() {
                dismissLoading(PurchaseActivity.this);

                // If the mask takes the cancellation for the retention config, neither the toast
                // nor the cancel event is sent.
                if (maskWidget != null && maskWidget.shouldPurchase(PurchaseActivity.this, purchaseInfo.second.retentionConfig)) {
                    // the retention mask takes over
                } else {
                    Toast.makeText(PurchaseActivity.this, R.string.sub_failed, Toast.LENGTH_SHORT).show();

                    EventBuilder track = new EventBuilder(7);
                    track.setEntrance(finalStartType.value);
                    track.value = purchaseInfo.first ? "2":"1";
                    track.relevancy = "2";
                    track.send();
                }
            }

            @Override
            public void onOrderReady(PaymentOrder order) {
                // A null order still gets the success toast and the exit; only the success report
                // is skipped.
                if (order != null) {
                    AppUtils.reportSubscribeSuccess(order, finalStartType);
                }
                Toast.makeText(PurchaseActivity.this, R.string.sub_success, Toast.LENGTH_SHORT).show();
                dismissLoading(PurchaseActivity.this);
                // Goes through the same gate as the back key, so while isSubscribed is false a
                // hidden close button or the mask can still keep the page open.
                onBackPressed();
            }
        });
    }

    /**
     * With giveCountdown, payment is put off: the product is stored as the tips widget's jump
     * target, and the widget's timer and view start instead of subscribe.
     */
    public void startSubscribe(String productId, boolean giveCountdown) {
        if (!giveCountdown) {
            subscribe(productId);
        } else {
            SubCountdownTipsWidget tipsWidget = (SubCountdownTipsWidget) findViewById(R.id.countdown_tips);
            tipsWidget.jumpTarget = productId;
            tipsWidget.countDownTimer.start();
            tipsWidget.setVisibility(View.VISIBLE);
        }
    }

    public final void exitPage() {
        // These two entrances come from the splash flow, whose activities finish themselves, so
        // the main screen is opened explicitly instead of going back.
        if(fromSource == StartType.NoFirstStart || fromSource == StartType.FirstStart) {
            startActivity(RealMainActivity.createIntent(this));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        fromSource = StartType.FirstStart;

        super.onCreate(savedInstanceState);
        String from = getIntent().getStringExtra("from");
        for (StartType type : StartType.values()) {
            if (type.value.equals(from)) {
                fromSource = type;
                break;
            }
        }

        SubscriptionManager subscriptionManager = CoreModule.instance.getPurchaseHandler();
        Objects.requireNonNull(subscriptionManager);
        boolean showSubscribeBlock;
        // The checks run in order: past billing, then an active subscription, then a delivered
        // subscription with purchaseConfig; only the last branch can set showSubscribeBlock to
        // true.
        if(BillingManager.instance.store.haveBilling) {
            showSubscribeBlock = false;
            if(AppConfig.debug) AppUtils.logDebug("Purchase", "曾经购买过VIP，不展示下发订阅");
        } else if(BillingManager.instance.isSubscribed()) {
            showSubscribeBlock = false;
            if(AppConfig.debug) AppUtils.logDebug("Purchase", "VIP用户，不展示下发订阅");
        } else if(subscriptionManager.currentSub != null && subscriptionManager.currentSub.purchaseConfig != null) {
            if(AppConfig.debug) AppUtils.logDebug("Purchase", "总展示次数："+subscriptionManager.showTotalCount+"， 下发： "+subscriptionManager.currentSub.purchaseConfig.showTotalCount);
            // The lifetime cap is checked first. For example, a showTotalCount of 5 against a
            // configured 5 stops here without touching the daily window.
            if(subscriptionManager.showTotalCount >= subscriptionManager.currentSub.purchaseConfig.showTotalCount) {
                showSubscribeBlock = false;
                if(AppConfig.debug) AppUtils.logDebug("Purchase", "总展示次数超限， 不展示下发订阅");
            } else {
                // The daily window lasts 86,400,000 ms from firstShowTime. Once it has passed, the
                // window restarts now and the daily count is reset to 0 and saved before the check
                // below. For example, a window that began 25 hours ago with 3 shows and a limit of
                // 2 restarts at 0, so the block is shown.
                if(System.currentTimeMillis() - subscriptionManager.firstShowTime > 24*3600*1000) {
                    if(AppConfig.debug) AppUtils.logDebug("Purchase", "订阅展示间隔事件大于一天，清空展示记录");
                    subscriptionManager.firstShowTime = System.currentTimeMillis();
                    subscriptionManager.currentDayShowCount = 0L;
                    subscriptionManager.prefs.commitAll(new Pair<>("first_show_time", subscriptionManager.firstShowTime), new Pair<>("current_day_show_count", subscriptionManager.currentDayShowCount));
                }
                if(AppConfig.debug) AppUtils.logDebug("Purchase", "当天展示次数："+subscriptionManager.currentDayShowCount+"， 下发： "+subscriptionManager.currentSub.purchaseConfig.showCount);
                if(subscriptionManager.currentDayShowCount < subscriptionManager.currentSub.purchaseConfig.showCount) {
                    showSubscribeBlock = true;
                } else {
                    showSubscribeBlock = false;
                    if(AppConfig.debug) AppUtils.logDebug("Purchase", "当天展示次数超限， 不展示下发订阅");
                }
            }
        } else {
            showSubscribeBlock = false;
            if(AppConfig.debug) AppUtils.logDebug("Purchase", "没有获取到合适的订阅样式， 不展示下发订阅");
        }
        // When the block is not shown, the default payInfo is used; second stays null if neither
        // is available.
        this.purchaseInfo = new Pair<>(showSubscribeBlock, showSubscribeBlock ? subscriptionManager.currentSub : subscriptionManager.payInfo);
        // With nothing to offer, the page closes itself, first opening the main screen for
        // splash-flow entrances.
        if(purchaseInfo.second == null) {
            switch (fromSource) {
                case NoFirstStart:
                case FirstStart:
                    startActivity(RealMainActivity.createIntent(this));
                    break;
            }
            finish();
            return;
        }

        setContentView(R.layout.activity_purchase);
        closeButton = findViewById(R.id.close);

        String productId = purchaseInfo.second.name;
        Tracker tracker = Tracker.getInstance();
        // The A/B group is set only while empty, taking the first product shown. It is saved in
        // the track_info preferences, and the event sender gets a new AbTestTask before sending
        // restarts.
        if (TextUtils.isEmpty(tracker.abTestGroup)) {
            tracker.abTestGroup = productId;
            SharedPreferences sharedPreferences = AppRuntime.context.getSharedPreferences("track_info", 0);
            String abTest = tracker.abTestGroup;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (!TextUtils.isEmpty("a_b_te_st") && abTest != null) {
                editor.putString("a_b_te_st", abTest);
            }
            editor.commit();
            InitTask task = EventTracker.instance.taskRunner.sender;
            task.abTestTask = new AbTestTask(task.context, tracker.abTestGroup);
            EventTracker.instance.taskRunner.startSending();
            if (AppConfig.debug) AppUtils.logDebug("Clean-APP", "更新ABTest： " + tracker.abTestGroup);
        }

        // The counters go up only when the delivered block is actually shown, and are saved at
        // once so the caps above hold across launches.
        if (purchaseInfo.first) {
            subscriptionManager.showTotalCount += 1L;
            subscriptionManager.currentDayShowCount += 1L;
            subscriptionManager.prefs.commitAll(new Pair<>("show_total_count", subscriptionManager.showTotalCount), new Pair<>("current_day_show_count", subscriptionManager.currentDayShowCount));

            maskWidget = (RetentionCallback) findViewById(R.id.mask_core);
        }

        AppUtils.logDebug("Clean-APP", "from: " + fromSource + ", " + productId);

        closeButton.setOnClickListener(new PurchaseClickListener(this));

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        SubscribeFragment subscribeFragment = new SubscribeFragment();
        subscribeFragment.config = purchaseInfo.second.purchaseConfig;
        subscribeFragment.tracker = fromSource;
        transaction.replace(R.id.fragment_layout, subscribeFragment, null);
        transaction.commit();

        AppUtils.reportSubscribeShow(fromSource, purchaseInfo.first);
    }

    @Override
    public void onBackPressed() {
        // Subscribed users always leave. Otherwise the key is ignored while the close button is
        // hidden, and, when the mask exists, unless shouldRetain returns true.
        if(!BillingManager.instance.isSubscribed()) {
            if(closeButton.getVisibility() != View.VISIBLE) {
                return;
            }
            if(maskWidget != null && !maskWidget.shouldRetain(this)) {
                return;
            }
        }
        exitPage();
    }
}
