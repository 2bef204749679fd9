/*
 * Adds each path posted on the event bus to the shared ResidueCache, but only while the cache is
 * busy or the RESIDUE category is not yet done; other paths are dropped.
 */
package app.clean.scan;

import cleanup.scan.events.ScanCategory;
import app.event.bus.MainThreadEventListener;
import app.ads.events.load.KeyHolder;

public class ResidueAddListener implements MainThreadEventListener<KeyHolder> {
    public final ResidueCache cache;

    public ResidueAddListener(ResidueCache cache2) {
        this.cache = cache2;
    }

    @Override
    public void onEventMainThread(KeyHolder keyHolder) {
        String path = keyHolder.key;
        if (this.cache.isBusy || !ScanCategory.RESIDUE.done) {
            this.cache.residuePaths.add(path);
        }
    }
}
