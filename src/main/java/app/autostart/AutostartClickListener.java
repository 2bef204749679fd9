package app.autostart;

import android.view.View;

import app.analytics2.RootConfig;
import app.data.AppContextHolder;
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

    /**
     * Without root authorization the toggle is handed to AutostartConfirmCallback. That callback
     * runs the toggle only if the request reports success.
     */
    @Override
    public void onClick(View view) {
        RootConfig config = AppContextHolder.instance.rootConfig;
        if (!config.authorized) {
            RootConfig.mode = 2;
            config.requestAuth(true, new AutostartConfirmCallback(this));
        }
        else {
            AutostartAppAdapter.toggleSelection(adapter, item);
        }
    }
}
