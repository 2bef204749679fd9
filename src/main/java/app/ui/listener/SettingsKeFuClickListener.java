/*
 * Hides the settings widget it was given whenever the listened view is clicked.
 */
package app.ui.listener;

import android.view.View;

import com.pelmezo.cleanmst.main.home.widget.SettingsKeFuWidget;

public final class SettingsKeFuClickListener
implements View.OnClickListener {
    public final SettingsKeFuWidget widget;
    
    public SettingsKeFuClickListener(SettingsKeFuWidget settingsKeFuWidget) {
        this.widget = settingsKeFuWidget;
    }
    
    public final void onClick(View view) {
        this.widget.setVisibility(View.GONE);
    }
}
