package ad.manager;

import android.content.Context;

/**
 * Stand-in for the ad SDK's cache of loaded ads: the ad service is not rebuilt, so it caches none.
 */
public class AdCacheManager {
    private static AdCacheManager instance;

    public final Context context;

    private AdCacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdCacheManager(context);
        }
        return instance;
    }
}
