/*
 * Keeps a list of stored events and uploads them from background threads. At construction a thread
 * loads every entry in "track_logs_data", and enqueue persists a new event and adds it; either
 * path starts a worker when the list was empty. The worker sends the whole list as one encoded
 * batch and, after a successful upload, removes those pairs from the list and their keys from
 * preferences. lock guards the list, and resumeIfPending restarts an idle worker when events
 * remain.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.analytics.Callbacks.QueueListener;
import app.common.DeviceUtil;

/**
 * Uploads persisted events in batches on a background thread until the list is empty, the
 * network is unavailable or an upload fails.
 */
public class EventQueue implements Runnable, QueueListener {
    /**
     * True for the whole of run; resumeIfPending reads it to avoid starting a second worker.
     */
    public boolean running;
    public Object lock = new Object();
    /**
     * Pairs of preferences key and event JSON; the key is what lets a sent event be deleted from
     * storage.
     */
    public List<Pair<String, JSONObject>> pendingEvents = new ArrayList<>();
    public Context context;
    public String apiKey;

    /**
     * Each stored value is parsed back into JSON; an entry that fails to parse is skipped but
     * stays in preferences.
     */
    public Runnable loadStoredEvents = new Runnable() {
        @Override
        public void run() {
            SharedPreferences sp = context.getSharedPreferences("track_logs_data", Context.MODE_PRIVATE);

            List<Pair<String, JSONObject>> events = null;
            Map<String, ?> map = sp.getAll();
            if (map != null && !map.isEmpty()) {
                events = new ArrayList<>();
                for (String key : map.keySet())
                    try {
                        String json = DeviceUtil.getString(sp, key);
                        events.add(new Pair<>(key, new JSONObject(json)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            if (events != null) {
                // Emptiness is checked before adding, so a worker starts only when the list goes
                // from empty to non-empty.
                boolean shouldStart = pendingEvents.isEmpty();
                synchronized (lock) {
                    pendingEvents.addAll(events);
                }
                if (shouldStart) {
                    new Thread(EventQueue.this).start();
                }
            }
        }
    };

    public EventQueue(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
        new Thread(loadStoredEvents).start();
    }

    /**
     * persist runs on the caller's thread and writes to preferences before the event joins the
     * list.
     */
    public void enqueue(EventInfo eventInfo) {
        Pair<String, JSONObject> pair = eventInfo.persist();
        boolean shouldStart = pendingEvents.isEmpty();
        synchronized (lock) {
            pendingEvents.add(pair);
        }
        if (shouldStart) {
            new Thread(this).start();
        }
    }

    @Override
    public void run() {
        running = true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network state is read once per run. If the network is unavailable or no upload address
        // is set, the loop exits and events wait for resumeIfPending.
        NetworkInfo info = cm.getActiveNetworkInfo();
        while (!pendingEvents.isEmpty()) {
            try {
                // 网络不可用, 退出
                if (info == null || !info.isAvailable() || DeviceUtil.uploadUrl == null) break;

                // The batch is a snapshot taken under the lock; events added during the upload
                // stay in the list for the next loop turn.
                List<Pair<String, JSONObject>> list = new ArrayList<>();
                synchronized (lock) {
                    list.addAll(pendingEvents);
                }
                // One JSON string per event, each logged in debug mode, then encoded together by
                // DeviceUtil.encodeData.
                String[] result = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    String json = list.get(i).second.toString();
                    result[i] = json;
                    TrackLogger.instance.log(result[i]);
                }

                // If the upload fails, nothing is removed and the loop exits; the batch waits for
                // resumeIfPending.
                if (DeviceUtil.upload(DeviceUtil.uploadUrl, DeviceUtil.encodeData(result))) {
                    synchronized (lock) {
                        // Removing the snapshot pairs and committing the key deletions under the
                        // same lock keeps list and storage in step; commit writes synchronously.
                        pendingEvents.removeAll(list);
                        SharedPreferences sp = context.getSharedPreferences("track_logs_data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        for (Pair<String, JSONObject> pair : list)
                            editor.remove(pair.first);
                        editor.commit();
                        list.clear();
                    }
                } else break;

            } catch (Exception e) {
                // Any exception ends the run with the events still queued.
                e.printStackTrace();
                break;
            }
        }
        running = false;
    }

    @Override
    public void resumeIfPending() {
        // Starts a worker only when none is marked running and events remain.
        synchronized (lock) {
            boolean empty = pendingEvents.isEmpty();
            if (!running && !empty) {
                new Thread(this).start();
            }
        }
    }


}
