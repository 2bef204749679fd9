/*
 * Logs failed requests: the server's body when one came back, otherwise a timeout notice. The
 * service passed to the constructor is not kept, and nothing here retries.
 */
package app.cache.update;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import app.storage2.log.Logger;

/**
 * 请求服务器端出错时所做的处理工作。
 */
public class CacheRequestErrorListener implements Response.ErrorListener {

	public CacheRequestErrorListener(CacheUpdateService netwrokService) {
	}

	@Override
	public void onErrorResponse (VolleyError error) {
		NetworkResponse response = error.networkResponse;

		if (null != response) {
			// The body bytes are decoded with the platform default charset.
			Logger.log("Admin1", "network error: " + new String(response.data));
		}

		// Timeout is logged only with no response and an error exactly of class TimeoutError.
		if ((null == response) && error.getClass().equals(TimeoutError.class)) {
			Logger.log("Admin1", "request timeout!");
		}
	}
}
