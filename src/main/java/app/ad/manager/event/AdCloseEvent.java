/*
 * Empty event class that signals an ad close, identified by its type alone.
 */
package app.ad.manager.event;

public class AdCloseEvent {
}
