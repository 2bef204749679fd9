/*
 * Shared, eagerly created INSTANCE; the constructor stays public, so other instances can exist.
 */
package app.ads.events.load;

public class DefaultSettings {

    public static final DefaultSettings INSTANCE = new DefaultSettings();

    public DefaultSettings() {
    }
}
