/*
 * Opens a web page in WebActivity, started from the owner's activity, when a bound view is
 * clicked.
 */
package app.activity.host.listeners;

import android.view.View;

import app.core.CoreModule;

import com.pelmezo.cleanmst.functions.menu.activity.WebActivity;

public final class WebClickListener implements View.OnClickListener {

    public final HomeTabsPresenter owner;

    public WebClickListener(final HomeTabsPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        // The URL is looked up through the purchase handler on every click rather than cached, so
        // changes to the app content are picked up.
        WebActivity.openUrl(owner.activity, CoreModule.instance.getPurchaseHandler().getAppContent().homeCustomerServiceUrl);
    }
}
