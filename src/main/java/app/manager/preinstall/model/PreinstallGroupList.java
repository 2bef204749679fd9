package app.manager.preinstall.model;

import app.ui.expandlist.ItemGroup;

import java.util.List;

// Generic model list wrapper for one preinstall section.
public class PreinstallGroupList extends ItemGroup<PreinstallApp> {
    /**
     * Starts null; the constructor never sets it, so it stays null until assigned.
     */
    public String title;

    public PreinstallGroupList(List<PreinstallApp> items) {
        super(items);
    }
}
