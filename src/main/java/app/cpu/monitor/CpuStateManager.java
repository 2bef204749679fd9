/*
 * Holds the CPU state snapshot that callers read through getCurrentResult. load parses a JSON
 * record from preferences on the calling thread and assigns it as cachedResult on the main thread.
 * updateCurrentResult prefers that cached snapshot while it is under 20 minutes old, then a cooled
 * temperature saved in the last 5 minutes, then a freshly read temperature. resetCooling stamps a
 * cooling time, clears both snapshots and the stored record, and posts UpdateState.
 */
package app.cpu.monitor;

import android.content.Context;
import android.text.TextUtils;

import app.analytics2.BaseCache;
import app.analytics2.PreferenceCache;
import app.config.AppConfig;
import app.cpu.temp.CpuTempUtils;
import app.monitor.bean.UpdateState;
import app.monitor.model.ProcessInfo;
import app.monitor.model.ProcessSnapshot;
import app.monitor.model.Temperature;
import app.startup.util.AutoStartUtil;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpuStateManager extends BaseCache {

    public static CpuStateManager instance;

    public PreferenceCache prefs;
    public ProcessSnapshot cachedResult;
    public ProcessSnapshot currentResult;
    public Context context;

    public CpuStateManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = AppConfig.instance.preferenceCache;
    }

    @Override
    public void onInit() {
    }

    @Override
    public void release() {
    }

    /**
     * Empties the stored JSON record and the cached snapshot, then posts UpdateState;
     * currentResult is not touched here.
     */
    public final void clearCache() {
        cachedResult = null;
        prefs.putString("key_cpu_problem", "");
        CleanApplication.eventBus.post(new UpdateState());
    }

    @Override
    public void load() {
        PreferenceCache prefs = this.prefs;
        String data = prefs.getString("key_cpu_problem", "");
        ProcessSnapshot result = null;
        // An empty record, or any JSON key missing or of the wrong type, leaves result null, so
        // cachedResult becomes null.
        if (!TextUtils.isEmpty(data)) {
            System.currentTimeMillis();
            try {
                JSONObject object = new JSONObject(data);
                int tempCelsius = object.getInt("json_key_celsius_temp");
                Temperature temperature = new Temperature(tempCelsius, 1);
                long problemDetectedTime = object.getLong("json_key_problem_detected_time");
                JSONArray procArray = object.getJSONArray("json_key_problem_apps");
                List<ProcessInfo> apps = ProcessSnapshot.parseProcessList(procArray);
                CpuTempUtils temperatureFactor = null;
                int flags = temperatureFactor.evaluateCpuState(temperature, apps, prefs);
                result = new ProcessSnapshot(flags, temperature, apps, problemDetectedTime);
            } catch (JSONException e) {
                // 解析失败时不使用缓存结果
            }
        }
        final ProcessSnapshot finalResult = result;

        // The parsed snapshot is published from the main handler, so a read right after load
        // returns may still see the old value.
        CleanApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cachedResult = finalResult;
            }
        });
    }

    public ProcessSnapshot getCurrentResult() {
        // 测试代码
        boolean pass = AppConfig.instance.preferenceCache.getInt("key_cpu_problem_type_test", 0) == 1;
        if (pass) {
            boolean isCpuProblem = AppConfig.instance.preferenceCache.getInt("key_cpu_problem_type_test", 0) == 1;
            if (isCpuProblem) {
                Temperature temperature = new Temperature(40.0f, 1);
                ProcessInfo info2 = new ProcessInfo();
                info2.packageName = "com.pelmezo.cleanmst";
                info2.cpuPercent = 35;
                List<ProcessInfo> apps = new ArrayList<>();
                apps.add(info2);
                long detectTime = System.currentTimeMillis();
                ProcessSnapshot result = new ProcessSnapshot(4, temperature,
                        apps, detectTime);
                return result;
            }
            return null;
        }

        // A result is built once and reused until resetCooling clears it, even after 20 minutes.
        if (currentResult == null) {
            updateCurrentResult();
        }
        return currentResult;
    }

    /**
     * 是否降温中
     * 5分钟内认为降温中
     */
    public boolean isCooling() {
        // An unset time defaults to -1, making the passed time roughly the current epoch
        // milliseconds and so far over 5 minutes.
        long lastCoolingTime = AppConfig.instance.preferenceCache.getLong("key_cpu_systime_cooling", -1L);
        long now = System.currentTimeMillis();
        long passedTime = now - lastCoolingTime;
        return passedTime < 300000L;
    }

    /**
     * 是否6小时内降过温
     */
    public final boolean isRecentlyCooled() {
        long lastCoolingTime = AppConfig.instance.preferenceCache.getLong("key_cpu_systime_cooling", -1L);
        long now = System.currentTimeMillis();
        long passedTime = now - lastCoolingTime;
        // 21600000 ms is 6 hours; the same -1 default makes this false when no cooling was
        // recorded.
        return passedTime < 21600000L;
    }

    /**
     * With both snapshots cleared and the cooling time set to now, the next getCurrentResult
     * builds a cooled snapshot for the following 5 minutes.
     */
    public void resetCooling() {
        currentResult = null;
        clearCache();
        AppConfig.instance.preferenceCache
                .putLong("key_cpu_systime_cooling", System.currentTimeMillis());
    }

    public void updateCurrentResult() {
        if (cachedResult != null) {
            // 20分钟内有效使用上一结果
            long now = System.currentTimeMillis();
            // 1200000 ms is 20 minutes; the copy keeps the cached flags, temperature, items and
            // original detection time.
            boolean outdated = now - cachedResult.timestamp > 1200000L;
            if (!outdated) {
                currentResult = new ProcessSnapshot(cachedResult.unitFlags, cachedResult.temperature,
                        cachedResult.items, cachedResult.timestamp);
                return;
            }
        }

        // 5分钟内降过温，使用降温后的温度
        if (isCooling()) {
            // The saved cooled temperature defaults to -1 when unset; the snapshot has flags 1 and
            // no items.
            int temperature = prefs.getInt("key_cpu_temp_after_cooling", -1);
            Temperature temp = new Temperature(temperature, 1);
            currentResult = new ProcessSnapshot(1, temp,
                    null, System.currentTimeMillis());
            return;
        }

        // If neither earlier branch applied and a result already exists, it is kept unchanged.
        if (currentResult == null) {
            Temperature temperature = new Temperature(AutoStartUtil.readTemperature(), 1);
            currentResult = new ProcessSnapshot(1, temperature, null, System.currentTimeMillis());
        }
    }

}
