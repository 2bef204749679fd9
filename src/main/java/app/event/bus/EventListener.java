/*
 * Generic single-callback interface named after EventBus's default posting-thread handler-method
 * convention.
 */
package app.event.bus;

public interface EventListener<T>
{
    void onEvent(T event);
}
