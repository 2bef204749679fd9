/*
 * On each CacheScanStateA event on the main thread, sets flagOne on the service held by its
 * ScanFlags owner. Nothing here clears the flag.
 */
package c.g.a.g.f.scan;

import app.event.bus.MainThreadEventListener;
import cleanup.scan.events.CacheScanStateA;

public class ScanFlagOneSubscriber implements MainThreadEventListener<CacheScanStateA> {
    public final CleanService.ScanFlags owner;

    public ScanFlagOneSubscriber(CleanService.ScanFlags service) {
        owner = service;
    }

    @Override
    public void onEventMainThread(CacheScanStateA event) {
        owner.service.flagOne = true;
    }
}
