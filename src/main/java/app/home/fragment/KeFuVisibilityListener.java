/*
 * Makes the given SettingsKeFuWidget visible whenever its action fires, ignoring the action
 * parameters.
 */
package app.home.fragment;

import android.view.View;

import app.home.action.ActionParams;
import app.home.action.KeFuListener;

import com.pelmezo.cleanmst.main.home.widget.SettingsKeFuWidget;

/**
 * KeFuVisibilityListener
 */
public final class KeFuVisibilityListener implements KeFuListener {

    public final SettingsKeFuWidget keFuWidget;

    public KeFuVisibilityListener(SettingsKeFuWidget keFuWidget) {
        this.keFuWidget = keFuWidget;
    }

    @Override
    public final void onAction(ActionParams actionParams) {
        // This only sets VISIBLE; nothing here hides the widget again.
        keFuWidget.setVisibility(View.VISIBLE);
    }

}
