/*
 * Creates a payment order on the server for a chosen product. The returned order string goes to
 * OrderSuccessTask on the UI thread; any failure goes to OrderFailureTask and is reported to
 * Tracker. createOrder must run first, because it stores the product that OrderSuccessTask reads.
 */
package billing.request;

import android.text.TextUtils;

import app.config.AppConfig;
import app.lifecycle.AppRuntime;
import billing.model.ProductInfo;
import app.track.Tracker;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderRequest extends ApiRequest {
    public ProductInfo product;
    public OrderListener listener;

    public interface OrderListener {
    }

    public CreateOrderRequest(OrderListener orderListener) {
        super("cn/trade/alipay/app/pay/period/create");
        this.listener = orderListener;
    }

    public void createOrder(ProductInfo productInfo) {
        try {
            this.product = productInfo;
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("app_id", AppConfig.appId);
            jSONObject.put("device_id", AppUtils.getAndroidId());
            jSONObject.put("order_cycle", productInfo.cycle);
            jSONObject.put("order_price", productInfo.price);
            jSONObject.put("order_sku", productInfo.sku);
            jSONObject.put("order_type", productInfo.type);
            // Only a "trial" product sends its discounted price; every other type sends "0".
            jSONObject.put("order_price_dis", "trial".equals(productInfo.type) ? productInfo.priceDiscounted : "0");
            sendPost(jSONObject);
        } catch (JSONException e) {
            onError(e);
        }
    }

    @Override
    public void onError(Exception exc) {
        StringBuilder sb = new StringBuilder();
        sb.append("handleFailed: ");
        sb.append(exc);
        AppUtils.logDebug("Clean-APP", sb.toString());
        // The UI callback needs a listener, but the Tracker report is sent either way.
        if (this.listener != null) {
            AppRuntime.runOnUiThread(new OrderFailureTask(this, exc));
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("CreateOrder", exc.getLocalizedMessage());
        Tracker.reportEventMap("billing", hashMap);
    }

    @Override
    public void onSuccess(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            // Any path that does not reach OrderSuccessTask, such as a failed code, an empty
            // order_str, a null listener or unparsable JSON, falls through to onError with a fixed
            // message.
            if (isSuccess(jSONObject)) {
                String optString = jSONObject.optString("order_str");
                if (!TextUtils.isEmpty(optString) && this.listener != null) {
                    AppRuntime.runOnUiThread(new OrderSuccessTask(this, optString));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onError(new Exception("请求或解析失败"));
    }
}
