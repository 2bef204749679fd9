/*
 * Empty event class that identifies an ad click on the event bus and carries no data.
 */
package app.ad.manager.event;

public class AdClickEvent {
}
