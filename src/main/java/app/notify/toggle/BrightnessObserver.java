/*
 * Content observer that ToggleNotification registers for the screen brightness mode setting; on
 * each change it sets pendingSource to 1, so only the tool bar is redrawn, then starts that
 * refresh.
 */
package app.notify.toggle;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class BrightnessObserver extends ContentObserver {
    public final ToggleNotification owner;

    public BrightnessObserver(ToggleNotification owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    @SuppressLint("NewApi")
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        owner.pendingSource = 1;
        owner.onForegroundReady();
    }
}
