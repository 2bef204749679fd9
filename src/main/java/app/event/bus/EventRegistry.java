/*
 * Registers a batch of subscribers on the application's shared EventBus and remembers them, so a
 * later unregisterAll can remove exactly that batch. The registered list is guarded by its own
 * lock whenever it changes.
 */
package app.event.bus;

import com.pelmezo.cleanmst.CleanApplication;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EventRegistry
{
    public final List<Object> registered;

    public EventBus eventBus;

    public EventRegistry()
    {
        // The bus is read once here, so whatever CleanApplication.eventBus holds at construction
        // time is used for every later call.
        eventBus = CleanApplication.eventBus;
        registered = new ArrayList<>();
    }

    public void registerAll(Object... listeners)
    {
        for (Object listener : listeners)
        {
            // Subscribers already on the bus are skipped and not tracked, so unregisterAll leaves
            // them registered; a repeated argument is also added only once.
            if (!eventBus.isRegistered(listener))
            {
                eventBus.register(listener);
                synchronized (registered)
                {
                    registered.add(listener);
                }
            }
        }
    }

    public void unregisterAll()
    {
        synchronized (registered)
        {
            for (Object listener : registered)
            {
                eventBus.unregister(listener);
            }
            // Clearing means a second call does nothing, and the same registry can register a new
            // batch afterwards.
            registered.clear();
        }
    }
}
