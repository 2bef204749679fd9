/*
 * Sends a GET with the package name and Android ID to the active-user URL, for Buy users only, and
 * stamps "use_active_time" when the server accepts it. scheduleUpload waits until 25 minutes have
 * passed since that stamp and then calls sendRequest. OkHttp calls back into onResponse or
 * onFailure, and onFailure reschedules sendRequest 25 minutes later through AppRuntime.
 */
package app.track.upload;

import app.cache.PrefsHelper;
import app.config.AppConfig;
import app.lifecycle.AppRuntime;
import app.track.Tracker;
import app.util.AppUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 活跃用户上传
 */
public class ActiveUserUploader implements Callback {
    public static final ActiveUserUploader INSTANCE;

    public OkHttpClient client;

    static {
        INSTANCE = new ActiveUserUploader();
    }

    public ActiveUserUploader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 15 seconds to connect and 10 to read; a timeout ends in onFailure.
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        client = builder.build();
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            try {
                String string = response.body().string();
                AppUtils.logDebug("Clean-APP", "活跃用户上传结果 url: " + string);

                // Only a body whose "code" is 200 stamps the time. A successful HTTP reply with
                // any other code is neither stored nor retried.
                if (new JSONObject(string).optInt("code") == 200) {
                    PrefsHelper.getDefault().commitValue("use_active_time", System.currentTimeMillis());
                }
            } catch (Exception ex) {
                // Only a failure to parse the body goes to onFailure(), which resends.
                onFailure(call, new IOException(ex));
            }
            return;
        }

        try {
            // For a non-2xx status, the status and body become the failure message; if reading the
            // body throws, only the status code is used.
            onFailure(call, new IOException(response.code() + ", " + response.body().string()));
        } catch (Exception readError) {
            onFailure(call, new IOException(response.code() + ""));
        }
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        AppUtils.logError("Clean-APP", "上传活跃用户失败 url: " + exception);
        // Resends after the 25-minute window, with no retry limit; each failure also reports a
        // "track" event with key "active".
        AppRuntime.postToUiDelayed(this::sendRequest, 25 * 60000L);

        HashMap<String, String> map = new HashMap<>();
        map.put("active", exception.getLocalizedMessage());
        Tracker.reportEventMap("track", map);
    }

    public final void sendRequest() {
        StringBuilder sb = new StringBuilder();
        sb.append(AppConfig.activeUrl);
        sb.append("?package_name=");
        sb.append(AppConfig.packageName);
        sb.append("&androidid=");
        sb.append(AppUtils.getAndroidId());
        String str = sb.toString();

        AppUtils.logDebug("Clean-APP", "开始上传活跃用户 url: " + str);
        OkHttpClient httpVar = client;
        Request.Builder requestBuilderVar = new Request.Builder();
        requestBuilderVar.url(str); // url
        Request requestVar = requestBuilderVar.build();
        // The call is asynchronous: this returns at once, and the result arrives in the callbacks.
        httpVar.newCall(requestVar).enqueue(this);
    }

    public void scheduleUpload() {
        if (!Tracker.getInstance().isBuyUser()) {
            AppUtils.logError("Clean-APP", "非买量用户不上报活跃用户信息");
            return;
        }
        // Minutes left in the 25-minute window, using integer division. A stamp 7 min 30 s old
        // gives 25 - 7 = 18. With no stamp, 0 makes the elapsed time huge and the result negative,
        // so the send happens at once.
        long currentTimeMillis = 25 - (System.currentTimeMillis() -
                PrefsHelper.getDefault().prefs.getLong("use_active_time", 0)) / 60000;
        // Zero or less means the window has already passed.
        if (currentTimeMillis <= 0) {
            sendRequest();
        } else {
            AppUtils.logError("Clean-APP", currentTimeMillis + "分钟后上报活跃用户信息");
            AppRuntime.postToUiDelayed(this::sendRequest, currentTimeMillis * 60000L);
        }
    }
}
