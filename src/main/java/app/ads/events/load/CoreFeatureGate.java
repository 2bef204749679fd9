/*
 * Reads the toggle setting from the shared app config on each call, without caching.
 */
package app.ads.events.load;

import app.config.AppConfig;

public class CoreFeatureGate {

    public boolean isCoreFeatureEnabled() {
        return AppConfig.INSTANCE.settings.isToggleEnabled();
    }
}
