/*
 * Collects apps whose CPU share passes a threshold during one locked-screen run of CpuMonitor and
 * stores them. The constructor registers a listener with the shared monitor. onStart clears the
 * in-memory map and the stored problem rows, onDataChanged keeps each qualifying app's highest
 * percentage, and onFinish2 inserts one cpu_problem row per app and posts a DetectIssueEvent.
 * Every callback does nothing while CpuNotification.shouldNotify2 returns false.
 */
package app.cpu.monitor;

import android.content.ContentValues;
import android.content.Context;

import app.analytics2.PreferenceCache;
import app.analytics2.ProcessCleaner;
import app.config.AppConfig;
import app.database.DatabaseException;
import app.database.TableRequest;
import c.g.a.e.database.CpuProblemDao;
import app.monitor.model.ProcessInfo;
import app.notify.reminder.CpuNotification;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录 CPU 占用过高的应用
 */
public class CpuProblemRecorder {

    public static CpuProblemRecorder instance;

    public CpuMonitor monitor;
    public Context context;
    /**
     * Package name to highest cpuPercent seen in the current run; it stays in memory until
     * onFinish2 writes it and is only emptied by the next onStart.
     */
    public Map<String, Integer> problemApps = new HashMap<String, Integer>();
    /**
     * DAO taken from the database's photoTable field; it clears problem rows directly and inserts
     * new ones through its database.
     */
    public CpuProblemDao recordStore;
    public PreferenceCache prefs;

    public CpuProblemRecorder(Context context) {
        this.context = context;
        prefs = AppConfig.instance.preferenceCache;
        monitor = CpuMonitor.getInstance(context);
        recordStore = AppConfig.instance.database.photoTable;
        CpuMonitor.CpuMonitorListener l = new CpuMonitor.CpuMonitorListener() {
            @Override
            public void onStart() {
                if (!CpuNotification.shouldNotify2()) return;

                Logger.d("CpuProblemRecorder", "onStart");
                problemApps.clear();
                recordStore.clearCpuProblems();
            }

            @Override
            public void onFinish2() {
                if (!CpuNotification.shouldNotify2()) return;

                Logger.d("CpuProblemRecorder", "onFinish");
                // All rows go in one insertList call; a DatabaseException is only printed and the
                // event is still posted, so readers may find this run's rows absent.
                ArrayList<TableRequest> requests = new ArrayList<>();
                for (Map.Entry<String, Integer> entry : problemApps.entrySet()) {
                    ContentValues values = new ContentValues();
                    values.put("package_name", entry.getKey());
                    values.put("cpu_usage", entry.getValue());
                    requests.add(new TableRequest("cpu_problem", values));
                }
                try {
                    recordStore.database.insertList(requests);
                } catch (DatabaseException ex) {
                    ex.printStackTrace();
                }

                DetectIssueEvent e = new DetectIssueEvent();
                CleanApplication.eventBus.post(e);
                Logger.d("CpuProblemRecorder", "post CpuProblemRecorderDetectIssueEvent");
            }

            @Override
            public void onDataChanged(List<ProcessInfo> cpuItems) {
                if (!CpuNotification.shouldNotify2()) return;

                Logger.d("CpuProblemRecorder", "onDataChanged");
                for (ProcessInfo info : cpuItems) {
                    String pkgName = info.packageName;
                    int cpuTime = info.cpuPercent;
                    // The threshold is read per item with a default of 15; a share must be
                    // strictly above it and the package must not be protected, so 15 does not
                    // count and 16 does.
                    int threshold = prefs.getInt("key_cpu_problem_percentage", 15);
                    if (cpuTime > threshold && !ProcessCleaner.getInstance(context).isProtectedApp(pkgName)) {
                        Logger.d("CpuProblemRecorder", info.packageName + " : " + cpuTime);
                        // Only a higher percentage replaces a stored one, so the map holds each
                        // app's peak over the run: ticks of 20 then 18 keep 20.
                        if (problemApps.containsKey(pkgName)) {
                            int percent = problemApps.get(pkgName);
                            if (cpuTime > percent) {
                                Logger.d("CpuProblemRecorder", "more serious cpu problem detected!");
                                percent = cpuTime;
                                problemApps.put(pkgName, percent);
                            }
                        } else {
                            Logger.d("CpuProblemRecorder", "cpu problem detected!");
                            problemApps.put(pkgName, cpuTime);
                        }
                    }
                }
            }
        };
        // Each constructor call builds a new anonymous listener and adds it to the monitor's
        // shared list.
        if (!monitor.listeners.contains(l)) {
            monitor.listeners.add(l);
        }
    }

}
