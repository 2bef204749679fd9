/*
 * Serves a CachedRemoteLoader from its disk cache. A readable cache entry is decrypted and
 * delivered through onData straight away, and a HEAD request to the same URL is then handed to
 * CacheValidateCallback to decide whether to refetch. An empty or unreadable entry goes straight
 * to fetch.
 */
package app.cache;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import app.util.AppUtils;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 先读本地缓存；有缓存时先交给 loader，再用 HEAD 请求比对 Content-MD5 决定是否重新拉取
 */
public final class CacheReadTask implements Runnable {
    public final CachedRemoteLoader loader;

    public CacheReadTask(CachedRemoteLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        final CachedRemoteLoader loader = this.loader;
        String cachePath = loader.cachePath;
        Pair<String, byte[]> cache;
        try {
            // The cache file holds a JSON object whose key is the Content-MD5 of the stored body
            // and whose value is that body in Base64; a missing file gives null and is treated
            // like an empty one.
            String text = FileIoUtils.readText(cachePath);
            if (!TextUtils.isEmpty(text)) {
                JSONObject json = new JSONObject(text);
                // A missing field or bad Base64 throws into the catch, so a corrupt file also
                // falls back to fetch.
                String key = json.getString("key");
                String value = json.getString("value");
                cache = new Pair<>(key, Base64.decode(value, Base64.DEFAULT));
            } else {
                cache = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cache = null;
        }
        if (cache == null) {
            loader.fetch();
        } else {
            // Cached data is delivered before it is validated, so onData can run twice per load:
            // once here and again if the HEAD check leads to fetch.
            loader.onData(AppUtils.desDecrypt(loader.compressed, cache.second));
            loader.client.newCall(
                    new Request.Builder()
                            .url(loader.url)
                            .method("HEAD", null)
                            .build()
            ).enqueue(new CacheValidateCallback(loader, cache));
        }
    }
}
