/*
 * Empty event posted on the event bus when the full-screen page's back sign is clicked.
 */
package app.ad.event;

public final class CloseAdEvent {
}
