/*
 * Generic single-callback interface named after EventBus's asynchronous handler-method convention.
 */
package app.event.bus;

public interface AsyncEventListener<T>
{
    void onEventAsync(T event);
}
