package app.boost.disable.model;

import app.manager.preinstall.model.PreinstallApp;

/**
 * Posted when the disable step of one app begins.
 */
public class ItemHolder {
    public final PreinstallApp item;

    public ItemHolder(PreinstallApp item) {
        this.item = item;
    }
}
