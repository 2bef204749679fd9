/*
 * Empty event type with no fields; its class alone identifies the event.
 */
package app.ad.event;

public class AdLoadEvent {
}
