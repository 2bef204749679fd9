package app.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the current network type and, once a network is up, has the senders retry what is left.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    public static int netType = -1;

    public final List<Object> listeners = new ArrayList<>();

    public static class Holder {
        public static final NetworkChangeReceiver instance = new NetworkChangeReceiver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        netType = info != null && info.isConnected() ? info.getType() : -1;
        if (netType == -1) return;
        for (Object listener : new ArrayList<>(listeners)) {
            if (listener instanceof RetryNotifier.RetryCallback) {
                ((RetryNotifier.RetryCallback) listener).retryIfNotSent();
            }
            if (listener instanceof Callbacks.QueueListener) {
                ((Callbacks.QueueListener) listener).resumeIfPending();
            }
        }
    }
}
