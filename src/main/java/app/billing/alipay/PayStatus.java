package app.billing.alipay;

public enum PayStatus {

	/**
	 * 支付成功
	 */
	SUCCESS(9000),
	/**
	 * 正在处理
	 */
	HANDLEING(8000),
	/**
	 *  支付失败
	 */
	FAILED(4000),
	/**
	 * 重复支付
	 */
	REPEAT(5000),
	/**
	 * 取消支付
	 */
	CANCEL(6001),
	/**
	 * 支付出错
	 */
	ERROR(6002),
	/**
	 * 结果未知
	 */
	UNKNOWN(6004),
	/**
	 * 其他状态或结果解析失败
	 */
	OTHER(-1);

	/**
	 * Matched against the parsed resultStatus; OTHER is the fallback for any unmatched value.
	 */
	public int code;

	private PayStatus(int code) {
		this.code = code;
	}


}
