package com.pelmezo.cleanmst.main.notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.cache.scan.AppCacheManager;
import app.config.AppConfig;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.ext.SplashActivity;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's start for the tests: the launcher's splash, its privacy dialog agreed, and the services it starts. */
public final class Started {

    private static final Map<Class<?>, Service> SERVICES = new HashMap<>();

    private Started() {
    }

    public static Application app() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(app);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // the privacy dialog comes once the config read has failed on the app's threads
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), "Continue").performClick();
        idle(1);
        until(() -> !AppConfig.instance.worker.isAlive() && AppCacheManager.instance.ready);
        return app;
    }

    /** Runs the app's clock and starts the services it asked for. */
    public static void idle(int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(2);
            step();
        }
    }

    /** Runs the app's clock as idle does until what the app's background threads bring is there: 20 s of it at most. */
    public static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            step();
        }
    }

    private static void step() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
            Service running = SERVICES.get(cls);
            if (running == null) {
                SERVICES.put(cls, running = Robolectric.buildService(cls, next).create().get());
            }
            running.onStartCommand(next, 0, 1);
        }
    }

    /** Clicks the shown text as a finger would: the nearest view that takes the click. */
    public static void click(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
