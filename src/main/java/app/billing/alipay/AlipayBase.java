/*
 * Parses the result map returned by the Alipay SDK into a PayStatus and, when present, the order
 * details of the trade response.
 */
package app.billing.alipay;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public abstract class AlipayBase {

	public static class PayResult {
		public PayStatus status;
		public PayOrderInfo order;

		public PayResult(Map<String, String> map) {
			try {
				// A missing or non-numeric resultStatus throws and is caught below, giving OTHER;
				// a number that matches no code also stays OTHER.
				int statusValue = Integer.parseInt(map.get("resultStatus"));

				PayStatus defaultStatus = PayStatus.OTHER;
				for (PayStatus temp : PayStatus.values()) {
					if (temp.code == statusValue) {
						defaultStatus = temp;
						break;
					}
				}
				status = defaultStatus;
			} catch (Exception ex) {
				status = PayStatus.OTHER;
				ex.printStackTrace();
			}

			try {
				String s = map.get("result");
				// The order stays null when result is empty, unparseable or lacks the response
				// object.
				if (!TextUtils.isEmpty(s)) order = new PayOrderInfo(new JSONObject(s).optJSONObject("alipay_trade_app_pay_response"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public String toString() {
			return "PayResult{" +
					"resultStatus=" + status +
					", orderInfo=" + order +
					'}';
		}
	}
}
