/*
 * Empty event class that AdInitTask posts once ad initialisation is done.
 */
package app.ad.manager.event;

public class AdLoadedEvent {

}
