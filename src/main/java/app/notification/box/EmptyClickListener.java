/*
 * A click listener that takes the settings page but ignores it, and does nothing when clicked.
 */
package app.notification.box;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {

    public EmptyClickListener(NotificationBoxSettingsPage page) {
    }

    @Override
    public void onClick(View view) {

    }
}
