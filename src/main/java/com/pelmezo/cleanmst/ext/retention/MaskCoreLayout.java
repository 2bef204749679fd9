/*
 * A ConstraintLayout overlay that serves as the purchase page's retention mask. shouldPurchase
 * decides whether to show it from the subscription handler's show counters, saves those counters
 * to prefs, then reveals the overlay, styles its buttons from the dialog config and wires the next
 * button to a purchase listener. shouldShowMask and shouldRetain read the overlay's visibility,
 * and shouldRetain also hides it once the close button is visible. The button fields are filled in
 * onFinishInflate, so every callback assumes inflation has finished.
 */
package com.pelmezo.cleanmst.ext.retention;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import app.config.AppConfig;
import app.lifecycle.AppRuntime;
import app.billing.BillingManager;
import app.core.CoreModule;
import app.core.config.RetentionDialogConfig;
import app.core.config.SubscriptionInfo;
import app.payment.config.SubscriptionManager;
import app.util.AppUtils;
import c.g.a.ui.model.StartType;
import app.purchase.retention.MaskClickListener;
import app.purchase.retention.MaskShowRunnable;
import app.purchase.retention.PurchaseClickListener;
import app.purchase.retention.RetentionCallback;
import app.util.StringUtils;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.ext.PurchaseActivity;

import java.util.Objects;

public class MaskCoreLayout extends ConstraintLayout implements RetentionCallback {
  public static final int DEFAULT_STATE = 0;
  public TextView nextButton;
  public View closeButton;
  /**
   * Set after the mask has been displayed; from then on shouldPurchase returns false without
   * touching the counters, so the mask appears at most once per view instance.
   */
  public boolean shown;


  @Override
  public boolean shouldShowMask(PurchaseActivity activity) {
    return getVisibility() == View.VISIBLE;
  }

