/*
 * Implements ListenerSet's click-listener interface while keeping a reference to the owning
 * HomeTabsPresenter.
 */
package app.activity.host.listeners;

public final class OwnerBinder implements ListenerSet.ClickListener {

    public final HomeTabsPresenter owner;

    public OwnerBinder(final HomeTabsPresenter owner) {
        this.owner = owner;
    }
}
