package com.pelmezo.cleanmst;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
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
 * shortcut or the launcher starts it), {@code type:<id name or visible text or hint>=<text>} (types into that field),
 * {@code notificationview:<id name>} (taps that view of a posted notification's own layout), {@code post:<package>:<title>[:<text>]}
 * (that app posts a notification, which the app's notification listener gets once the user has allowed it),
 * {@code widget:<provider class>} (the user puts the app's widget on the home screen), {@code widgetview:<id name>}
 * (taps that view of a widget), {@code swipe:<id name>[=left|right]} (a finger drags that pager to its next page, or
 * with right to its previous one).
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
    /** The app's notification listener, bound by the system once the user allows it. */
    private NotificationListenerService listener;
    private int posts;
    private final Map<String, Service> services = new HashMap<>();
    private int starts;
    /** The app's widgets on the home screen, by id. */
    private final List<Integer> widgets = new ArrayList<>();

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
                goHome();
            } else if (step.startsWith("click:")) {
                click(step.substring(6));
            } else if (step.startsWith("type:")) {
                type(step.substring(5));
            } else if (step.startsWith("swipe:")) {
                swipe(step.substring(6));
            } else if (step.startsWith("notificationview:")) {
                tapView(notificationLayouts(), step.substring(17));
            } else if (step.startsWith("post:")) {
                post(step.substring(5));
            } else if (step.startsWith("widget:")) {
                widget(step.substring(7));
            } else if (step.startsWith("widgetview:")) {
                tapView(widgetLayouts(), step.substring(11));
            } else if (step.startsWith("wait:")) {
                settle(Double.parseDouble(step.substring(5)));
            } else if (step.startsWith("broadcast:")) {
                app.sendBroadcast(new Intent(step.substring(10)));
            } else if (step.startsWith("notification:")) {
                tap(step.substring(13));
            } else if (step.startsWith("install:")) {
                changePackage(app, step.substring(8), true);
            } else if (step.startsWith("uninstall:")) {
                changePackage(app, step.substring(10), false);
            } else if (step.startsWith("open:")) {
                open(intent(step.substring(5)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), true);
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            settle(0.5);
            report(step);
        }
    }

    private void goHome() {
        if (!stack.isEmpty() && !atHome) {
            top().pause().stop();
        }
        atHome = true;
        PhoneHost.showHome(RuntimeEnvironment.getApplication());
    }

    /**
     * The system installs or removes an app and broadcasts it; a removed app's processes end, and its folders in shared
     * storage stay, as on a phone.
     */
    private static void changePackage(Application app, String name, boolean install) throws Exception {
        int uid = install ? PhoneHost.installApp(app, name, name, 4, false) : app.getPackageManager().getApplicationInfo(name, 0).uid;
        if (!install) {
            shadowOf(app.getPackageManager()).removePackage(name);
            PhoneHost.endProcesses(app.getSystemService(ActivityManager.class), name);
        }
        app.sendBroadcast(new Intent(install ? Intent.ACTION_PACKAGE_ADDED : Intent.ACTION_PACKAGE_REMOVED,
                Uri.fromParts("package", name, null)).putExtra(Intent.EXTRA_UID, uid).putExtra(Intent.EXTRA_REPLACING, false));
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
                if (Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(intent.getAction())) {
                    allowListener();
                }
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
            // a running service gets the next start itself, as on the phone
            Service running = services.get(c.getClassName());
            if (running == null || shadowOf(running).isStoppedBySelf()) {
                services.put(c.getClassName(), running = Robolectric.buildService(
                        Class.forName(c.getClassName()).asSubclass(Service.class), intent).create().get());
            }
            running.onStartCommand(intent, 0, ++starts);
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

    /** The shown view named so (id name or visible text, {@code #n}: the n-th) under these roots, or null. */
    private static View shown(List<View> roots, String what) {
        Application app = RuntimeEnvironment.getApplication();
        int nth = 1;
        if (what.matches(".*#[0-9]+")) {
            nth = Integer.parseInt(what.substring(what.lastIndexOf('#') + 1));
            what = what.substring(0, what.lastIndexOf('#'));
        }
        int id = app.getResources().getIdentifier(what, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        for (View root : roots) {
            if (id != 0) {
                find(root, id, null, found);
            }
        }
        for (int i = 0; found.isEmpty() && i < roots.size(); i++) {
            find(roots.get(i), 0, what, found);
        }
        return found.size() < nth ? null : found.get(nth - 1);
    }

    private void click(String what) {
        View root = screen();
        if (root == null) {
            throw new IllegalStateException("no screen to click on");
        }
        View target = shown(List.of(root), what);
        if (target == null) {
            throw new IllegalStateException("nothing shown to click named " + what);
        }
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

    /** A finger drags the shown view (a pager) across most of its width, left (the next page) by default or right. */
    private void swipe(String step) {
        String what = step.replaceAll("=(left|right)$", "");
        View pager = screen() == null ? null : shown(List.of(screen()), what);
        if (pager == null) {
            throw new IllegalStateException("nothing shown to swipe named " + what);
        }
        float y = pager.getHeight() / 2f;
        float from = pager.getWidth() * (step.endsWith("=right") ? 0.1f : 0.9f);
        float to = pager.getWidth() - from;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), i < 10 ? MotionEvent.ACTION_MOVE
                    : MotionEvent.ACTION_UP, from + (to - from) * i / 10, y, 0));
        }
    }

    /** The user taps the field and types the text (after {@code =}) at its cursor. */
    private void type(String step) {
        String what = step.substring(0, step.indexOf('='));
        View field = screen() == null ? null : shown(List.of(screen()), what);
        if (!(field instanceof EditText)) {
            throw new IllegalStateException("no field shown to type into named " + what);
        }
        EditText edit = (EditText) field;
        edit.requestFocus();
        edit.getText().replace(Math.max(0, edit.getSelectionStart()), Math.max(0, edit.getSelectionEnd()),
                step.substring(step.indexOf('=') + 1));
    }

    /** The posted notifications' own layouts, as the status bar draws them. */
    private static List<View> notificationLayouts() {
        List<View> layouts = new ArrayList<>();
        for (Notification notification : shadowOf(notifications()).getAllNotifications()) {
            for (RemoteViews views : new RemoteViews[] {notification.contentView, notification.bigContentView}) {
                if (views != null) {
                    layouts.add(views.apply(RuntimeEnvironment.getApplication(), null));
                }
            }
        }
        return layouts;
    }

    private List<View> widgetLayouts() {
        List<View> layouts = new ArrayList<>();
        for (int id : widgets) {
            layouts.add(shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id));
        }
        return layouts;
    }

    /** The user taps that view of a layout drawn outside the app (a notification's, a widget's): its click intent is sent. */
    private static void tapView(List<View> layouts, String what) {
        View target = shown(layouts, what);
        if (target == null) {
            throw new IllegalStateException("no such view shown: " + what);
        }
        target.performClick();
    }

    /**
     * The user allows the app's notification listener in the system's settings: the system binds it, once, and keeps
     * it bound.
     */
    private void allowListener() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveService(bind, 0);
        if (listener != null || info == null) {
            return;
        }
        ComponentName component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", component.flattenToString());
        System.out.println("[notification access allowed: " + component.getClassName() + "]");
        try {
            listener = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(NotificationListenerService.class),
                    bind.setComponent(component)).create().bind().get();
        } catch (ClassNotFoundException e) {
            System.out.println("[no such service in the build: " + component.getClassName() + "]");
            return;
        }
        listener.onListenerConnected();
    }

    /**
     * Another app (installed) posts a notification that shows its title and text ({@code <package>:<title>[:<text>]});
     * the system hands it to the app's listener.
     */
    private void post(String step) throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        String[] parts = step.split(":", 3);
        String pkg = parts[0];
        String text = parts.length > 2 ? parts[2] : "";
        ApplicationInfo poster = app.getPackageManager().getApplicationInfo(pkg, 0);
        RemoteViews views = new RemoteViews("android", android.R.layout.two_line_list_item);
        views.setTextViewText(android.R.id.text1, parts[1]);
        views.setTextViewText(android.R.id.text2, text);
        Notification notification = new Notification.Builder(app, "default").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(parts[1]).setContentText(text).setCustomContentView(views).build();
        StatusBarNotification posted = new StatusBarNotification(pkg, pkg, ++posts, null, poster.uid, 0, 0, notification,
                UserHandle.getUserHandleForUid(poster.uid), System.currentTimeMillis());
        if (listener == null) {
            System.out.println("[no notification listener allowed: " + pkg + "'s notification reaches no app]");
            return;
        }
        shadowOf(listener).addActiveNotification(posted);
        listener.onNotificationPosted(posted);
    }

    /**
     * The user goes to the home screen and puts the widget of that provider there: the launcher lays out its initial
     * layout (from the provider's info in the manifest) and the system asks the provider to update it.
     */
    private void widget(String provider) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        goHome();
        ComponentName component = new ComponentName(app, provider);
        Bundle meta = app.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA).metaData;
        int layout = 0;
        try (XmlResourceParser info = app.getResources().getXml(meta.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))) {
            while (info.next() != XmlResourceParser.START_TAG) {
            }
            layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(Class.forName(provider).asSubclass(AppWidgetProvider.class), layout);
        widgets.add(id);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
    }

    /** Adds the shown views with that id, or that visible text (or hint of an empty field), under view, in drawing order. */
    private static void find(View view, int id, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE || view.isAttachedToWindow() && !view.isShown()) {
            return;
        }
        CharSequence shown = view instanceof TextView ? shows((TextView) view) : null;
        if (id != 0 && view.getId() == id || text != null && shown != null && text.equalsIgnoreCase(shown.toString().trim())) {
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
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title != null || text != null) {
            return title + " - " + text;
        }
        return notification.contentView == null ? "(no text)" : shows(notification.contentView.apply(RuntimeEnvironment.getApplication(), null));
    }

    /** The texts a layout drawn outside the app shows, or else the id names of the views that take a tap. */
    private static String shows(View layout) {
        List<String> lines = new ArrayList<>();
        texts(layout, lines);
        if (lines.isEmpty()) {
            List<String> taps = new ArrayList<>();
            taps(layout, taps);
            return "(no text" + (taps.isEmpty() ? "" : "; taps: " + String.join(", ", taps)) + ")";
        }
        return String.join(" | ", lines);
    }

    private static void taps(View view, List<String> out) {
        if (view.hasOnClickListeners() && view.getId() != View.NO_ID) {
            out.add(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                taps(((ViewGroup) view).getChildAt(i), out);
            }
        }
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
        if (atHome) {
            for (View widget : widgetLayouts()) {
                System.out.println("   widget: " + shows(widget));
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

    /** The text a text view shows: an empty field shows its hint. */
    private static CharSequence shows(TextView view) {
        return view.getText().length() > 0 ? view.getText() : view.getHint();
    }

    private static void texts(View view, List<String> out) {
        // on screen only (not a pager's other pages); a notification's own layout is drawn outside any window, where
        // only its views' visibility counts
        if (view.getVisibility() != View.VISIBLE
                || view.isAttachedToWindow() && !(view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = shows((TextView) view);
            String text = shown == null ? "" : shown.toString().trim();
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
