/*
 * Forwards a StatEvent to Umeng analytics as a single "Statistics101" event. The event carries
 * only the fields of the StatEvent that are non-empty. A shared instance is created lazily from
 * the first context passed in.
 */
package app.statistics;

import android.content.Context;
import android.text.TextUtils;

import app.stats.event.StatEvent;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StatisticsManager {
    public static StatisticsManager instance;
    public Context context;
    public StatisticsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Created on the first call only; later calls ignore their context argument and return that
     * first instance.
     */
    public static StatisticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsManager(context);
        }
        return instance;
    }

    public void report(StatEvent statEvent) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(statEvent.operateId)) {
            map.put("OpeateId", statEvent.operateId);
        }
        if (!TextUtils.isEmpty(statEvent.statObject)) {
            // Every field after operateId is prefixed with it and an underscore: operateId "12"
            // with tab "home" yields Tab="12_home".
            map.put("StatisticsObject", statEvent.operateId + "_" + statEvent.statObject);
        }
        if (!TextUtils.isEmpty(statEvent.entrance)) {
            map.put("Entrance", statEvent.operateId + "_" + statEvent.entrance);
        }
        if (!TextUtils.isEmpty(statEvent.tab)) {
            map.put("Tab", statEvent.operateId + "_" + statEvent.tab);
        }
        if (!TextUtils.isEmpty(statEvent.location)) {
            map.put("Location", statEvent.operateId + "_" + statEvent.location);
        }
        if (!TextUtils.isEmpty(statEvent.relativeObject)) {
            map.put("RelativeObject", statEvent.operateId + "_" + statEvent.relativeObject);
        }
        if (!TextUtils.isEmpty(statEvent.remark)) {
            map.put("Remark", statEvent.operateId + "_" + statEvent.remark);
        }
        // An event whose fields are all empty is not sent.
        if (!map.isEmpty()) {
            String message = "Statistics101: " + map;
            MobclickAgent.onEvent(context, "Statistics101", map);
        }
    }
}
