package app.storage2;

import android.app.usage.UsageEvents;

/**
 * One Event that usage queries fill in place.
 */
public class UsageEventHolder {
    public static final UsageEvents.Event sharedEvent = new UsageEvents.Event();
}
