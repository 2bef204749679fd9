/*
 * Asks the attribution URL whether this install is a bought user, sends device identifiers, and
 * applies the answer. sendRequest builds the GET, and OkHttp calls back into onResponse or
 * onFailure. A successful reply is parsed into a map for UserTypeStore.applyAttribution. Only when
 * the stored type is upgraded are listeners told onSuccess, the result reported and the
 * active-user and ecpm uploads started. A failure retries for up to three attempts in all, then
 * reports an event and tells listeners onFailure. Both outcomes report the seconds since
 * startTime.
 */
package app.track.upload;

import android.os.Build;
import android.text.TextUtils;

import app.analytics.EventTracker;
import app.config.AppConfig;
import app.lifecycle.AppRuntime;
import app.common.DeviceUtil;
import app.track.EventBuilder;
import app.track.Tracker;
import app.track.state.StateListener;
import app.track.state.UserTypeStore;
import app.util.AppUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 买量信息上报
 */
public class PurchaseUploader implements Callback {

    public long startTime;
    /**
     * Never reset here: failures 1 and 2 resend, failure 3 gives up, and any later failure also
     * gives up.
     */
    public int retryCount;
    public OkHttpClient client;
    public Object lock = new Object();
    /**
     * The list is iterated under lock, so the listeners' callbacks run while the lock is held.
     */
    public List<StateListener> listeners = new ArrayList<>();

