package app.clean.scan.model;

import app.cache.model.CleanItem;
import app.cache.model.CleanType;
import app.ui.expandlist.RunningAppInfo;

/**
 * A running app of the memory group: its package, label and memory (KiB in the info, bytes here).
 */
public class RunningAppItem extends CleanItem {
    public final RunningAppInfo appInfo;
    public boolean selected;

    public RunningAppItem(RunningAppInfo appInfo) {
        this.appInfo = appInfo;
        type = CleanType.MEMORY;
        key = appInfo.prefKey;
        path = appInfo.prefKey;
        title = appInfo.label;
        size = appInfo.memory * 1024L;
    }

    public void select(boolean selected) {
        setSelected(selected);
    }
}
