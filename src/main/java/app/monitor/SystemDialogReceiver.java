package app.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers itself for ACTION_CLOSE_SYSTEM_DIALOGS on creation and hands the reason on to its listener.
 */
public class SystemDialogReceiver extends BroadcastReceiver {
    public final Context context;
    public final SystemDialogListener listener;
    public boolean registered;

    public SystemDialogReceiver(Context context, SystemDialogListener listener) {
        this.context = context;
        this.listener = listener;
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason)) {
            listener.onHomeKey();
        } else if ("recentapps".equals(reason)) {
            listener.onRecentApps();
        } else if ("lock".equals(reason)) {
            listener.onLock();
        }
    }

    public void unregister() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(this);
        }
    }
}
