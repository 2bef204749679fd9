/*
 * Persists a PaymentOrder by rewriting the whole order file, a Base64-encoded JSON array. Each
 * entry has order_status 0 and, under "info", an object with the info and pay_result keys that
 * PaymentOrder's JSON constructor reads.
 */
package billing.request;

import android.util.Base64;

import billing.model.PaymentOrder;
import app.cache.FileIoUtils;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SaveOrderTask implements Runnable {

        public final PaymentOrder order;

        public SaveOrderTask(PaymentOrder paymentOrder) {
            this.order = paymentOrder;
        }

        // Appends the order to the Base64-encoded order list on disk.
        @Override
        public final void run() {
            PaymentOrder paymentOrder = this.order;
            JSONArray jSONArray = new JSONArray();
            try {
                // A missing, non-Base64 or non-JSON file leaves the empty array, so the old
                // contents are replaced by this single order.
                jSONArray = new JSONArray(new String(Base64.decode(FileIoUtils.readText(OrderFileConfig.orderFilePath), 0)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject jSONObject = new JSONObject();
            try {
                Objects.requireNonNull(paymentOrder);
                JSONObject jSONObject2 = new JSONObject();
                try {
                    jSONObject2.put("info", paymentOrder.productInfo.json);
                    jSONObject2.put("pay_result", paymentOrder.payResult.json);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                jSONObject.put("info", jSONObject2);
                jSONObject.put("order_status", 0);
            } catch (Exception ignored) {
            }
            jSONArray.put(jSONObject);
            // Flag 0 is Base64.DEFAULT, matching the decode above; the full array is rewritten on
            // every save.
            FileIoUtils.writeBytes(Base64.encode(jSONArray.toString().getBytes(), 0), OrderFileConfig.orderFilePath);
        }
    }
