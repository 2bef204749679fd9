/*
 * Generic single-callback interface named after EventBus's background-thread handler-method
 * convention.
 */
package app.event.bus;

public interface BackgroundEventListener<T>
{
    void onEventBackgroundThread(T event);
}
