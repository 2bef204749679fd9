/*
 * Opens the purchase screen from the owner's activity each time a bound view is clicked.
 */
package app.activity.host.listeners;

import android.view.View;

import com.pelmezo.cleanmst.ext.PurchaseActivity;

import c.g.a.ui.model.StartType;

public final class PurchaseClickListener implements View.OnClickListener {

    public final HomeTabsPresenter owner;

    public PurchaseClickListener(final HomeTabsPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        // Always passes StartType.Inner and ignores the clicked view, so one instance can serve
        // several views.
        PurchaseActivity.launch(/*context*/owner.activity, /*startType*/StartType.Inner);
    }
}
