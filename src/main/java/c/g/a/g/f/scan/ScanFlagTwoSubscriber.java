/*
 * On each CacheScanStateB event on the main thread, sets flagTwo on the service held by its
 * ScanFlags owner. Nothing here clears the flag.
 */
package c.g.a.g.f.scan;

import app.event.bus.MainThreadEventListener;
import cleanup.scan.events.CacheScanStateB;

public class ScanFlagTwoSubscriber implements MainThreadEventListener<CacheScanStateB> {
    public final CleanService.ScanFlags owner;

    public ScanFlagTwoSubscriber(CleanService.ScanFlags service) {
        owner = service;
    }

    @Override
    public void onEventMainThread(CacheScanStateB event) {
        owner.service.flagTwo = true;
    }
}
