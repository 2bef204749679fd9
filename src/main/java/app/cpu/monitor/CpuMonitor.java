/*
 * Measures per-app CPU use while the screen is locked and hands the result to registered
 * listeners. A lock event bumps a persisted lock counter, resets the lock state and starts a
 * 50-second timer ticking every 5 seconds; an unlock cancels it and runs onFinish directly. From
 * 20 seconds in, each tick compares per-package CPU counters with a stored snapshot, labels the
 * apps from the app cache, sorts them, gives each listener its own list, writes a log and takes a
 * new snapshot.
 */
package app.cpu.monitor;

import android.content.Context;
import android.os.CountDownTimer;

import app.ads.events.load.VisibleFlag;
import app.analytics2.PreferenceCache;
import app.cache.model.AppCacheEntry;
import app.cache.scan.AppCacheManager;
import app.cpu.temp.CpuTempUtils;
import app.monitor.model.ProcessInfo;
import app.monitor.model.Temperature;
import app.startup.util.AutoStartUtil;
import app.util.log.FileLogger;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CPU 监测
 */
public class CpuMonitor {

    /**
     * Singleton set lazily by getInstance; the first caller's context is the one kept.
     */
    public static CpuMonitor instance;
    public Context context;

    public List<CpuMonitorListener> listeners = new ArrayList<CpuMonitorListener>();
    public PreferenceCache prefs;
    /**
     * Shared recorder holding the lock-state preference, the snapshot counters and the last
     * computed records; the tick code casts it to CounterDeltaRecorder.
     */
    public RecorderBase cpuState;
    public long screenLockTimes;
    /**
     * Copies of the recorder's lastValue and snapshotTime from the latest qualifying tick; either
     * being 0 makes that tick report an empty list.
     */
    public long cpuTime;
    public long cpuTotalTime;

