/*
 * Runs the Alipay payV2 call with the given order string, then hands the parsed result to
 * AlipayResultHandler on the UI thread.
 */
package app.billing.alipay;

import android.app.Activity;

import app.lifecycle.AppRuntime;

import com.alipay.sdk.app.PayTask;

public final class AlipayPayTask implements Runnable {
	public final AlipayBase cache;
	public final Activity activity;
	public final String orderInfo;

	public AlipayPayTask(AlipayBase cache, Activity activity, String orderInfo) {
		this.cache = cache;
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	@Override
	public final void run() {
		PayTask task = new PayTask(activity);
		AlipayBase.PayResult result = new AlipayBase.PayResult(task.payV2(orderInfo, true));

		// runOnUiThread runs the handler inline if this is already the main thread, and posts it
		// otherwise.
		AppRuntime.runOnUiThread(new AlipayResultHandler(cache, result));
	}
}
