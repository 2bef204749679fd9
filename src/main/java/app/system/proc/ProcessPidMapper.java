package app.system.proc;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps package names to the pids of their running processes, read from /proc.
 */
public class ProcessPidMapper {

    public static Map<String, List<Integer>> getPackagePids(Context context) {
        Map<String, List<Integer>> result = new HashMap<>();
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null) {
            return result;
        }
        for (File dir : dirs) {
            int pid;
            try {
                pid = Integer.parseInt(dir.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            String name = readCmdline(new File(dir, "cmdline"));
            if (name == null || name.isEmpty() || name.startsWith("/")) {
                continue;
            }
            // A process "pkg:remote" belongs to the package "pkg".
            int colon = name.indexOf(':');
            String packageName = colon > 0 ? name.substring(0, colon) : name;
            List<Integer> pids = result.get(packageName);
            if (pids == null) {
                pids = new ArrayList<>();
                result.put(packageName, pids);
            }
            pids.add(pid);
        }
        return result;
    }

    static String readCmdline(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            if (line == null) {
                return null;
            }
            int end = line.indexOf('\0');
            return (end >= 0 ? line.substring(0, end) : line).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
