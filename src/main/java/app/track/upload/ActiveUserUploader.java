package app.track.upload;

import app.cache.PrefsHelper;
import app.lifecycle.AppConfig;
import app.lifecycle.AppRuntime;
import app.track.Tracker;
import app.util.AppUtils;

import f.a0;
import f.b0;
import f.e0;
import f.h_2;
import f.i_2;
import f.y;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 活跃用户上传
 */
public class ActiveUserUploader implements i_2 {
    public static final ActiveUserUploader INSTANCE;

    public y client;

    static {
        INSTANCE = new ActiveUserUploader();
    }

    public ActiveUserUploader() {
        y.b_2 builder = new y.b_2();
        builder.a(15L, TimeUnit.SECONDS);
        builder.b(10L, TimeUnit.SECONDS);
        client = new y(builder);
    }

    @Override
    public void a(h_2 call, e0 response) {
        if (response.b()) {
            try {
                String string = response.g.string();
                AppUtils.logDebug("Clean-APP", "活跃用户上传结果 url: " + string);

                // A successful reply without code 200 stores nothing and is not retried.
                if (new JSONObject(string).optInt("code") == 200) {
                    PrefsHelper.getDefault().commitValue("use_active_time", System.currentTimeMillis());
                }
            } catch (Exception ex) {
                // Only a failure to parse the body goes to b(), which resends.
                b(call, new IOException(ex));
            }
            return;
        }

        try {
            b(call, new IOException(response.c_4 + ", " + response.g.string()));
        } catch (Exception readError) {
            b(call, new IOException(response.c_4 + ""));
        }
    }

    @Override
    public void b(h_2 call, IOException exception) {
        AppUtils.logError("Clean-APP", "上传活跃用户失败 url: " + exception);
        // Resends with no retry limit; each failure also reports a "track" event with key
        // "active".
        sendRequest();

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
        y httpVar = client;
        b0.a_2 requestBuilderVar = new b0.a_2();
        requestBuilderVar.e(str); // url
        b0 requestVar = requestBuilderVar.b();
        ((a0) httpVar.a(requestVar)).a(this);
    }

    public void scheduleUpload() {
        if (!Tracker.getInstance().isBuyUser()) {
            AppUtils.logError("Clean-APP", "非买量用户不上报活跃用户信息");
            return;
        }
        // Minutes left in a 25-minute window; example: last success 10 minutes ago gives 15, never
        // stored (0) gives a large negative.
        long currentTimeMillis = 25 - (System.currentTimeMillis() -
                PrefsHelper.getDefault().prefs.getLong("use_active_time", 0)) / 60000;
        if (currentTimeMillis <= 0) {
            sendRequest();
        } else {
            AppUtils.logError("Clean-APP", currentTimeMillis + "分钟后上报活跃用户信息");
            // Passes the minute count as given to postToUiDelayed.
            AppRuntime.postToUiDelayed(this::sendRequest, currentTimeMillis);
        }
    }
}
