package app.analytics2;

import android.content.pm.ApplicationInfo;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/** Processes a boost must not list: core system processes and apps it killed a moment ago. */
public class ProcessWhitelist {
    /** Filled from R.array.default_core_list by ProcessCleaner. */
    public static final Set<String> coreProcesses = new HashSet<>();
    /** Package name to the elapsedRealtime of its kill. */
    public static final HashMap<String, Long> entries = new HashMap<>();
    /** How long a killed app stays filtered, as BoostManager counts a boost recent. */
    public static final long RECENT_MS = 90_000L;

    public static boolean isCoreProcess(String packageName) {
        return coreProcesses.contains(packageName);
    }

    /** A system package also matches when its name starts with a core process name. */
    public static boolean matchesCoreProcess(String packageName, boolean isSystem) {
        if (isSystem) {
            for (String core : coreProcesses) {
                if (packageName.startsWith(core)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean matchesCoreProcess(String packageName, int appFlags) {
        return matchesCoreProcess(packageName, (appFlags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public static synchronized void add(String packageName) {
        entries.put(packageName, SystemClock.elapsedRealtime());
    }

    public static synchronized boolean isRecentlyKilled(String packageName, long now) {
        Long killedAt = entries.get(packageName);
        return killedAt != null && now - killedAt < RECENT_MS;
    }
}
