/*
 * Builds the extras Bundle that records which toggle icon was clicked, and binds service
 * PendingIntents to views inside RemoteViews.
 */
package app.notification.toggle;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.RemoteViews;

public class ToggleIntentHelper {

    public Context context;

    public ConnectivityManager connectivityManager;

    public ToggleIntentHelper(Context context) {
        this.context = context;
    }

    public final Bundle buildClickExtras(int clickedIconId) {
        Bundle extras = new Bundle();
        extras.putInt("extra_key_which_click", clickedIconId);
        return extras;
    }

    public final void setClickIntent(RemoteViews remoteView, Context context,
                                Intent intent, int viewId, int requestCode) {
        // Uses the context passed in, not the field. FLAG_UPDATE_CURRENT replaces the extras of an
        // existing matching PendingIntent, and distinct request codes keep each view's intent
        // separate.
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(viewId, pendingIntent);
    }

}
