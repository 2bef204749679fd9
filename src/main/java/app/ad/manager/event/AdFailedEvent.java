/*
 * Empty event class signalling an ad failure. AdManager has a handler for it.
 */
package app.ad.manager.event;

public class AdFailedEvent {
}
