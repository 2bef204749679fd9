/*
 * Generic single-callback interface named after EventBus's main-thread handler-method convention.
 */
package app.event.bus;

public interface MainThreadEventListener<T>
{
    void onEventMainThread(T event);
}
