/*
 * Empty event; FullScreenAdPage marks a big result shown and retries showing on it.
 */
package app.ad.event;

public class AdFilledEvent {
}
