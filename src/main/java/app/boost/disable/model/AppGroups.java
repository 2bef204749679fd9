package app.boost.disable.model;

import app.manager.preinstall.model.PreinstallApp;

import java.util.List;

/**
 * Posted when every app of a disable run is done: the disabled, skipped and failed apps.
 */
public class AppGroups {
    public final List<PreinstallApp> primary;
    public final List<PreinstallApp> secondary;
    public final List<PreinstallApp> tertiary;

    public AppGroups(List<PreinstallApp> primary, List<PreinstallApp> secondary, List<PreinstallApp> tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }
}
