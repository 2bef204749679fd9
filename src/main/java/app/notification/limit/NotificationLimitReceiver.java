/*
 * Receives the entrance delete broadcast and forwards its style and entrance extras to the guide
 * panel held by NotificationCenter; createDeleteIntent builds the matching broadcast.
 */
package app.notification.limit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import clean.notify.NotificationCenter;

public class NotificationLimitReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.pelmezo.cleanmst.notification.limit.NotificationLimitBroadcast.delete".equals(action)) {

            // A missing extra reads as 0, which matches no style or entrance ID in this package.
            int style = intent.getIntExtra("extra_style", 0);
            int entrance = intent.getIntExtra("extra_entrance", 0);

            NotificationCenter.instance.guidePanel.onEntranceClicked(style, entrance);
        }
    }

    /**
     * Sets only the action and the extras, so delivery depends on a receiver being registered for
     * that action string.
     */
    public static Intent createDeleteIntent(int style, int entrance) {
        Intent intent = new Intent();
        intent.setAction("com.pelmezo.cleanmst.notification.limit.NotificationLimitBroadcast.delete");
        intent.putExtra("extra_style", style);
        intent.putExtra("extra_entrance", entrance);
        return intent;
    }
}
