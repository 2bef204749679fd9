/*
 * The central tracking entry point: a lazily created singleton that holds a PurchaseUploader and a
 * group string read from the "track_info" preferences. Static helpers forward events to
 * MobclickAgent and swallow its exceptions. isBuyUser reads the type kept by UserTypeStore, and
 * the ecpm and active-user uploaders use it to decide whether to send anything.
 */
package app.track;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import app.lifecycle.AppRuntime;
import app.track.state.UserType;
import app.track.state.UserTypeStore;
import app.track.upload.PurchaseUploader;

import java.util.Map;

public class Tracker {
    public static Tracker mInstance;

    public PurchaseUploader purchaseUploader;

    public Tracker() {
        purchaseUploader = new PurchaseUploader();
        // This is null when the key has never been stored.
        String stringValue = AppRuntime.context.getSharedPreferences("track_info", Context.MODE_PRIVATE).getString("a_b_te_st", null);
        this.abTestGroup = stringValue;
    }

    public String abTestGroup;

    /**
     * Callers need no try block, because any exception from MobclickAgent is printed and ignored
     * here.
     */
    public static void reportEvent(String eventId, String label) {
        try {
            MobclickAgent.onEvent(AppRuntime.context, eventId, label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportEventMap(String eventId, Map<String, String> map) {
        try {
            MobclickAgent.onEvent(AppRuntime.context, eventId, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UserType getUserType() {
        return UserTypeStore.getInstance().userType;
    }

    /**
     * 单例实现
     */
    public static Tracker getInstance() {
        if (mInstance == null) {
            mInstance = new Tracker();
        }
        return mInstance;
    }

    /**
     * Only the Buy type gives true; Unknown, Organic and Own all give false.
     */
    public boolean isBuyUser() {
        return this.getUserType() == UserType.Buy;
    }
}
