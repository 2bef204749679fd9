/*
 * Base for data sources that download a payload from AppConfig.baseUrl, keep the raw response on
 * disk keyed by its Content-MD5, and pass the result of AppUtils.desDecrypt to the subclass
 * through onData. fetch issues an asynchronous GET. Failures that happen before data is delivered
 * are counted on the CoreModule: the first leads to a CacheReadTask and later ones to a
 * DefaultDialogTask on the UI thread.
 */
package app.cache;

import android.text.TextUtils;
import android.util.Base64;

import app.core.CoreModule;
import app.core.DefaultDialogTask;
import app.config.AppConfig;
import app.lifecycle.AppRuntime;
import app.util.AppUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class CachedRemoteLoader {
    public String cachePath;
    public boolean compressed;
    public String url;
    public OkHttpClient client;

    /**
     * Receives the bytes after AppUtils.desDecrypt; it is called from background callbacks, not
     * the UI thread, and may be called more than once per load.
     */
    public abstract void onData(byte[] bytes);

    public CachedRemoteLoader(String path, String baseName, boolean compressed) {
        // The timestamp query is fixed when the loader is built, so every request from this
        // instance, including HEAD checks and retries, uses the same URL.
        this.url = AppConfig.baseUrl + path + "?current=" + System.currentTimeMillis();
        // For a baseName of feed, the cache file is feed_ plus AppConfig.cacheSuffix plus .data
        // inside the app cache directory.
        File diskPath = new File(AppRuntime.context.getCacheDir(),baseName+"_"+AppConfig.cacheSuffix+".data");
        this.cachePath=diskPath.getPath();
        this.compressed=compressed;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public void fetch() {
        this.client.newCall(new Request.Builder().url(this.url).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        String md5 = response.header("Content-MD5");
                        byte[] bytes = response.body().bytes();
                        String path = CachedRemoteLoader.this.cachePath;
                        // 按 Content-MD5 把原始数据写入本地缓存
                        try {
                            // The entry is written only when the server sent a non-empty
                            // Content-MD5 and a non-empty body, because CacheValidateCallback
                            // compares that header with the stored key; the raw bytes are stored,
                            // not the decrypted ones.
                            if (!TextUtils.isEmpty(md5) && (bytes != null && bytes.length != 0)) {
                                JSONObject json = new JSONObject();
                                json.put("key", md5);
                                json.put("value", Base64.encodeToString(bytes, Base64.DEFAULT));
                                FileIoUtils.writeBytes(json.toString().getBytes(), path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CachedRemoteLoader loader = CachedRemoteLoader.this;
                        loader.onData(AppUtils.desDecrypt(loader.compressed, bytes));
                    } else {
                        // Non-2xx responses and any exception while reading, caching or delivering
                        // are all routed into the same onFailure path.
                        onFailure(call, new IOException("status: " + response.code() + ", " + call.request().url()));
                    }
                } catch (Exception e) {
                    onFailure(call, new IOException(e.getLocalizedMessage()));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The cast requires the concrete loader to be a CoreModule; failures after data
                // has been delivered are only logged.
                CoreModule module = (CoreModule) CachedRemoteLoader.this;
                if (!module.dispatcher.dataDelivered) {
                    module.pendingCount++;
                    if (AppConfig.debugMode) {
                        AppUtils.logError("Clean-APP", "请求数据失败：" + module.pendingCount + ", " + e);
                    }
                    // 第一次失败时重试（先走缓存），之后交给默认处理
                    if (module.pendingCount < 2) {
                        AppRuntime.postToBackgroundDelayed(new CacheReadTask(module), 0);
                    } else {
                        AppRuntime.postToUi(new DefaultDialogTask(module));
                    }
                }
                AppUtils.logError("Clean-APP", e.getLocalizedMessage());
            }
        });
    }
}
