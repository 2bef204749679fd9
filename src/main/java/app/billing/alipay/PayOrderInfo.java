/*
 * Copies the fields of the trade response JSON into strings for the result and retry handlers and
 * for logging.
 */
package app.billing.alipay;

import org.json.JSONObject;

public class PayOrderInfo {
	public JSONObject json;
	public String outTradeNo;
	public String tradeNo;
	public String totalAmount;
	public String sellerId;
	public String msg;
	public String timestamp;
	public String code;

	/**
	 * optString turns each missing key into an empty string, so a missing code fails the "10000"
	 * check instead of throwing; a null json throws, which PayResult catches, leaving its order
	 * null.
	 */
	public PayOrderInfo(JSONObject json) {
		this.json = json;

		outTradeNo = json.optString("out_trade_no");
		tradeNo = json.optString("trade_no");
		totalAmount = json.optString("total_amount");
		sellerId = json.optString("seller_id");
		msg = json.optString("msg");
		timestamp = json.optString("timestamp");
		code = json.optString("code");
	}

	@Override
	public String toString() {
		return "PayOrderInfo{" +
				"code='" + code + '\'' +
				", msg='" + msg + '\'' +
				", out_trade_no='" + outTradeNo + '\'' +
				", trade_no='" + tradeNo + '\'' +
				", total_amount='" + totalAmount + '\'' +
				", seller_id='" + sellerId + '\'' +
				", timestamp='" + timestamp + '\'' +
				'}';
	}
}