    /**
     * 50000 ms in total with 5000 ms ticks; the anonymous timer keeps its own started flag shared
     * between onTick and onFinish.
     */
    public CountDownTimer timer = new CountDownTimer(50000, 5000) {
        // Set on the first tick and cleared in onFinish, so listeners get onStart and onFinish2
        // once per run, and an unlock with no started run sends no onFinish2.
        public boolean started = false;

        @Override
        public void onTick(long millisUntilFinished) {
            if (!started) {
                for (CpuMonitorListener l : listeners) {
                    l.onStart();
                }
                started = true;
            }
            // 锁屏20秒后开始统计cpu
            if (millisUntilFinished <= 30000) {
                // key_screen_lock: -1 means unset since lock, 0 means a snapshot was taken, 1 means
                // deltas were just computed. Deltas are computed only in state 0.
                if (cpuState.prefs.getInt("key_screen_lock", -1) == 0) {
                    // 首次检测，锁屏后，记下cpu总耗时
                    cpuState.snapshotTime = cpuState.computeDelta(true);
                    // The recorder's computeDelta results for true and false are stored as
                    // snapshotTime and lastValue; a zero in either later empties the reported
                    // list.
                    cpuState.lastValue = cpuState.computeDelta(false);
                    CounterDeltaRecorder recorder = (CounterDeltaRecorder) cpuState;
                    ArrayList<ProcessInfo> records = new ArrayList<>();
                    if (recorder.startCounters != null) {
                        recorder.endCounters = AutoStartUtil.getProcessCpuTimes(recorder.context);
                        for (Map.Entry<String, Long> entry : recorder.endCounters.entrySet()) {
                            String packageName = entry.getKey();
                            Long total = entry.getValue();
                            // 与锁屏时的快照相比的增量
                            long delta;
                            // A package absent from the snapshot counts its whole total as new,
                            // and a counter that went backwards is clamped to 0; snapshot 1200 and
                            // now 1500 give delta 300.
                            if (recorder.startCounters.containsKey(packageName)) {
                                delta = total - recorder.startCounters.get(packageName).longValue();
                            } else {
                                delta = total;
                            }
                            if (delta < 0) {
                                delta = 0;
                            }
                            ProcessInfo info = new ProcessInfo();
                            info.packageName = packageName;
                            info.memoryBytes = total;
                            info.timestamp = delta;
                            // cpuPercent is the delta as a truncated share of snapshotTime: delta
                            // 300 over 2000 gives 15, which CpuProblemRecorder compares with its
                            // threshold.
                            info.cpuPercent = (int) (delta * 100.0f / recorder.snapshotTime);
                            records.add(info);
                        }
                    }
                    cpuState.records = records;
                    cpuState.prefs.putInt("key_screen_lock", 1);
                }

                // 耗电应用中cpu使用列表
                cpuTime = cpuState.lastValue;
                cpuTotalTime = cpuState.snapshotTime;

                List<ProcessInfo> cpuItems;
                if (cpuTime == 0 || cpuTotalTime == 0) {
                    // 无结果
                    cpuItems = new ArrayList<>();
                } else {
                    // The recorder's own list is used, so the label updates and the sort below
                    // change the stored records in place.
                    cpuItems = cpuState.records;
                }

                // 设置应用名称
                context.getPackageManager();
                // Labels and the checked flag come from the app cache keyed by package name; a
                // package missing there keeps its earlier label and selected values, and a
                // duplicate package keeps the later entry.
                List<AppCacheEntry> entries = AppCacheManager.instance.getAllEntries();
                Map<String, AppCacheEntry> cacheMap = new HashMap<>();
                for (AppCacheEntry entry : entries) {
                    cacheMap.put(entry.packageName, entry);
                }

                for (ProcessInfo info : cpuItems) {
                    AppCacheEntry entry = cacheMap.get(info.packageName);
                    if (entry != null) {
                        info.label = entry.label;
                        info.selected = entry.checked;
                    }
                }

                // 降序排列
                Collections.sort(cpuItems, new CpuItemComparator(CpuMonitor.this));

                // Each listener gets a new list holding the same ProcessInfo objects, so
                // reordering one list leaves the others alone, but changes to the objects are seen
                // by all.
                for (CpuMonitorListener l : listeners) {
                    List<ProcessInfo> list = new ArrayList();
                    for (ProcessInfo info : cpuItems) {
                        list.add(info);
                    }
                    l.onDataChanged(list);
                }

                Temperature temperature = CpuStateManager.instance.getCurrentResult().temperature;
                temperature.toCelsius();
                int celsiusTemp = (int) temperature.value;

                final String TAG = "CpuManager";
                String divider = "==============" + screenLockTimes + "=================";
                final int MIN_CPU_LOG = 0;
                float cpuSum = 0;
                StringBuilder builder = new StringBuilder();
                builder.append("\n").append(divider).append("\n");
                builder.append("Cpu: ").append((int) temperature.value).append("度 ").append(cpuTime).append(" / ").append(cpuTotalTime).append("\n");
                Logger.d(TAG, "cpu time / cpu total time: " + cpuTime + "/" + cpuTotalTime);
                for (ProcessInfo info : cpuItems) {
                    // Log lines skip zero deltas and apps marked checked in the app cache; each
                    // line shows label, delta, total, and the app's and overall shares of
                    // snapshotTime to two decimals.
                    if (info.timestamp <= MIN_CPU_LOG) continue;
                    if (info.selected) continue;

                    String cpuItem = "[" + info.label + "]("
                            + info.timestamp + "){"
                            + info.memoryBytes + "}<"
                            + String.format("%.2f", info.timestamp * 100.0f / cpuTotalTime) + "% /"
                            + String.format("%.2f", cpuTime * 100.0f / cpuTotalTime) + "%>";
                    builder.append(cpuItem + "\n");
                    Logger.d(TAG, cpuItem);
                    cpuSum += info.timestamp;
                }
                String content = builder.toString() + "-----------------------------------------------";
                FileLogger.writeLog(content, "cpu_log.txt");

                Logger.d(TAG, "cpu 统计结束 " + cpuSum + "/" + cpuTime + "  temperature:" + celsiusTemp);

                Logger.d(TAG, "-----------------------------------------------");

                // After computing deltas (state 1), or when the state is unset (-1), a new
                // snapshot is taken and the state returns to 0. Each qualifying tick therefore
                // measures usage since the previous snapshot.
                int screenLock = cpuState.prefs.getInt("key_screen_lock", -1);
                // Since only -1, 0 and 1 are written and a 0 was turned into 1 above, this branch
                // runs on every qualifying tick.
                if (screenLock == 1 || screenLock == -1) {
                    // 记下本次锁屏时的cpu快照
                    CounterDeltaRecorder recorder = (CounterDeltaRecorder) cpuState;
                    recorder.baselineMobile = AutoStartUtil.getCpuTotalTime(false);
                    recorder.baselineWifi = AutoStartUtil.getCpuTotalTime(true);
                    recorder.startCounters = AutoStartUtil.getProcessCpuTimes(recorder.context);
                    cpuState.prefs.putInt("key_screen_lock", 0);
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs from the timer and also by hand after cancel on unlock; the started check keeps
            // onFinish2 from firing twice in one run or without an onStart.
            if (started) {
                for (CpuMonitorListener l : listeners) {
                    l.onFinish2();
                }
                started = false;
            }
        }
    };

    /**
     * Registers on the event bus so onEventMainThread receives visibility flags; keeps its own
     * preference cache and a new recorder.
     */
    public CpuMonitor(Context context) {
        this.context = context;
        CleanApplication.eventBus.register(this);
        prefs = new PreferenceCache(this.context);
        cpuState = new CounterDeltaRecorder(this.context);
    }

    public static CpuMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new CpuMonitor(context);
        }
        return instance;
    }

