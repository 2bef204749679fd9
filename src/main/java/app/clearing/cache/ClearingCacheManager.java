/*
 * Lazily creates one shared ClearingCacheManager on the first getInstance call; it holds only the
 * enabled and initialized flags.
 */
package app.clearing.cache;

public class ClearingCacheManager {
    public static ClearingCacheManager instance;
    public boolean enabled = false;
    public volatile boolean initialized = false;


    public static ClearingCacheManager getInstance() {
        if (instance == null) {
            instance = new ClearingCacheManager();
        }
        return instance;
    }
}
