/*
 * Builds a properties object from the app key and parameters, then saves it as a JSON string under
 * "af_info" in "track_info_data"; RetryTask repeats the attempt up to three times.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.json.JSONObject;

import app.common.DeviceUtil;

public class AfInfoTask extends RetryTask {
    public String appKey;
    public Map<String, Object> params;
    /**
     * Static and shared with InitTask, which reads it before the stored copy; each successful
     * write and each new task clears it.
     */
    public static JSONObject cachedAfInfo;

    @Override
    public boolean attempt() {
        try {
            if (cachedAfInfo == null) {
                cachedAfInfo = EventPropertiesBuilder.buildAppsFlyerProperties(appKey, params);
            }
            SharedPreferences sp = context.getSharedPreferences("track_info_data", Context.MODE_PRIVATE);
            boolean put = DeviceUtil.putString(sp, "af_info", cachedAfInfo.toString());
            if (put) {
                cachedAfInfo = null;
            }
            return put;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public AfInfoTask(Context context, String appKey, Map<String, Object> params) {
        super(context);
        this.appKey = appKey;
        this.params = params;
        cachedAfInfo = null;
    }
}
