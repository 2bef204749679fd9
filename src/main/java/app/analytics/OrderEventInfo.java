/*
 * Event variant for orders: order fields are set on the public members after construction, and
 * persist copies the non-empty ones into orderProperties, makes that the event's properties and
 * stores it as a normal event.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEventInfo extends EventInfo {
    public String orderNo;
    public String orderSku;
    public String orderType;
    public String orderCycle;
    public String orderPrice;
    public String orderCurrency;
    public String orderEntra;
    /**
     * Created once per object, so calling persist twice puts the same fields again into the same
     * object.
     */
    public JSONObject orderProperties = new JSONObject();

    public OrderEventInfo(Context context, String userId, String abTestId, String keyName) {
        super(context, userId, abTestId, keyName, null);
    }

    @Override
    public Pair<String, JSONObject> persist() {
        putOrderField("order_no", orderNo);
        putOrderField("order_sku", orderSku);
        // Title, status and purchase time are passed as null, which putOrderField skips, so those
        // keys are never written.
        putOrderField("order_title", null);
        putOrderField("order_type", orderType);
        putOrderField("order_status", null);
        putOrderField("order_cycle", orderCycle);
        putOrderField("order_price", orderPrice);
        putOrderField("order_currency", orderCurrency);
        putOrderField("order_purchase_time", null);
        putOrderField("order_entra", orderEntra);
        properties = orderProperties;
        return super.persist();
    }

    /**
     * The first argument is the JSON key and the second the value; the pair is added only when
     * both are non-empty, and on a JSONException the field is dropped after printing.
     */
    public void putOrderField(String orderNo, String orderEntra) {
        if (!TextUtils.isEmpty(orderEntra) && !TextUtils.isEmpty(orderNo)) {
            try {
                orderProperties.put(orderNo, orderEntra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // Title, status and purchase time always print as null here.
        return "SubEventInfo{" +
                "properties=" + properties +
                ", "+"oder_no='" + orderNo + '\'' +
                ", order_sku='" + orderSku + '\'' +
                ", order_title='" + null + '\'' +
                ", order_type='" + orderType + '\'' +
                ", order_status='" + null + '\'' +
                ", order_cycle='" + orderCycle + '\'' +
                ", order_price='" + orderPrice + '\'' +
                ", order_currency='" + orderCurrency + '\'' +
                ", order_purchase_time='" + null + '\'' +
                ", order_entra='" + orderEntra + '\'' +
                ", jsonObject=" + orderProperties +
                '}';
    }
}
