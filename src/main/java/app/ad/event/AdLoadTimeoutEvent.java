/*
 * Empty event; on it FullScreenAdPage marks the ad filled and retries showing.
 */
package app.ad.event;

public class AdLoadTimeoutEvent {
}
