/*
 * Empties the shared residue path list when the RESIDUE scan category is posted and the cache is
 * not busy.
 */
package app.clean.scan;

import cleanup.scan.events.ScanCategory;
import app.event.bus.MainThreadEventListener;

import java.util.Iterator;

public class ResidueClearListener implements MainThreadEventListener<ScanCategory> {
    public final ResidueCache cache;

    public ResidueClearListener(ResidueCache cache2) {
        this.cache = cache2;
    }

    @Override
    public void onEventMainThread(ScanCategory scanCategory) {
        // While isBusy is true the list is kept, so paths added by ResidueAddListener survive the
        // category event.
        if (!this.cache.isBusy && scanCategory.equals(ScanCategory.RESIDUE)) {
            Iterator<String> it = this.cache.residuePaths.iterator();
            while (it.hasNext()) {
                String path = it.next();
            }
            this.cache.residuePaths.clear();
        }
    }
}
