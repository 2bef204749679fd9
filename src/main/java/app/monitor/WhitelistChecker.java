package app.monitor;

import app.ads.events.load.PackageInfoHolder;
import app.cache.scan.AppCacheManager;

import com.pelmezo.cleanmst.CleanApplication;

/**
 * Follows the foreground app; inWhitelist is true while it is one of the home screen apps.
 */
public class WhitelistChecker {
    public static final WhitelistChecker instance = new WhitelistChecker();
    public boolean inWhitelist;

    public WhitelistChecker() {
        CleanApplication.eventBus.register(this);
    }

    public void onEventMainThread(PackageInfoHolder event) {
        AppCacheManager manager = AppCacheManager.instance;
        inWhitelist = manager != null && manager.homePackages.contains(event.getPackageNameOrDefault());
    }
}
