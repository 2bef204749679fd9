/*
 * Turns content-observer callbacks into redraws: any change to a setting it is registered for
 * makes the owning NotificationToggle rebuild its whole notification through onForegroundReady.
 */
package app.notification.toggle;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class SettingsObserver extends ContentObserver {

    public final NotificationToggle owner;

    public SettingsObserver(NotificationToggle owner, Handler handler) {
        super((Handler) null);
        this.owner = owner;
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        this.owner.onForegroundReady();
    }
}
