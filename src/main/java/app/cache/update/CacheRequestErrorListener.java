package app.cache.update;

import c.c.b.k;
import c.c.b.o;
import c.c.b.r;
import c.c.b.s;

import app.storage2.log.Logger;

/**
 * 请求服务器端出错时所做的处理工作。
 */
public class CacheRequestErrorListener implements o.a_2 {

	/**
	 * The service is not kept; errors are only logged.
	 */
	public CacheRequestErrorListener(CacheUpdateService netwrokService) {
	}

	@Override
	public void a (s error) {
		k response = error.a;

		if (null != response) {
			Logger.log("Admin1", "network error: " + new String(response.b));
		}

		// Timeout is logged only with no response and an error exactly of class r.
		if ((null == response) && error.getClass().equals(r.class)) {
			Logger.log("Admin1", "request timeout!");
		}
	}
}
