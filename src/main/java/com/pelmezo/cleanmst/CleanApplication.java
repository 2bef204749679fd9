package com.pelmezo.cleanmst;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.lifecycle.ActivityTracker;
import app.lifecycle.AppRuntime;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CleanApplication extends Application {
    public static final EventBus eventBus = EventBus.getDefault();

    /** Main-thread handler; postDelayed posts here. */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The app's background thread (AppRuntime.thread). */
    public static final HandlerThread workerThread = new HandlerThread("clean-worker");

    static {
        workerThread.start();
    }

    /** The main thread's handler that callers post to, view changes among them (GroupScanListener). */
    public static final Handler handler = mainHandler;

    public static final Executor backgroundExecutor = Executors.newCachedThreadPool();

    public static long startTime;
    public static Context context;
    private static CleanApplication instance;

    public static CleanApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return context;
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void openMainPage(Context context, boolean fromNotification) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("notification_entrance", fromNotification);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startTime = System.currentTimeMillis();
        instance = this;
        context = getApplicationContext();
        AppRuntime.context = context;
        AppRuntime.thread = workerThread;
        // Tasks posted through AppRuntime touch views, so both of its handlers run on the main thread.
        AppRuntime.uiHandler = mainHandler;
        AppRuntime.backgroundHandler = mainHandler;
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }
}
