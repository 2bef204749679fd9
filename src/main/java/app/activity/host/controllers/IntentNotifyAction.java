/*
 * Notification action that can carry an Intent, passing the presenter to NotifyAction.
 */
package app.activity.host.controllers;

import android.content.Intent;

import app.activity.host.HostPresenter;

public class IntentNotifyAction extends NotifyAction {
     public Intent intent;

    public IntentNotifyAction(HostPresenter presenter) {
        super(presenter);
    }

}
