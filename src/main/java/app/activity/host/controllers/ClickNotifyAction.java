/*
 * Marks a notification click action, passing the presenter to NotifyAction.
 */
package app.activity.host.controllers;

import app.activity.host.HostPresenter;

public class ClickNotifyAction extends NotifyAction {

    public ClickNotifyAction(HostPresenter presenter) {
        super(presenter);
    }

}
