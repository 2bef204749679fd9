/*
 * Delayed status re-query: while an activity is still tracked it starts a fresh StatusRefresher
 * with no callback or order, so the order is not delivered again.
 */
package app.billing.core;

import app.lifecycle.AppRuntime;
import app.util.AppUtils;

public final class RefreshStatusTask implements Runnable {
	public final StatusRefresher query;

	public RefreshStatusTask(StatusRefresher query) {
		this.query = query;
	}

	@Override
	public final void run() {
		if (AppRuntime.getTopActivity() != null) {
			AppUtils.logDebug("Clean-APP", "刷新用户状态");
			new StatusRefresher(query.cache, null, null).queryUserStatus();
		} else {
			AppUtils.logDebug("Clean-APP", "应用退出不做用户状态处理");
		}
	}
}