    /**
     * 监听亮屏/锁屏事件
     *
     * @param visibleFlag
     */
    public void onEventMainThread(VisibleFlag visibleFlag) {
        // The timer is cancelled and onFinish called directly, because CountDownTimer.cancel does
        // not run onFinish.
        if (visibleFlag.shown) {
            // 亮屏
            timer.cancel();
            timer.onFinish();
        } else {
            // 锁屏
            screenLockTimes = prefs.getLong("key_screen_lock_times", 0);
            prefs.putLong("key_screen_lock_times", screenLockTimes + 1);
            // Resetting to -1 and clearing lastValue makes the first qualifying tick only take a
            // snapshot and report an empty list, so nothing from before this lock is counted.
            cpuState.prefs.putInt("key_screen_lock", -1);
            cpuState.lastValue = 0;
            timer.start();
        }
    }

    /**
     * Maps the previous detection level and a temperature to a new level: all CPU items gives 4; a
     * previous level matching 2 or 3 gives 5 or 6; otherwise temperature levels 1, 2 and 3 map to
     * themselves and any other level to 1. Example: previous level 1 with a temperature at level 2
     * gives 2.
     */
    public static int getCpuLevel(int preDetectionLevel, float celsiusTemperature, boolean isAllCpuItem) {
        int newDetectionLevel;
        if (isAllCpuItem) {
            newDetectionLevel = 4;
        } else {
            if (CpuTempUtils.isSameLevel(2, preDetectionLevel)) {
                newDetectionLevel = 5;
            } else if (CpuTempUtils.isSameLevel(3, preDetectionLevel)) {
                newDetectionLevel = 6;
            } else {
                int newTemperatureLevel = CpuTempUtils.getTempLevel(new Temperature(celsiusTemperature, 1));
                if (CpuTempUtils.isSameLevel(1, newTemperatureLevel)) {
                    newDetectionLevel = 1;
                } else if (CpuTempUtils.isSameLevel(2, newTemperatureLevel)) {
                    newDetectionLevel = 2;
                } else if (CpuTempUtils.isSameLevel(3, newTemperatureLevel)) {
                    newDetectionLevel = 3;
                } else {
                    newDetectionLevel = 1;
                }
            }
        }

        return newDetectionLevel;
    }

    /**
     * Timer callbacks: onStart on the first tick, onDataChanged on each tick from 20 seconds in
     * with a private list, onFinish2 at the end of a started run.
     */
    public interface CpuMonitorListener {
        void onStart();
        void onFinish2();
        void onDataChanged(List<ProcessInfo> cpuItems);
    }
}
