package com.pelmezo.cleanmst.functions.filecategory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import app.clean.scan.CleanManager;
import app.clean.scan.engine.CleanEngine;
import app.photo.duplicate.DuplicatePhotoManager;
import cleanup.scan.events.DeepCacheScanEvent;
import cleanup.scan.events.ScanDoneEvent;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.ext.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The user's steps for these tests: the app's start with the privacy consent, waiting, opening what the app starts, tapping. */
public final class Steps {

    private Steps() {
    }

    /** The phone, and the launcher's start up to the privacy consent. */
    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's singletons outlive a test in Robolectric's sandbox: each test starts a fresh process
        DuplicatePhotoManager.instance = null;
        CleanManager.instance = null;
        CleanEngine.instance = null;
        DeepCacheScanEvent.DeepCacheScanDoneEvent.done = false;
        for (ScanDoneEvent stage : ScanDoneEvent.values()) {
            stage.done = false;
        }
        PhoneHost.setUp(app);
        Robolectric.buildActivity(SplashActivity.class).setup();
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            idle(100);
        }
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Continue");
        idle(500);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the splash's own next screens are not followed here
        }
        return app;
    }

    /** Lets the app's clock run; background tasks get real time to finish. */
    public static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Opens the activity that the app started last of the given class. */
    public static <T extends Activity> T open(Class<T> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && !cls.getName().equals(intent.getComponent().getClassName()));
        if (intent == null) {
            throw new AssertionError(cls.getSimpleName() + " was not started");
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle(1500);
        return controller.get();
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Taps the shown view with this text, or its clickable parent. */
    public static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (!v.isShown() || !text.equalsIgnoreCase(((TextView) v).getText().toString().trim())) {
                continue;
            }
            while (!v.isClickable() && v.getParent() instanceof View) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
                v = (View) v.getParent();
            }
            v.performClick();
            return;
        }
        throw new AssertionError("nothing shown named " + text);
    }

    /** Taps the first shown view with this id name. */
    public static void tapId(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View v = find(root, id);
        if (v == null) {
            throw new AssertionError("nothing shown with id " + idName);
        }
        v.performClick();
    }

    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Confirms the dialog on top with its button of this text. */
    public static void confirm(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), text);
        idle(1000);
    }

    public static File write(File dir, String name, int bytes) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }
}
