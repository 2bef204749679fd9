/*
 * Reads the notification setting from the shared app config on each call, without caching.
 */
package app.ads.events.load;

import app.config.AppConfig;

public class GateStub {

    public boolean isLegacyFeatureEnabled() {
        return AppConfig.INSTANCE.settings.isNotificationEnabled();
    }
}
