/*
 * Abstract base that every notification action subclass constructs with a presenter.
 */
package app.activity.host.controllers;

import app.activity.host.HostPresenter;

public abstract class NotifyAction {

    public NotifyAction(HostPresenter presenter) {
    }
}
