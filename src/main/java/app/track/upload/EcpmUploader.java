/*
 * Queues ad-impression value reports and sends them one at a time as GET requests, for Buy users
 * only. enqueue appends a query fragment to pending and starts the chain if it is idle. uploadNext
 * moves the head into currentItem, and upload sends it. A reply with code 200 pulls the next item;
 * a failure puts the item back at the end and stops the chain until the next enqueue. lock guards
 * only the list.
 */
package app.track.upload;

import android.text.TextUtils;

import app.config.AppConfig;
import app.track.Tracker;
import app.util.AppUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 用户价值上报
 */
public class EcpmUploader implements Callback {
    public static final EcpmUploader INSTANCE = new EcpmUploader();

    /**
     * True while a send chain is running; enqueue starts a new chain only when this is false.
     */
    public boolean uploading;
    public OkHttpClient client;
    public Object lock = new Object();
    /**
     * Each entry is an "&ad_unit_id=...&ecpm=..." fragment that is appended to the base URL.
     */
    public List<String> pending = new ArrayList<>();
    /**
     * The fragment currently being sent; onFailure sets it to null.
     */
    public String currentItem;

    /**
     * 单例实现
     */
    public EcpmUploader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        client = builder.build();
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Only a reply with code 200 advances the queue; anything else goes to onFailure() with the status
        // and body.
        if (response.isSuccessful()) {
            try {
                String string = response.body().string();
                AppUtils.logDebug("Clean-APP", "用户价值上传结果 url: " + currentItem + "， " + string);
                if (new JSONObject(string).optInt("code") == 200) {
                    uploadNext();
                    return;
                }
            } catch (Exception e) {
                // A body that fails to parse is printed here and then handled as a failure below.
                e.printStackTrace();
            }
        }

        try {
            onFailure(call, new IOException(response.code() + ", " + response.body().string()));
        } catch (Exception readError) {
            onFailure(call, new IOException(response.code() + ""));
        }
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        AppUtils.logError("Clean-APP", "用户价值上传失败 url: " + currentItem + "， " + exception);
        // Puts currentItem back at the end of pending and stops the chain until the next enqueue;
        // each failure also reports a "track" event with key "ecpm".
        synchronized (lock) {
            // With pending [B] and A failing, pending becomes [B, A], so the next chain sends B
            // before retrying A.
            pending.add(currentItem);
        }
        currentItem = null;
        uploading = false;

        HashMap<String, String> map = new HashMap<>();
        map.put("ecpm", exception.getLocalizedMessage());
        Tracker.reportEventMap("track", map);
    }

    public void enqueue(String mediaCode, String ecpmCode) {
        if (!Tracker.getInstance().isBuyUser()) {
            AppUtils.logError("Clean-APP", "非买量用户不上报广告展示ecmp");
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The fragment starts with "&" because upload appends it after the androidid parameter.
        sb.append("&ad_unit_id=");
        sb.append(mediaCode);
        sb.append("&ecpm=");
        sb.append(ecpmCode);
        synchronized (lock) {
            pending.add(sb.toString());
        }
        // If a chain is already running, the new item just waits, and the running chain reaches it
        // through uploadNext.
        if (!uploading) {
            uploading = true;
            uploadNext();
        }
    }

    public final void upload() {
        // A null or empty current item ends the chain instead of sending a request.
        if (TextUtils.isEmpty(currentItem)) {
            uploading = false;
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(AppConfig.ecpmUrl);
        sb.append("?package_name=");
        sb.append(AppConfig.packageName);
        sb.append("&androidid=");
        sb.append(AppUtils.getAndroidId());
        sb.append(currentItem);
        String url = sb.toString();
        AppUtils.logDebug("Clean-APP", "开始上传用户价值 url: " + url);

        OkHttpClient httpVar = client;
        Request.Builder requestBuilderVar = new Request.Builder();
        requestBuilderVar.url(url);
        httpVar.newCall(requestBuilderVar.build()).enqueue(this);
    }

    public final void uploadNext() {
        // An empty queue ends the chain, and clearing uploading lets the next enqueue restart it.
        if (pending.isEmpty()) {
            uploading = false;
        } else {
            synchronized (lock) {
                currentItem = pending.remove(0);
            }
            upload();
        }
    }
}
