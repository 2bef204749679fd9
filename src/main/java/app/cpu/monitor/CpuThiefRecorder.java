/*
 * Collects per-app CPU peaks during each CpuMonitor run and folds them into a daily cpu_thief
 * table of running averages. The anonymous listener's callbacks share peakCpuByPackage and expect
 * this order: onStart clears the map and wipes the table when the day changes, onDataChanged
 * raises the peaks, and onFinish2 merges them into the stored rows. Creating the recorder
 * registers the listener with the monitor.
 */
package app.cpu.monitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.analytics2.PreferenceCache;
import app.analytics2.ProcessCleaner;
import app.database.CleanDatabase;
import app.database.DatabaseException;
import app.database.DatabaseManager;
import app.database.TableRequest;
import app.monitor.model.ProcessInfo;
import app.monitor.wrap.AppInfoHolder;
import app.storage2.log.Logger;

import app.util.StringUtils;
import app.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CpuThiefRecorder {
    public PreferenceCache prefs;
    public CpuMonitor monitor;
    public Context context;
    public AppInfoHolder cpuDao;
    /**
     * Highest positive CPU percentage seen for each package in the current run; it is cleared in
     * onStart and written out in onFinish2.
     */
    public Map<String, Integer> peakCpuByPackage = new HashMap();
    public static CpuThiefRecorder instance;


    public CpuThiefRecorder(Context ctx, CleanDatabase db) {
        this.context = ctx;
        prefs = AppConfig.instance.preferenceCache;
        monitor = CpuMonitor.getInstance(ctx);
        cpuDao = new AppInfoHolder(db);
        CpuMonitor.CpuMonitorListener listener = new CpuMonitor.CpuMonitorListener() {
            @Override
            public void onFinish2() {
                Logger.debug("CpuThiefRecorder", "onFinish");
                // If no peaks were collected during the run, the database is never touched.
                if (!peakCpuByPackage.isEmpty()) {
                    AppInfoHolder dao = cpuDao;
                    Map peaks = peakCpuByPackage;
                    Objects.requireNonNull(dao);
                    HashMap stored = new HashMap();
                    Cursor cr = null;

                    try {
                        // Loads every stored row into stored, keyed by package; the record count
                        // is carried in ProcessInfo.uid so the averaging step can read it back.
                        cr = dao.info.queryRows("cpu_thief", (String[])null, (String)null, (String[])null, "cpu_usage desc");
                        if (cr != null) {
                            while(cr.moveToNext()) {
                                ProcessInfo e = new ProcessInfo();
                                String packageName = cr.getString(cr.getColumnIndex("package_name"));
                                int cpuUsage = cr.getInt(cr.getColumnIndex("cpu_usage"));
                                int cpuRecord = cr.getInt(cr.getColumnIndex("cpu_record_count"));
                                e.packageName = packageName;
                                e.cpuPercent = cpuUsage;
                                e.uid = cpuRecord;
                                stored.put(packageName, e);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if(null != cr) {
                            cr.close();
                        }
                    }

                    ArrayList<TableRequest> requests = new ArrayList();
                    Iterator iterator = peaks.entrySet().iterator();

                    // Builds one insert request per package that peaked during this run; packages
                    // with no peak this run get no request.
                    while(iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry)iterator.next();
                        ContentValues values = new ContentValues();
                        String packageName = (String)entry.getKey();
                        int cpuUsage = (Integer)entry.getValue();
                        ProcessInfo previous = (ProcessInfo)stored.get(packageName);
                        // Example: a stored average of 40 over 3 samples plus a new 60 gives (120
                        // + 60) / 4 = 45. Integer division truncates the result.
                        int averaged = cpuUsage;
                        if (previous != null) {
                            // running average over all recorded samples
                            averaged = (previous.cpuPercent * previous.uid + cpuUsage) / (previous.uid + 1);
                        }

                        values.put("package_name", packageName);
                        values.put("cpu_usage", averaged);
                        // The sample count goes up by one per run, and the first run for a package
                        // writes 1.
                        values.put("cpu_record_count", previous == null ? 1 : previous.uid + 1);
                        Logger.info("CpuThiefDatabaseHelper", packageName + " | " + averaged + "% | " + (previous == null ? 1 : previous.uid + 1));
                        requests.add(new TableRequest("cpu_thief", values));
                    }

                    // All requests are handed to the database together, after the loop.
                    dao.info.insertList(requests);
                }
            }

            @Override
            public void onStart() {
                Logger.debug("CpuThiefRecorder", "onStart");
                peakCpuByPackage.clear();
                // On the first run of a day that differs from the stored yyyyMMdd day, the new day
                // is stored and every cpu_thief row is deleted, so the averages cover one day
                // only.
                if (!prefs.getString("key_cpu_thief_mark_day", "").equals((new SimpleDateFormat("yyyyMMdd")).format(new Date()))) {
                    prefs.putString("key_cpu_thief_mark_day", (new SimpleDateFormat("yyyyMMdd")).format(new Date()));
                    DatabaseManager database = cpuDao.info;
                    Object[] args = new Object[]{"delete from cpu_thief"};
                    // The delete runs while holding database.lock, so it cannot interleave with
                    // other work that takes the same lock.
                    synchronized (database.lock) {
                        try {
                            database.helper.execAll(args);
                        } catch (DatabaseException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onDataChanged(List<ProcessInfo> processes) {
                Logger.debug("CpuThiefRecorder", "onDataChanged");
                Iterator iterator = processes.iterator();

                // The nested loops skip processes at or below 0% and protected apps, and the
                // method returns once the iterator is used up.
                while(true) {
                    String packageName;
                    int cpuPercent;
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }

                            ProcessInfo process = (ProcessInfo)iterator.next();
                            packageName = process.packageName;
                            cpuPercent = process.cpuPercent;
                        } while(cpuPercent <= 0);
                    } while(ProcessCleaner.getInstance(context).isProtectedApp(packageName));

                    Logger.debug("CpuThiefRecorder", StringUtils.startBuilder("[").append(packageName).append(" : ").append(cpuPercent).append("]").toString());
                    String message;
                    // Only increases are kept. Example: with a stored peak of 30, a reading of 25
                    // is ignored, while 50 replaces it and is logged as more serious.
                    if (peakCpuByPackage.containsKey(packageName)) {
                        if (cpuPercent <= peakCpuByPackage.get(packageName)) {
                            continue;
                        }

                        peakCpuByPackage.put(packageName, cpuPercent);
                        message = "more serious cpu problem detected!";
                    } else {
                        peakCpuByPackage.put(packageName, cpuPercent);
                        message = "cpu problem detected!";
                    }

                    Logger.debug("CpuThiefRecorder", message);
                }
            }
        };
        // Adds the listener to the monitor's list so that its callbacks receive this monitor's run
        // events.
        if (!monitor.listeners.contains(listener)) {
            monitor.listeners.add(listener);
        }

    }

}
