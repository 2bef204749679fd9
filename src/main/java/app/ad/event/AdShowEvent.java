/*
 * Empty event that ShowAdTask posts after showing a page that is not a placeholder.
 */
package app.ad.event;

public class AdShowEvent {
}
