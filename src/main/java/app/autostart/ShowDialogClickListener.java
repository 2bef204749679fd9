/*
 * Opens an AutostartDetailDialog for the tapped row and sizes it to the full display width before
 * showing it. The dialog reports back through a ShowDialogCallback, which reads the adapter, item
 * and view holder kept by this listener.
 */
package app.autostart;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import app.ui.expandlist.ToggleableItem;

public class ShowDialogClickListener implements View.OnClickListener {
    /**
     * The holder lets the dialog's confirm action click this row's checkbox.
     */
    public final AutostartAppAdapter.AppItemViewHolder holder;

    public final ToggleableItem item;

    public final AutostartAppAdapter adapter;

    public ShowDialogClickListener(
            AutostartAppAdapter adapter,
            ToggleableItem item,
            AutostartAppAdapter.AppItemViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        AutostartAppAdapter adapter = this.adapter;
        ToggleableItem item = this.item;

        // This cast throws ClassCastException unless the adapter was built with an Activity
        // context.
        Activity parent = (Activity) adapter.context;
        WindowManager wm = parent.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        AutostartDetailDialog dialog = new AutostartDetailDialog(adapter.context, item);
        WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
        // The width comes from the default display's metrics in pixels and is set before show, so
        // the dialog spans the screen's width.
        attrs.width = dm.widthPixels;
        dialog.getWindow().setAttributes(attrs);
        dialog.listener = new ShowDialogCallback(this);

        dialog.show();
    }
}
