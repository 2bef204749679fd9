package app.boost.disable.model;

import app.manager.preinstall.model.PreinstallApp;

import java.util.List;

/**
 * Posted when a disable run starts, with the apps it will disable.
 */
public class AppListHolder {
    public final List<PreinstallApp> items;

    public AppListHolder(List<PreinstallApp> items) {
        this.items = items;
    }
}
