/*
 * Shared, eagerly created INSTANCE; the constructor stays public, so other instances can exist.
 */
package app.ads.events.load;

public class DefaultConfig {

    public static final DefaultConfig INSTANCE = new DefaultConfig();

    public DefaultConfig() {
    }
}
