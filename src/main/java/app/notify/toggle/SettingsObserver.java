/*
 * Content observer that ToggleNotification shares between the mobile data and auto-rotate
 * settings; on each change it sets pendingSource to 2, so only the switch bar is redrawn, then
 * starts that refresh.
 */
package app.notify.toggle;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class SettingsObserver extends ContentObserver {
    public final ToggleNotification owner;

    public SettingsObserver(ToggleNotification owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    @SuppressLint("NewApi")
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        owner.pendingSource = 2;
        owner.onForegroundReady();
    }
}
