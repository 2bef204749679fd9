/*
 * Lets a toggle receive the click extras Bundle and release its resources.
 */
package app.notification.toggle;

import android.os.Bundle;

public interface ToggleCallback {

    public void handleExtras(Bundle extras);

    public void release();
}
