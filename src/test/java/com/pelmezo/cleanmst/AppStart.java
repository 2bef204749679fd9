package com.pelmezo.cleanmst;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import c.g.a.ui.dialog.UserAgreementDialog;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, as a phone would run it: the application from the manifest, then the launcher
 * activity (or the activity class / intent action named first), then the steps named on the command line:
 * {@code click:<id name or visible text>} (with {@code #n}: the n-th shown one, from 1), {@code wait:<seconds>},
 * {@code back}, {@code home} (the user goes to the home screen, leaving the app's screen behind), {@code broadcast:<action>},
 * {@code notification:<text>} (taps the posted notification that shows it), {@code open:<activity class or action>} (a
 * shortcut or the launcher starts it).
 * After each step it prints the visible text of the screen on top and the notifications posted meanwhile, and writes
 * a PNG of the screen to target/start/.
 * It does the host's part only: starting what the app starts, delivering what the system would; the user agrees to
 * the app's first-run agreement and allows the permissions it asks for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {

    /** Robolectric loads this class again in its sandbox: the steps reach it as a system property. */
    public static void main(String[] argv) {
        System.setProperty("start.steps", String.join("\n", argv));
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> uncreated = Collections.newSetFromMap(new IdentityHashMap<>());
    private final File outDir = new File(System.getProperty("start.out", "target/start"));
    private int shot;
    private int toasts;
    private Bitmap frame;
    private ShadowActivity.PermissionsRequest answered;
    /** The app's screens are behind the home screen. */
    private boolean atHome;
    private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String steps = System.getProperty("start.steps", "");
        String[] args = steps.isEmpty() ? new String[0] : steps.split("\n");
        outDir.mkdirs();
        PhoneHost.setUp(app);
        // the alarms the app sets go off when their time comes on the app's clock
        ShadowAlarmManager.setAutoSchedule(true);
        int first = 0;
        Intent launch;
        if (args.length > 0 && !args[0].contains(":") && !args[0].equals("back") && !args[0].equals("home")) {
            launch = intent(args[0]);
            first = 1;
        } else {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(launch, true);
        settle(2);
        report("start");
        for (int i = first; i < args.length; i++) {
            String step = args[i];
            if (step.equals("back")) {
                back();
            } else if (step.equals("home")) {
                if (!stack.isEmpty() && !atHome) {
                    top().pause().stop();
                }
                atHome = true;
                PhoneHost.showHome(app);
            } else if (step.startsWith("click:")) {
                click(step.substring(6));
            } else if (step.startsWith("wait:")) {
                settle(Double.parseDouble(step.substring(5)));
            } else if (step.startsWith("broadcast:")) {
                app.sendBroadcast(new Intent(step.substring(10)));
            } else if (step.startsWith("notification:")) {
                tap(step.substring(13));
            } else if (step.startsWith("open:")) {
                open(intent(step.substring(5)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), true);
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            settle(0.5);
            report(step);
        }
    }

    /** An activity class of the app, or an intent action. */
    private static Intent intent(String name) {
        return name.contains(".") && !name.startsWith("android.") && classExists(name)
                ? new Intent().setClassName(RuntimeEnvironment.getApplication(), name) : new Intent(name);
    }

    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts an activity the way the system resolves the intent; one that leaves the app is only named. One that is
     * not shown (started together with others above it) is only put on the back stack, to be created when back on top.
     */
    private void open(Intent intent, boolean shown) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("[started outside the app: " + intent + "]");
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[no such activity in the build: " + component.getClassName() + "]");
            return;
        }
        Intent copy = new Intent(intent).setComponent(component);
        if (!shown) {
            ActivityController<? extends Activity> below = Robolectric.buildActivity(cls, copy);
            uncreated.add(below);
            stack.add(below);
            return;
        }
        if (!stack.isEmpty() && !atHome && !uncreated.contains(top())) {
            top().pause().stop();
        }
        atHome = false;
        stack.add(Robolectric.buildActivity(cls, copy).setup());
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Lets the app's clock run, in small steps, and does what the system does meanwhile. */
    private void settle(double seconds) throws InterruptedException {
        long steps = Math.max(1, Math.round(seconds * 10));
        PhoneHost.refreshStorage(RuntimeEnvironment.getApplication());
        for (long i = 0; i < steps; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawFrame();
            Application app = RuntimeEnvironment.getApplication();
            // Robolectric hands the started intents back newest first: they start in the order the app started them
            List<Intent> started = new ArrayList<>();
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                started.add(0, next);
            }
            started.forEach(this::startService);
            started.clear();
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(0, next);
            }
            for (int k = 0; k < started.size(); k++) {
                open(started.get(k), k == started.size() - 1);
            }
            answerPermissions();
            agree();
            if (!stack.isEmpty()) {
                PhoneHost.showSurfaces(top().get().getWindow().getDecorView());
            }
            while (!stack.isEmpty() && top().get().isFinishing()) {
                top().pause().stop().destroy();
                stack.remove(stack.size() - 1);
                if (!stack.isEmpty() && uncreated.remove(top())) {
                    top().setup();
                } else if (!stack.isEmpty()) {
                    top().restart().resume();
                }
            }
        }
    }

    /** The user allows what the app asks for in the system's permission dialog. */
    private void answerPermissions() {
        if (stack.isEmpty()) {
            return;
        }
        Activity activity = top().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        System.out.println("[permissions allowed: " + String.join(", ", request.requestedPermissions) + "]");
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The user agrees to the app's first-run agreement when it shows. */
    private void agree() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof UserAgreementDialog && dialog.isShowing()) {
            System.out.println("[agreement accepted]");
            ((UserAgreementDialog) dialog).firstView.performClick();
        }
    }

    /** Draws the screen on top, as the display does every frame: views that animate as they draw go on. */
    private void drawFrame() {
        View root = screen();
        if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
            if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(frame);
            root.draw(canvas);
            PhoneHost.drawSurfaces(root, canvas);
        }
    }

    private void startService(Intent intent) {
        try {
            ComponentName c = intent.getComponent();
            if (c == null) {
                System.out.println("[service started by action: " + intent + "]");
                return;
            }
            Class<? extends Service> cls = Class.forName(c.getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            System.out.println("[no such service in the build: " + intent.getComponent() + "]");
        }
    }

    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return stack.isEmpty() ? null : top().get().getWindow().getDecorView();
    }

    private void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else if (!stack.isEmpty()) {
            top().get().onBackPressed();
        }
    }

    private void click(String what) {
        View root = screen();
        if (root == null) {
            throw new IllegalStateException("no screen to click on");
        }
        Application app = RuntimeEnvironment.getApplication();
        int nth = 1;
        if (what.matches(".*#[0-9]+")) {
            nth = Integer.parseInt(what.substring(what.lastIndexOf('#') + 1));
            what = what.substring(0, what.lastIndexOf('#'));
        }
        int id = app.getResources().getIdentifier(what, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        if (id != 0) {
            find(root, id, null, found);
        }
        if (found.isEmpty()) {
            find(root, 0, what, found);
        }
        if (found.size() < nth) {
            throw new IllegalStateException("nothing shown to click named " + what + (nth > 1 ? " #" + nth : ""));
        }
        View target = found.get(nth - 1);
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView && !v.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        target.performClick();
    }

    /** Adds the shown views with that id or text under view, in drawing order, to found. */
    private static void find(View view, int id, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (id != 0 && view.getId() == id
                || text != null && view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), id, text, found);
            }
        }
    }

    private static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    /** The texts a notification shows: its title and text, or those of its own layout. */
    private static String shows(Notification notification) {
        List<String> lines = new ArrayList<>();
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title != null || text != null) {
            lines.add(title + " - " + text);
        } else if (notification.contentView != null) {
            texts(notification.contentView.apply(RuntimeEnvironment.getApplication(), null), lines);
        }
        return lines.isEmpty() ? "(no text)" : String.join(" | ", lines);
    }

    /** The user taps the posted notification that shows the text. */
    private void tap(String text) throws PendingIntent.CanceledException {
        for (Notification notification : shadowOf(notifications()).getAllNotifications()) {
            if (shows(notification).toLowerCase().contains(text.toLowerCase()) && notification.contentIntent != null) {
                notification.contentIntent.send();
                return;
            }
        }
        throw new IllegalStateException("no notification shows " + text);
    }

    private void report(String step) throws Exception {
        View root = atHome ? null : screen();
        String name = atHome ? "(the home screen)" : stack.isEmpty() ? "(no activity)" : top().get().getClass().getName();
        System.out.println("== after " + step + ": " + name
                + (root != null && !stack.isEmpty() && root != top().get().getWindow().getDecorView() ? " + dialog" : ""));
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Notification notification : shadowOf(notifications()).getAllNotifications()) {
            if (notified.add(notification)) {
                System.out.println("   notification (" + notification.getChannelId() + "): " + shows(notification));
            }
        }
        if (root == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        texts(root, lines);
        for (String line : lines) {
            System.out.println("   " + line);
        }
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        PhoneHost.drawSurfaces(root, canvas);
        File png = new File(outDir, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9_.-]", "_")));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   [png: " + png.getPath() + "]");
    }

    private static void texts(View view, List<String> out) {
        // on screen only (not a pager's other pages); a notification's own layout is drawn outside any window, where
        // only its views' visibility counts
        if (view.getVisibility() != View.VISIBLE
                || view.isAttachedToWindow() && !(view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.add(text.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
