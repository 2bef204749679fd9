/*
 * Offers a VIP upgrade and receives the payment outcome. Construction reports a subscription show,
 * and onCreate reports the display and wires the close and try buttons. VipTipsClickListener shows
 * a LoadingDialog and starts payment with this dialog as PayCallback. On success both dialogs
 * close; on cancel or failure only the loading dialog closes and an event is sent, so the user can
 * try again.
 */
package c.g.a.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.lifecycle.AppRuntime;
import app.billing.core.BillingCache;
import billing.model.PaymentOrder;
import billing.model.ProductInfo;
import app.track.EventBuilder;
import c.g.a.ui.model.StartType;
import app.util.AppUtils;

import com.pelmezo.cleanmst.R;

public class VipTipsDialog extends Dialog implements BillingCache.PayCallback {
    /**
     * Passed both to the click reporter and to BillingManager.pay.
     */
    public String accountName;
    /**
     * Set by VipTipsClickListener and cleared by dismissLoading; null means no loading dialog is
     * tracked.
     */
    public LoadingDialog loadingDialog;
    /**
     * Fixed entry point for every report here; its value is sent as the event entrance.
     */
    public StartType productType = StartType.HomeSpecialSigning;

    public VipTipsDialog(Context context, String str) {
        super(context, R.style.Theme_Clean_NoActionBar_Dialog);
        this.accountName = str;
        setCancelable(false);
        // Reported in the constructor, so it counts creation even if show is never called.
        AppUtils.reportSubscribeShow(this.productType, true);
    }

    /**
     * Nulls the field after dismissing, so repeated calls after the first do nothing.
     */
    public final void dismissLoading() {
        LoadingDialog loadingDialog2 = this.loadingDialog;
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
            this.loadingDialog = null;
        }
    }

    @Override // android.app.Dialog
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Bound by method reference to the close view, and calls the base dismiss directly.
     */
    public void onCloseClick(View view) {
        super.dismiss();
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_home_open_vips_tips);
        // When AppUtils.sdkReady is false, the tips view gets a fixed message in place of the
        // layout text.
        if (!AppUtils.sdkReady) {
            ((TextView) findViewById(R.id.tips)).setText("您已是普通VIP用户！拥有广告免费解锁功能权利，升级成超级VIP可去除广告，解锁所有素材，马上去升级吧！");
        }
        findViewById(R.id.close).setOnClickListener(this::onCloseClick);
        findViewById(R.id.try_btn).setOnClickListener(new VipTipsClickListener(this));
        AppUtils.reportDisplay(this.accountName, this.productType);
    }

    @Override // app.billing.core.BillingCache.PayCallback
    public void onOrderReady(PaymentOrder paymentOrder) {
        // A null order skips only the success report; the toast and both closes still happen.
        if (paymentOrder != null) {
            AppUtils.reportSubscribeSuccess(paymentOrder, this.productType);
        }
        Toast.makeText(AppRuntime.getTopActivity(), R.string.sub_success, 0).show();
        dismissLoading();
        // This dialog closes only after the loading dialog, so the loading one is not left on the
        // top activity.
        super.dismiss();
    }

    @Override // app.billing.core.BillingCache.PayCallback
    public void onPayCancelled() {
        dismissLoading();
        Toast.makeText(AppRuntime.getTopActivity(), R.string.sub_failed, 0).show();
        EventBuilder eventBuilder = new EventBuilder(7);
        eventBuilder.setEntrance(this.productType.value);
        // The cancel and failure events differ only in relevancy: "2" here and "1" in onPayFailed.
        eventBuilder.relevancy = "2";
        eventBuilder.send();
    }

    @Override // app.billing.core.BillingCache.PayCallback
    public void onPayFailed(ProductInfo productInfo, int code) {
        dismissLoading();
        Toast.makeText(AppRuntime.getTopActivity(), R.string.sub_failed, 0).show();
        EventBuilder eventBuilder = new EventBuilder(7);
        eventBuilder.setEntrance(this.productType.value);
        eventBuilder.relevancy = "1";
        eventBuilder.send();
    }
}
