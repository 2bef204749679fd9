/*
 * Holds a list of ProcessInfo entries together with a temperature, its unit flags and a timestamp.
 * The static parser turns a JSON array into process entries. The constructor fills in defaults so
 * that unitFlags and temperature are never left at 0 or null.
 */
package app.monitor.model;

import app.cpu.temp.CpuTempUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessSnapshot {
    public final List<ProcessInfo> items;
    public int unitFlags;
    public Temperature temperature;
    public long timestamp;

    /**
     * Each element is turned back into a string and parsed again, and only the two keys are read.
     * An object that lacks either key, or whose CPU value can't be read as an int, is dropped
     * rather than failing the whole array. An element that is not an object still throws.
     */
    public static List<ProcessInfo> parseProcessList(JSONArray jsonArray) throws JSONException {
        ArrayList<ProcessInfo> processInfos = new ArrayList<ProcessInfo>();
        int i = 0;
        int bound = jsonArray.length();

        while (i < bound) {
            String raw = jsonArray.getJSONObject(i).toString();
            ProcessInfo info = new ProcessInfo();

            try {
                JSONObject object = new JSONObject(raw);
                info.packageName = object.getString("json_key_package_name");
                info.cpuPercent = object.getInt("json_key_cpu_usage_percentage");
            } catch (JSONException e) {
                info = null;
            }

            if (info != null) {
                processInfos.add(info);
            }
            ++i;
        }

        return processInfos;
    }

    public ProcessSnapshot(int unitFlags, Temperature temperature, List<ProcessInfo> items, long timestamp) {
        // The snapshot keeps its own list, so later changes to the caller's list don't reach it. A
        // null list gives an empty one.
        this.items = new ArrayList<>();
        this.unitFlags = unitFlags;
        this.temperature = temperature;
        this.timestamp = timestamp;
        if (items != null) {
            this.items.addAll(items);
        }

        // A zero flag value becomes 1, so needsConversion and Temperature.convertTo never see 0
        // from a snapshot.
        if (this.unitFlags == 0) {
            this.unitFlags = 1;
        }

        if (this.temperature == null) {
            this.temperature = new Temperature(-1.0F, 1);
        }
    }

    /**
     * Returns true when CpuTempUtils reports that unitFlags is not at the same level as unit 1.
     */
    public boolean needsConversion() {
        return !CpuTempUtils.isSameLevel(1, this.unitFlags);
    }
}
