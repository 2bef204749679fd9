package app.track.upload;

import android.text.TextUtils;

import app.lifecycle.AppConfig;
import app.track.Tracker;
import app.util.AppUtils;

import f.a0;
import f.b0;
import f.e0;
import f.h_2;
import f.i_2;
import f.y;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 用户价值上报
 */
public class EcpmUploader implements i_2 {
    public static final EcpmUploader INSTANCE = new EcpmUploader();

    public boolean uploading;
    public y client;
    public Object lock = new Object();
    public List<String> pending = new ArrayList<>();
    public String currentItem;

    /**
     * 单例实现
     */
    public EcpmUploader() {
        y.b_2 builder = new y.b_2();
        builder.a(15L, TimeUnit.SECONDS);
        builder.b(10L, TimeUnit.SECONDS);
        client = new y(builder);
    }

    @Override
    public void a(h_2 call, e0 response) {
        // Only a reply with code 200 advances the queue; anything else goes to b() with the status
        // and body.
        if (response.b()) {
            try {
                String string = response.g.string();
                AppUtils.logDebug("Clean-APP", "用户价值上传结果 url: " + currentItem + "， " + string);
                if (new JSONObject(string).optInt("code") == 200) {
                    uploadNext();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // If reading the body throws, the status alone is reported.
            b(call, new IOException(response.c_4 + ", " + response.g.string()));
        } catch (Exception readError) {
            b(call, new IOException(response.c_4 + ""));
        }
    }

    @Override
    public void b(h_2 call, IOException exception) {
        AppUtils.logError("Clean-APP", "用户价值上传失败 url: " + currentItem + "， " + exception);
        // Resends the same currentItem; there is no retry count, and each failure also reports a
        // "track" event with key "ecpm".
        upload();

        HashMap<String, String> map = new HashMap<>();
        map.put("ecpm", exception.getLocalizedMessage());
        Tracker.reportEventMap("track", map);
    }

    public void enqueue(String mediaCode, String ecpmCode) {
        // Only Buy users are queued; others are logged and dropped.
        if (!Tracker.getInstance().isBuyUser()) {
            AppUtils.logError("Clean-APP", "非买量用户不上报广告展示ecmp");
            return;
        }
        // Example: enqueue("0", "1") queues "&ad_unit_id=0&ecpm=1", appended after the androidid
        // parameter.
        StringBuilder sb = new StringBuilder();
        sb.append("&ad_unit_id=");
        sb.append(mediaCode);
        sb.append("&ecpm=");
        sb.append(ecpmCode);
        synchronized (lock) {
            pending.add(sb.toString());
        }
        // Only the call that finds the chain idle starts it; later calls just add to pending.
        if (!uploading) {
            uploading = true;
            uploadNext();
        }
    }

    public final void upload() {
        // With no current item the chain stops and the next enqueue restarts it.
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

        y httpVar = client;
        b0.a_2 requestBuilderVar = new b0.a_2();
        requestBuilderVar.e(url);
        ((a0) httpVar.a(requestBuilderVar.b())).a(this);
    }

    public final void uploadNext() {
        // Clearing uploading on an empty queue lets the next enqueue start a new chain.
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
