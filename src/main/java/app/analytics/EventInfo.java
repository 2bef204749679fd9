/*
 * Holds one tracked event and writes it as JSON into the "track_logs_data" preferences, returning
 * the storage key with the object so EventQueue can upload it and later delete that key.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import app.common.DeviceUtil;

public class EventInfo {
    public Context context;
    public String userId;
    public String abTestId;
    public String eventName;
    public JSONObject properties;

    public EventInfo(Context context, String userId, String abTestId, String keyName, JSONObject properties) {
        this.context = context;
        this.userId = userId;
        this.abTestId = abTestId;
        this.eventName = keyName;
        this.properties = properties;
    }

    /**
     * Returns null if building or storing throws; since org.json drops a key put with a null
     * value, a null userId or abTestId leaves that field out.
     */
    public Pair<String, JSONObject> persist() {
        try {
            JSONObject json = new JSONObject();
            long time;
            // If formatting or parsing the timestamp throws, the current millisecond clock is used
            // instead.
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                time = dateFormat.parse(dateFormat.format(new Date()), new ParsePosition(8)).getTime();
            } catch (Exception e) {
                time = System.currentTimeMillis();
            }
            json.put("time", time);
            json.put("app_id", context.getPackageName());
            json.put("user_id", userId);
            json.put("abtest_id", abTestId);
            json.put("event", eventName);
            if (properties != null) {
                json.put("properties", properties);
            }
            // The key is the decimal hash code of this new JSONObject; the same string goes back
            // in the pair, which is how the queue finds the entry to remove after upload.
            String key = json.hashCode() + "";
            SharedPreferences sp = context.getSharedPreferences("track_logs_data", Context.MODE_PRIVATE);
            DeviceUtil.putString(sp, key, json.toString());
            return new Pair<>(key, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "EventInfo{" +
                "context=" + context +
                ", deviceId='" + userId + '\'' +
                ", abTest='" + abTestId + '\'' +
                ", event='" + eventName + '\'' +
                ", properties=" + properties +
                '}';
    }
}
