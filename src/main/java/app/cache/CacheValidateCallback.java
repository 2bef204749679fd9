/*
 * Decides after a HEAD request whether the loader's cached data is still current. The cache is
 * kept only when the response succeeds and its Content-MD5 equals the stored key. Any other
 * outcome, including a network failure, calls fetch.
 */
package app.cache;

import android.util.Pair;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class CacheValidateCallback implements Callback {
    public final CachedRemoteLoader loader;
    public final Pair<String, byte[]> cachedPair;

    public CacheValidateCallback(CachedRemoteLoader loader, Pair<String, byte[]> cachedPair) {
        this.loader = loader;
        this.cachedPair = cachedPair;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Content-MD5 与本地缓存一致时沿用缓存
        if (response.isSuccessful() && cachedPair.first.equals(response.header("Content-MD5"))) {
            return;
        }
        this.loader.fetch();
    }

    @Override
    public void onFailure(Call call, IOException e) {
       loader.fetch();

    }
}