    public PurchaseUploader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        client = builder.build();
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            try {
                String string = response.body().string();
                Map<String, Object> map = parseResponse(new JSONObject(string));

                boolean isMediaUser = UserTypeStore.getInstance().applyAttribution(map);
                if (AppConfig.debug) AppUtils.logDebug("Clean-APP", "是否为买量覆盖：" + isMediaUser);

                // A reply that does not upgrade the type returns without reporting, notifying or
                // retrying.
                if (isMediaUser) {
                    synchronized (lock) {
                        for (StateListener listener : listeners) {
                            listener.onSuccess();
                        }
                    }
                    reportResult(string, map);

                    // Whole seconds: 2,500 ms since startTime gives 2.
                    long currentTimeMillis = (System.currentTimeMillis() - this.startTime) / 1000;

                    // Type index 1 marks attribution success; onFailure uses 2.
                    EventBuilder builder = new EventBuilder(1);
                    // entrance is assigned directly, so setEntrance's "NULL" substitution does not
                    // apply. It is "1" with storage permission and "0" without.
                    builder.entrance = AppUtils.hasStoragePermission() ? "1" : "0";
                    builder.setValue("" + currentTimeMillis);
                    builder.send();
                }
                // Any exception above falls through to onFailure(), so a malformed body counts as a failed
                // attempt.
                return;
            } catch (Exception e) { e.printStackTrace(); }
        }
        try {
            onFailure(call, new IOException(response.code() + ", " + response.body().string()));
        } catch (Exception readError) {
            onFailure(call, new IOException(response.code() + ""));
        }
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        if (AppConfig.debug) AppUtils.logDebug("Clean-APP", "买量回调失败：" + exception);

        if (++retryCount < 3) {
            sendRequest();
        } else {
            long currentTimeMillis = (System.currentTimeMillis() - startTime) / 1000;
            // 上报
            EventBuilder builder = new EventBuilder(2);
            builder.entrance = AppUtils.hasStoragePermission() ? "1" : "0";
            builder.setValue("" + currentTimeMillis);
            // The failure message goes into relevancy, and a null message becomes "NULL".
            builder.setRelevancy(exception.getLocalizedMessage());
            builder.send();
            synchronized (lock) {
                for (StateListener listener : listeners) {
                    listener.onFailure();
                }
            }
        }
        // This runs on every failure, retries included, so three failed attempts produce three
        // "track" events.
        HashMap<String, String> map = new HashMap<>();
        map.put("verification", exception.getLocalizedMessage());
        Tracker.reportEventMap("track", map);
    }

    /**
     * Copies each top-level key into the map, and nested objects stay as JSON values. A key whose
     * read throws is skipped instead of aborting the parse.
     */
    public final Map<String, Object> parseResponse(JSONObject jsonObject) {
        Map<String, Object> data = new HashMap<>();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            try {
                String id = it.next();
                Object splashResultAdvertisingPageObject = jsonObject.get(id);
                data.put(id, splashResultAdvertisingPageObject);
            } catch (Exception ignored) { }
        }
        if (AppConfig.debug) AppUtils.logDebug("Clean-APP", "原始数据为： [" + jsonObject + "]");
        return data;
    }

    public final void sendRequest() {
        StringBuilder builder = new StringBuilder();
        builder.append(AppConfig.attributionUrl);
        builder.append("?package_name=");
        builder.append(AppConfig.packageName);
        builder.append("&androidid=");
        builder.append(AppUtils.getAndroidId());
        builder.append("&brand=");
        builder.append(Build.BRAND);
        builder.append("&model=");
        builder.append(Build.MODEL);
        builder.append("&os_version=");
        builder.append(Build.VERSION.RELEASE);
        // Optional identifiers are added only when non-empty, so the query carries anywhere from
        // zero to three of imei, oaid and mac.
        String oaid_fallback = AppUtils.getJsonDeviceId();
        if (!TextUtils.isEmpty(oaid_fallback)) {
            builder.append("&imei=");
            builder.append(oaid_fallback);
        }
        String oaid_provider = AppUtils.getRomDeviceId();
        if (!TextUtils.isEmpty(oaid_provider)) {
            builder.append("&oaid=");
            builder.append(oaid_provider);
        }
        String MAC_Addr = null;
        // If the MAC lookup throws, the exception is printed, the value stays null and the
        // parameter is left out.
        try {
            MAC_Addr = DeviceUtil.getMacAddress(AppRuntime.context);
        } catch (Exception e) {e.printStackTrace();}
        if (!TextUtils.isEmpty(MAC_Addr)) {
            builder.append("&mac=");
            builder.append(MAC_Addr);
        }

        String str = builder.toString();
        AppUtils.logDebug("Clean-APP", "url: " + str);
        OkHttpClient httpVar = client;
        Request.Builder requestBuilderVar = new Request.Builder();
        requestBuilderVar.url(str); // url
        Request requestVar = requestBuilderVar.build();
        httpVar.newCall(requestVar).enqueue(this);
    }

    /**
     * Builds a label from the non-empty fields and keeps the trailing separator: af_status "s" and
     * media_source "m" give "status:s, media:m, ". An empty label is not reported.
     */
    public final void reportResult(String json, Map<String, Object> map) {
        try {
            StringBuilder sb = new StringBuilder();
            String state = UserTypeStore.getStringOrDefault(map, "af_status", "");
            String campaign = UserTypeStore.getStringOrDefault(map, "campaign_name", "");
            String msource = UserTypeStore.getStringOrDefault(map, "media_source", "");

            if (!TextUtils.isEmpty(state)) {
                sb.append("status:");
                sb.append(state);
                sb.append(", ");
            }
            if (!TextUtils.isEmpty(campaign)) {
                sb.append("campaign:");
                sb.append(campaign);
                sb.append(", ");
            }
            if (!TextUtils.isEmpty(msource)) {
                sb.append("media:");
                sb.append(msource);
                sb.append(", ");
            }

            String summary = sb.toString();
            if (!TextUtils.isEmpty(summary)) {
                Tracker.reportEvent("use_info_custom", summary);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveUserUploader.INSTANCE.scheduleUpload();
            EcpmUploader.INSTANCE.enqueue("0", "1");
            EventTracker.instance.updateAfInfo(map);
            Tracker.reportEvent("use_info", json);
        }
    }
}
