/*
 * Receives the raw bytes of the cache-path request. It turns them into text through the service's
 * readResponse and posts a CacheDataUpdateTask with that text to the application handler.
 */
package app.cache.update;

import com.android.volley.Response;

import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import java.io.ByteArrayInputStream;

/**
 * 从服务器获取缓存路径数据的响应监听器
 */
public class CachePathResponseListener implements Response.Listener<byte[]> {

	public final CacheUpdateService manager;

	public CachePathResponseListener(CacheUpdateService netwrokService) {
		manager = netwrokService;
	}

	@Override
	public void onResponse (byte[] bytes) {
		ByteArrayInputStream input = new ByteArrayInputStream(bytes);
		String content = manager.readResponse(input);

		Logger.log("Admin1", "cache path response");

		// A null result from readResponse drops the response: no update runs and no finished event
		// is posted.
		if (null != content) {    // 投递后续处理任务
			CleanApplication.handler.post(new CacheDataUpdateTask(this, content));
		}
	}
}
