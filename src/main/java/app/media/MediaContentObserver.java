package app.media;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects MediaStore image changes on a worker thread and passes them on once they have settled for a second.
 */
public class MediaContentObserver {
    private static HandlerThread thread;

    public Context context;
    public Handler handler;
    public final List<String> changedPaths = new ArrayList<>();
    public long lastChangeTime;
    public UriObserver internalObserver;
    public UriObserver externalObserver;
    public MediaChangeListener listener;

    private final Runnable flush = new Runnable() {
        @Override
        public void run() {
            List<String> paths;
            synchronized (changedPaths) {
                paths = new ArrayList<>(changedPaths);
                changedPaths.clear();
            }
            if (listener != null) {
                listener.onMediaChanged(paths);
            }
        }
    };

    public static synchronized void prepare() {
        if (thread == null) {
            thread = new HandlerThread("media-observer");
            thread.start();
        }
    }

    public MediaContentObserver(Context context) {
        this.context = context;
        this.handler = new Handler(thread.getLooper());
    }

    public class UriObserver extends ContentObserver {
        public Uri uri;

        public UriObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            synchronized (changedPaths) {
                changedPaths.add(uri.toString());
            }
            lastChangeTime = System.currentTimeMillis();
            handler.removeCallbacks(flush);
            handler.postDelayed(flush, 1000L);
        }
    }
}
