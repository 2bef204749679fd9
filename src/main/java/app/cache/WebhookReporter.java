/*
 * Collects debug log lines and periodically posts them to a bot webhook as one interactive card
 * message in JSON. log appends to pendingMessages under lock. run, first scheduled by the
 * constructor of the shared instance, moves those lines into sendingMessages, builds the card from
 * header, elements and config, and sends it synchronously. Nothing is collected or sent unless
 * AppConfig.debugMode is set.
 */
package app.cache;

import android.os.Build;
import android.os.Looper;

import app.config.AppConfig;
import app.lifecycle.AppRuntime;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调试模式下每 10 秒把积累的日志以卡片消息发到飞书机器人
 */
public class WebhookReporter implements Runnable {
    public static final WebhookReporter instance = new WebhookReporter();
    public  JSONObject header;
    public  JSONObject config;
    public Object lock = new Object();
    public List<String> pendingMessages = new ArrayList<>();
    public List<String> sendingMessages = new ArrayList<>();

    /**
     * Each entry is Markdown with the title in bold, as in **net:** timeout.
     */
    public void log(String title,String text) {
        if (AppConfig.debugMode) {
            synchronized (lock) {
                pendingMessages.add("**"+title + ":** " + text);
            }
        }

    }

    @Override
    public void run() {
        if (!AppConfig.debugMode) {
            return;
        }
        // With nothing to send, the check is simply rescheduled on the UI thread, so the loop
        // keeps running.
        if (pendingMessages.isEmpty() && sendingMessages.isEmpty()) {
            AppRuntime.postToUiDelayed(this, 10000);
            return;
        }
        // Scheduled runs arrive on the main looper, where a blocking network call is not allowed,
        // so the same runnable is restarted on a new thread that does the send and then
        // reschedules.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(this).start();
            return;
        }
        synchronized (lock) {
            // Messages that failed to send stay in sendingMessages and are sent again in the next
            // cycle together with newer pending ones.
            sendingMessages.addAll(pendingMessages);
            pendingMessages.clear();
        }
        boolean done = false;
        try {
            JSONArray elements = new JSONArray();
            for (String item : sendingMessages) {
                // Each message becomes a markdown element followed by an hr divider.
                elements.put(new JSONObject().put("tag", "markdown").put("content", item));
                elements.put(new JSONObject().put("tag","hr"));
            }
            JSONObject json = new JSONObject();
            json.put("msg_type","interactive")
                    .put("card",new JSONObject()
                                    .put("header",this.header)
                                    .put("elements",elements)
                                    .put("config",this.config)
                    );
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url("https://open.feishu.cn/open-apis/bot/v2/hook/YOUR_WEBHOOK_TOKEN")
                    .method("POST", body)
                    .build();
            done = client.newCall(request).execute().isSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (done) {
            sendingMessages.clear();
        }
        AppRuntime.postToUiDelayed(this, 10000);
    }

    public WebhookReporter() {
        // header and config stay null if building them fails, and the first run is queued 10
        // seconds after the instance is created.
        if (AppConfig.debugMode) {
            try {
                this.header = new JSONObject().put("template", "turquoise")
                        .put("title", new JSONObject()
                                        .put("content",AppConfig.appName+" 日志信息："+ Build.MODEL)
                                        .put("tag","plain_text")
                        );
                this.config = new JSONObject().put("wide_screen_mode",true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRuntime.postToUiDelayed(this,10000);
        }
    }
}
