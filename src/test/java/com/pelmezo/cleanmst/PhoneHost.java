package com.pelmezo.cleanmst;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import app.cache.FileUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.stream.Stream;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * The phone's part that Robolectric leaves out, for the start and the tests: today's date on the app's clock, the
 * memory of this machine, a charging battery, the platform package and the system's Settings app and home screen app,
 * mounted external storage, what the system reports of the disk (free and total space, each package's code, data and
 * cache sizes, read from the files themselves), the process table, for a start the user's files with their media store
 * ({@code -Dphone.files}) and apps ({@code -Dphone.apps}), the SIM's
 * TelephonyManager, the display's surfaces for SurfaceViews, and the kernel's files under /sys. It holds none of the app's
 * logic.
 */
public final class PhoneHost {

    /** The phone's /sys: the kernel's files, which can't be written on this machine, stand in this folder. */
    public static File sys;

    /** The phone's home screen app. */
    public static final ComponentName HOME = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");

    /** The uid the next installed user app gets. */
    private static int nextUid = 10101;

    /** The platform's signing key, which the phone's own system packages share. */
    private static final Signature PLATFORM = new Signature("504c4154464f524d");

    private PhoneHost() {
    }

    public static void setUp(Application app) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the app's clock shows today's date (Robolectric starts it at 1970), and runs on from there
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = meminfo("MemTotal");
        memory.availMem = meminfo("MemAvailable");
        String used = System.getProperty("phone.memory.used", "");
        if (!used.isEmpty()) {
            memory.availMem = memory.totalMem / 100 * (100 - Integer.parseInt(used));
        }
        memory.threshold = memory.totalMem / 10;
        memory.lowMemory = memory.availMem < memory.threshold;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // a phone's battery, charging at room temperature
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 100)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        install(app, "android", "Android System", null, true, PLATFORM, 1000);
        install(app, "com.android.settings", "Settings", null, true, PLATFORM, 1000);
        install(app, HOME.getPackageName(), "Launcher", null, true, PLATFORM, 10001);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(HOME);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(HOME, home);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        for (int id = -1; id <= 1; id++) {
            shadowOf(telephony).setTelephonyManagerForSubscriptionId(id, telephony);
        }
        try {
            // the user's files, as the media scanner lists them
            String files = System.getProperty("phone.files", "");
            if (!files.isEmpty()) {
                copy(Paths.get(files), Environment.getExternalStorageDirectory().toPath());
                MediaStoreHost.install().scan(Environment.getExternalStorageDirectory());
            }
            String apps = System.getProperty("phone.apps", "");
            if (!apps.isEmpty()) {
                installApps(app, Files.readAllLines(Paths.get(apps)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        refreshStorage(app);
        warmUpNativeDecoding(app);
        // in Robolectric's temporary folder, which goes with the run
        sys = RuntimeEnvironment.getTempDirectory().createIfNotExists("phone-sys").toFile();
        // the CPU's temperature for a try (in degrees; the kernel writes millidegrees)
        String temperature = System.getProperty("phone.cpu.temp", "");
        if (!temperature.isEmpty()) {
            writeSys("class/thermal/thermal_zone0/temp", Integer.parseInt(temperature) * 1000 + "\n");
        }
    }

    private static void install(Application app, String name, String label, File apk, boolean system, Signature key, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.signatures = new Signature[] {key};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = (system ? ApplicationInfo.FLAG_SYSTEM : 0) | ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.uid = uid;
        if (apk != null) {
            info.applicationInfo.sourceDir = apk.getPath();
            info.applicationInfo.publicSourceDir = apk.getPath();
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        // the system's default icon, as for an app without one of its own
        shadowOf(app.getPackageManager()).setApplicationIcon(name, app.getDrawable(android.R.drawable.sym_def_app_icon));
    }

    /**
     * Installs the apps of {@code -Dphone.apps}, one a line: {@code package,label,APK size in KB,system (true or
     * false),memory in KB while running (0: not running)}. Each APK is a file of that size; each running app has a
     * process of its own in the process table, using that memory.
     */
    private static void installApps(Application app, List<String> lines) throws IOException {
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        if (activityManager.getRunningAppProcesses() != null) {
            processes.addAll(activityManager.getRunningAppProcesses());
        }
        for (String line : lines) {
            if (line.isBlank()) {
                continue;
            }
            String[] fields = line.split(",");
            String name = fields[0].trim();
            int uid = installApp(app, name, fields[1].trim(), Long.parseLong(fields[2].trim()), Boolean.parseBoolean(fields[3].trim()));
            int memory = Integer.parseInt(fields[4].trim());
            if (memory > 0) {
                ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, uid, new String[] {name});
                process.uid = uid;
                process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
                processes.add(process);
                ActivityManagerShadow.PSS.put(uid, memory);
            }
        }
        shadowOf(activityManager).setProcesses(processes);
    }

    /** Installs a user's app, its APK a file of that size in the data folder; returns its uid. */
    public static int installApp(Application app, String name, String label, long apkKb, boolean system) throws IOException {
        File apk = new File(Environment.getDataDirectory(), "app/" + name + "/base.apk");
        apk.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(apkKb * 1024);
        }
        int uid = nextUid++;
        install(app, name, label, apk, system, new Signature(String.format("%08x", name.hashCode())), uid);
        return uid;
    }

    /** The system ends the processes of the package. */
    public static void endProcesses(ActivityManager activityManager, String packageName) {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null && processes.removeIf(p -> p.pkgList != null && List.of(p.pkgList).contains(packageName))) {
            shadowOf(activityManager).setProcesses(processes);
        }
    }

    /** Copies the folder from into to, with the files' modification times. */
    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Writes a kernel file of the phone's /sys, e.g. {@code class/thermal/thermal_zone0/temp}. */
    public static void writeSys(String path, String text) {
        File file = new File(sys, path);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), text.getBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An app's external cache is its folder Android/data/<package>/cache in shared storage, as on a phone. */
    @Implements(Environment.class)
    public static class EnvironmentShadow extends ShadowEnvironment {
        @Implementation
        protected static File[] buildExternalStorageAppCacheDirs(String packageName) {
            return new File[] {new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache")};
        }
    }

    /** The app reads the kernel's files through FileUtils.readFileText: a read of /sys goes to the phone's /sys. */
    @Implements(FileUtils.class)
    public static class SysFilesShadow {
        @Implementation
        protected static String readFileText(String path) {
            if (sys != null && path != null && path.startsWith("/sys/")) {
                path = new File(sys, path.substring(5)).getPath();
            }
            return reflector(Real.class).readFileText(path);
        }

        @ForType(FileUtils.class)
        interface Real {
            @Static
            @Direct
            String readFileText(String path);
        }
    }

    /**
     * Robolectric's native runtime looks its JNI classes up on the first file decode; done from one of the app's
     * image threads that lookup can fail and abort the JVM, so the host's main thread decodes a file first.
     */
    private static void warmUpNativeDecoding(Application app) {
        File png = new File(app.getCacheDir(), "host-warm-up.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        BitmapFactory.decodeFile(png.getPath());
        png.delete();
    }

    /** The home screen comes to the front, as the usage stats record it: called once the user has left the app. */
    public static void showHome(Application app) {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(HOME.getPackageName()).setClass(HOME.getClassName())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).setTimeStamp(ShadowSystem.currentTimeMillis()).build());
    }

    /** Reports the disk as it is now: called again after the app has written or deleted files. */
    public static void refreshStorage(Application app) {
        for (File dir : new File[] {Environment.getDataDirectory(), Environment.getExternalStorageDirectory(), app.getFilesDir()}) {
            dir.mkdirs();
            long total = dir.getTotalSpace() / 4096;
            long free = dir.getUsableSpace() / 4096;
            ShadowStatFs.registerStats(dir, (int) Math.min(Integer.MAX_VALUE, total), (int) Math.min(Integer.MAX_VALUE, free),
                    (int) Math.min(Integer.MAX_VALUE, free));
        }
        File data = Environment.getDataDirectory();
        shadowOf(app.getSystemService(StorageStatsManager.class)).setStorageDeviceFreeAndTotalBytes(
                StorageManager.UUID_DEFAULT, data.getUsableSpace(), data.getTotalSpace());
    }

    /** Each package's sizes as the system reports them: read from its files when asked. */
    @Implements(StorageStatsManager.class)
    public static class StorageStatsShadow extends ShadowStorageStatsManager {

        @Implementation
        protected StorageStats queryStatsForPackage(UUID uuid, String packageName, UserHandle user)
                throws PackageManager.NameNotFoundException {
            return stats(RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0));
        }

        @Implementation
        protected StorageStats queryStatsForUid(UUID uuid, int uid) throws PackageManager.NameNotFoundException {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            StorageStats total = new StorageStats();
            String[] packages = pm.getPackagesForUid(uid);
            if (packages == null) {
                throw new PackageManager.NameNotFoundException("uid " + uid);
            }
            for (String name : packages) {
                StorageStats one = stats(pm.getApplicationInfo(name, 0));
                total.codeBytes += one.codeBytes;
                total.dataBytes += one.dataBytes;
                total.cacheBytes += one.cacheBytes;
            }
            return total;
        }
    }

    /**
     * The system's process table: the running processes as a list the caller may change, as the system hands it out,
     * each process's memory use, and every package the app asks the system to stop.
     */
    @Implements(ActivityManager.class)
    public static class ActivityManagerShadow extends ShadowActivityManager {
        /** PSS in KB by pid, for the processes a test starts. */
        public static final Map<Integer, Integer> PSS = new HashMap<>();
        /** The packages passed to killBackgroundProcesses, in order. */
        public static final List<String> KILLED = new ArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPss = PSS.getOrDefault(pids[i], 0);
            }
            return infos;
        }

        @Override
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            KILLED.add(packageName);
            super.killBackgroundProcesses(packageName);
            endProcesses(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class), packageName);
        }

        @Implementation
        @Override
        protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            List<ActivityManager.RunningAppProcessInfo> processes = super.getRunningAppProcesses();
            // none running is null, as the system reports it
            return processes == null ? null : new ArrayList<>(processes);
        }
    }

    /** A SurfaceView's holder gets its surface from the display: {@link #showSurfaces} hands it one. */
    @Implements(SurfaceView.class)
    public static class SurfaceViewShadow extends ShadowSurfaceView {
        private final Display display = new Display();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return display;
        }
    }

    /**
     * The display's side of a SurfaceView: a surface backed by two bitmaps, one the app draws on and one that holds the
     * last posted frame; posting swaps them.
     */
    public static class Display implements SurfaceHolder {
        private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
        private final Rect frame = new Rect();
        private Surface surface;
        private Bitmap drawing;
        private Bitmap shown;

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public synchronized Canvas lockCanvas(Rect dirty) {
            if (surface == null) {
                return null;
            }
            drawing.eraseColor(0);
            return new Canvas(drawing);
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            Bitmap posted = drawing;
            drawing = shown != null ? shown : Bitmap.createBitmap(posted.getWidth(), posted.getHeight(), Bitmap.Config.ARGB_8888);
            shown = posted;
        }

        @Override
        public Rect getSurfaceFrame() {
            return frame;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        /** Draws the last frame the app posted, if any, at x, y; the app can't swap it away meanwhile. */
        synchronized void drawShown(Canvas canvas, int x, int y) {
            if (shown != null) {
                canvas.drawBitmap(shown, x, y, null);
            }
        }
    }

    /**
     * Runs the app's clock 100 ms a step, giving the app's threads 50 ms of real time each, until what they bring is
     * there (not null, not false): 20 s of the app's clock at most. Returns the last answer.
     */
    public static <T> T until(Supplier<T> result) throws InterruptedException {
        T answer = result.get();
        for (int i = 0; i < 200 && (answer == null || Boolean.FALSE.equals(answer)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            answer = result.get();
        }
        return answer;
    }

    /** As a window does once laid out, gives each shown SurfaceView under root that has none its surface. */
    public static void showSurfaces(View root) {
        if (!root.isShown()) {
            return;
        }
        if (root instanceof SurfaceView && root.getWidth() > 0 && root.getHeight() > 0) {
            Display display = (Display) ((SurfaceView) root).getHolder();
            if (display.surface == null) {
                synchronized (display) {
                    // valid while the view is shown, in either graphics mode (under native graphics Robolectric's
                    // surface of a SurfaceTexture has no native object and reads as invalid)
                    display.surface = new Surface(new SurfaceTexture(false)) {
                        @Override
                        public boolean isValid() {
                            return true;
                        }
                    };
                    display.drawing = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    display.frame.set(0, 0, root.getWidth(), root.getHeight());
                }
                for (SurfaceHolder.Callback callback : display.callbacks) {
                    callback.surfaceCreated(display);
                    callback.surfaceChanged(display, PixelFormat.RGBA_8888, root.getWidth(), root.getHeight());
                }
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                showSurfaces(group.getChildAt(i));
            }
        }
    }

    /** Lays the surfaces' last frames over a drawing of root, where their views are. */
    public static void drawSurfaces(View root, Canvas canvas) {
        if (!root.isShown()) {
            return;
        }
        if (root instanceof SurfaceView && ((SurfaceView) root).getHolder() instanceof Display) {
            int[] at = new int[2];
            root.getLocationInWindow(at);
            ((Display) ((SurfaceView) root).getHolder()).drawShown(canvas, at[0], at[1]);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                drawSurfaces(group.getChildAt(i), canvas);
            }
        }
    }

    private static StorageStats stats(ApplicationInfo appInfo) {
        Application app = RuntimeEnvironment.getApplication();
        StorageStats stats = new StorageStats();
        if (appInfo.packageName.equals(app.getPackageName())) {
            stats.codeBytes = size(new File(app.getPackageCodePath()));
            stats.cacheBytes = size(app.getCacheDir());
            stats.dataBytes = size(new File(app.getApplicationInfo().dataDir)) - stats.cacheBytes;
        } else {
            stats.codeBytes = appInfo.sourceDir == null ? 0 : size(new File(appInfo.sourceDir));
            File dataDir = appInfo.dataDir == null ? null : new File(appInfo.dataDir);
            stats.cacheBytes = dataDir == null ? 0 : size(new File(dataDir, "cache"));
            stats.dataBytes = dataDir == null ? 0 : size(dataDir) - stats.cacheBytes;
        }
        // and its external cache (EnvironmentShadow: Android/data/<package>/cache in shared storage), as a phone counts it
        stats.cacheBytes += size(Environment.buildExternalStorageAppCacheDirs(appInfo.packageName)[0]);
        // data includes the cache, as the system counts it
        stats.dataBytes += stats.cacheBytes;
        return stats;
    }

    /** A figure of this machine's /proc/meminfo, in bytes: the memory the phone reports. */
    private static long meminfo(String key) {
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
                if (line.startsWith(key + ":")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        throw new IllegalStateException("no " + key + " in /proc/meminfo");
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }
}
