/*
 * Links a panel owner to an item presenter. The presenter gets this controller as its callback,
 * and calls refresh whenever its item list changes.
 */
package clean.controller;

import android.content.Context;

import app.notification.box.NotificationBoxSettingsPage;
import clean.presenter.CleanItemPresenter;
import clean.presenter.CleanItemPresenterImpl;
import clean.view.PanelOwner;

public class CleanController {
    public Context context;
    public PanelOwner owner;
    public CleanItemPresenter itemPresenter;

    /**
     * The owner must be a NotificationBoxSettingsPage or this cast throws ClassCastException;
     * refresh then notifies that page's settingsData.
     */
    public void refresh() {
        ((NotificationBoxSettingsPage) owner).settingsData.notifyDataSetChanged();
    }

    public CleanController(Context context, PanelOwner owner) {
        this.context = context;
        this.owner = owner;
        itemPresenter = new CleanItemPresenterImpl(context, this);
    }

}
