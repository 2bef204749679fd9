package app.notification.box.view;

import com.pelmezo.cleanmst.main.notification.notificationbox.CommonStyleItemWithIconNameSwitch;

/**
 * The switch listener of one adapter row: the adapter that owns the row and the item it shows.
 */
public class SwitchClickState implements CommonStyleItemWithIconNameSwitch.SwitchClickListener {
    public final NotificationBoxAdapter owner;
    public final NotificationBoxItem holder;

    public SwitchClickState(NotificationBoxAdapter owner, NotificationBoxItem holder) {
        this.owner = owner;
        this.holder = holder;
    }
}
