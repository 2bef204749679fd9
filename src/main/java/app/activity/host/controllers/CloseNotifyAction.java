/*
 * Marks a notification close action, passing the presenter to NotifyAction.
 */
package app.activity.host.controllers;

import app.activity.host.HostPresenter;

public class CloseNotifyAction extends NotifyAction {

    public CloseNotifyAction(HostPresenter presenter) {
        super(presenter);
    }

}