  @Override
  public boolean shouldPurchase(PurchaseActivity activity,RetentionDialogConfig extra) {
    // 防止显示的时候，后续的处理
    if (getVisibility() == View.VISIBLE) {
      return true;
    } else if (shown) {
      return false;
    }

    SubscriptionManager purchaseHandler = CoreModule.instance.getPurchaseHandler();
    Objects.requireNonNull(purchaseHandler);
    boolean valid = false;
    SubscriptionInfo sub;
    // The limit checks run only when the user is not subscribed and a current subscription exists;
    // otherwise valid stays false.
    if (!BillingManager.instance.isSubscribed() && (sub = purchaseHandler.currentSub) != null) {
      if (sub.retentionConfig == null) {
        if (AppConfig.debug) {
          AppUtils.logDebug("Purchase", "没有获取到挽留页配置");
        }
      } else {
        if (AppConfig.debug) {
          AppUtils.logDebug("Purchase", StringUtils.builder("总展示次数：")
                  .append(purchaseHandler.showTotalCancelCount).append("， 下发： ").append(purchaseHandler.currentSub.retentionConfig.showTotalCount).toString());
        }
        // Lifetime cap: with showTotalCount 3 and three earlier displays, 3 >= 3 and the mask is
        // skipped.
        if (purchaseHandler.showTotalCancelCount >= purchaseHandler.currentSub.retentionConfig.showTotalCount) {
          if (AppConfig.debug) {
            AppUtils.logDebug("Purchase", "总展示次数超限， 不展示下发订阅");
          }
        } else {
          // The daily window starts at firstShowCancelTime, not at midnight: once more than
          // 86,400,000 ms have passed, the window restarts now, the daily count resets to 0, and
          // both are saved before the daily check reads them.
          long timeBlock = 1000L * 60 * 60 * 24;
          if(System.currentTimeMillis() - purchaseHandler.firstShowCancelTime > timeBlock) {
            if (AppConfig.debug) {
              AppUtils.logDebug("Purchase", "订阅展示间隔事件大于一天，清空展示记录");
            }
            purchaseHandler.firstShowCancelTime = System.currentTimeMillis();
            purchaseHandler.currentDayShowCancelCount = 0;
            purchaseHandler.prefs.commitAll(
                    new Pair<>( "first_show_cancel_time", purchaseHandler.firstShowCancelTime),
                    new Pair<>("current_day_show_cancel_count", purchaseHandler.currentDayShowCancelCount));
          }
          if (AppConfig.debug) {
            AppUtils.logDebug("Purchase", StringUtils.builder("当天展示次数：")
                    .append(purchaseHandler.currentDayShowCancelCount).append("， 下发： ").append(purchaseHandler.currentSub.retentionConfig.showCount).toString());
          }

          // The daily cap compares showCount against the count, which may just have been reset
          // above.
          if (purchaseHandler.currentDayShowCancelCount >= purchaseHandler.currentSub.retentionConfig.showCount) {
            if (AppConfig.debug) {
              AppUtils.logDebug("Purchase", "当天展示次数超限， 不展示下发订阅");
            }
          } else {
            valid = true;
          }
        }
      }
    } else {
      if (AppConfig.debug) {
        AppUtils.logDebug("Purchase", "异常调用");
      }
    }
    if (valid) {
      shown = true;
      // Both counters go up and are saved before the view appears, so a display is counted even if
      // the user leaves at once.
      ++purchaseHandler.showTotalCancelCount;
      ++purchaseHandler.currentDayShowCancelCount;
      purchaseHandler.prefs.commitAll(
              new Pair<>("show_total_cancel_count", purchaseHandler.showTotalCancelCount),
              new Pair<>("current_day_show_cancel_count", purchaseHandler.currentDayShowCancelCount));

      if (!TextUtils.isEmpty(extra.cancelBtnTitle)) {
        nextButton.setText(extra.cancelBtnTitle);
      }

      setVisibility(View.VISIBLE);
      closeButton.setAlpha(extra.clsBtnAlpha);

      // With a positive delay such as 3, the close button is hidden and MaskShowRunnable is posted
      // after 3 * 1000 = 3000 ms; with 0 or less the button keeps its current visibility, with the
      // configured alpha.
      if (extra.clsBtnDelayShow > 0) {
        closeButton.setVisibility(View.GONE);
        AppRuntime.postToBackgroundDelayed(new MaskShowRunnable(this), extra.clsBtnDelayShow * 1000);
      }
      nextButton.setOnClickListener(new PurchaseClickListener(activity, extra));
      AppUtils.reportDisplay(extra.cancelId, StartType.Second);
    }
    return valid;
  }


  @Override
  public boolean shouldRetain(PurchaseActivity activity) {
    // A hidden mask returns true. A visible mask returns false, but it is hidden, and the page may
    // be left, only when the close button is already visible, so a back press during the
    // close-button delay is consumed and does nothing.
    if(getVisibility() == View.VISIBLE) {
      if(closeButton.getVisibility() == View.VISIBLE) {
        setVisibility(View.GONE);
        Objects.requireNonNull(activity);
        // Leave the page only when the retention config asks for it
        try {
          boolean closeRetentionEnterHome = activity.purchaseInfo.second.retentionConfig.closeRetentionEnterHome;
          AppUtils.logDebug("Clean-APP", "isCloseRetentionEnterHome: " + closeRetentionEnterHome);
          if (closeRetentionEnterHome) {
            activity.exitPage();
          }
        } catch (Exception e) {
          // A failure anywhere in the nested config chain, such as a null field, ends here, so the
          // mask is hidden but the page stays open.
          e.printStackTrace();
        }
      }
      return false;
    }
    return true;
  }

  public MaskCoreLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    // The callbacks above dereference these fields, so they must not run before inflation
    // finishes.
    closeButton = findViewById(R.id.close);
    nextButton = findViewById(R.id.next);
    closeButton.setOnClickListener(new MaskClickListener(this));
  }
}
