package app.analytics2;

import java.util.ArrayList;
import java.util.List;

/**
 * A store loaded once at start: AppConfig's worker thread calls load() on every cache built so far,
 * then onInit() on each, then posts ViewModelStub.
 */
public abstract class BaseCache {
    public static final List<BaseCache> caches = new ArrayList<>();

    public BaseCache() {
        synchronized (caches) {
            caches.add(this);
        }
    }

    public abstract void load();

    public abstract void onInit();

    public abstract void release();
}
