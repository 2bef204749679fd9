/*
 * Handles a tap on a row's checkbox. When root is already granted, it toggles the item at once.
 * Otherwise it requests root and lets AutostartConfirmCallback do the toggle.
 */
package app.autostart;

import android.view.View;

import app.analytics2.RootConfig;
import app.config.AppConfig;
import app.ui.expandlist.ToggleableItem;

/**
 * Click listener for auto-start toggle in list items.
 * */
public class AutostartClickListener implements View.OnClickListener {
    public final ToggleableItem item;

    public final AutostartAppAdapter adapter;

    public AutostartClickListener(AutostartAppAdapter adapter, ToggleableItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Root status is read on every tap, so a grant made elsewhere takes effect on the next
        // tap.
        RootConfig config = AppConfig.instance.rootConfig;
        if (!config.rooted) {
            RootConfig.rootMode = 2;
            config.requestRoot(true, new AutostartConfirmCallback(this));
        }
        else {
            AutostartAppAdapter.toggleSelection(adapter, item);
        }
    }
}
