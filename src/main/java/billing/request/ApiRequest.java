/*
 * Base for the billing HTTP calls: a subclass passes a path that is appended to AppConfig.baseUrl,
 * sends with sendGet or sendPost, and gets the outcome in onSuccess or onError. Both send methods
 * enqueue the call with this object as OkHttp's callback, so results arrive on OkHttp's threads
 * and the subclasses post to the UI thread themselves. Non-2xx responses and transport errors
 * share the retry path in onFailure.
 */
package billing.request;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.config.AppConfig;
import app.common.DeviceUtil;
import app.util.AppUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class ApiRequest implements Callback {

    public String url;
    public OkHttpClient client;

    public abstract void onError(Exception exc);

    public abstract void onSuccess(String str);

    /**
     * Counts failures across every call made through this instance; nothing in this class resets
     * it.
     */
    public int retryCount = 0;

    /**
     * Each instance builds its own client with a 15 second connect timeout and a 10 second read
     * timeout.
     */
    public ApiRequest(String str) {
        this.url = AppConfig.baseUrl + str;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        this.client = builder.build();
    }

    /**
     * app_id always comes first, and map entries follow in the map's iteration order, appended as
     * given without URL encoding. For example, {"device_id": "abc"} yields baseUrl + path +
     * "?app_id=<id>&device_id=abc".
     */
    public void sendGet(Map<String, String> map) {
        StringBuilder sb = new StringBuilder(this.url);
        sb.append("?app_id");
        sb.append("=");
        sb.append(AppConfig.appId);
        for (String str : map.keySet()) {
            sb.append("&");
            sb.append(str);
            sb.append("=");
            sb.append(map.get(str));
        }
        String requestUrl = sb.toString();
        StringBuilder sb3 = new StringBuilder();
        sb3.append("request url: ");
        sb3.append(requestUrl);
        AppUtils.logDebug("Clean-APP", sb3.toString());
        OkHttpClient client = this.client;
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(requestUrl);
        client.newCall(requestBuilder.build()).enqueue(this);
    }

    /**
     * The JSON text goes through DeviceUtil.encode and becomes the POST body. An exception while
     * building the request goes straight to onError with no retry; network failures arrive later
     * through onFailure.
     */
    public void sendPost(JSONObject jSONObject) {
        try {
            String body = DeviceUtil.encode(jSONObject.toString());
            StringBuilder sb = new StringBuilder();
            sb.append("request url: ");
            sb.append(this.url);
            sb.append(", body: ");
            sb.append(body);
            sb.append("， jsonObject");
            sb.append(jSONObject);
            AppUtils.logDebug("Clean-APP", sb.toString());
            OkHttpClient client = this.client;
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(this.url);
            requestBuilder.addHeader("Content-Type", "application/json");
            requestBuilder.method("POST", RequestBody.create(MediaType.get("application/json; charset=utf-8"), body));
            client.newCall(requestBuilder.build()).enqueue(this);
        } catch (Exception e) {
            onError(e);
        }
    }

    /**
     * Success needs both code 200 and the exact message "success". A missing code reads as 0, and
     * a null object throws inside the try and yields false.
     */
    public boolean isSuccess(JSONObject jSONObject) {
        boolean z = false;
        try {
            if (jSONObject.optInt("code") == 200 && "success".equals(jSONObject.optString("message"))) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // The body can be read only once, so it is stored before it is logged and passed on.
            String string = response.body().string();
            StringBuilder sb = new StringBuilder();
            sb.append("request success: ");
            sb.append(string);
            AppUtils.logDebug("Clean-APP", sb.toString());
            onSuccess(string);
            return;
        }
        // A non-2xx status becomes an IOException carrying the status and body, so it takes the
        // same retry path as a network failure.
        StringBuilder sb2 = new StringBuilder();
        sb2.append("status: ");
        sb2.append(response.code());
        sb2.append(", ");
        sb2.append(response.body().string());
        onFailure(call, new IOException(sb2.toString()));
    }

    // Retries the same request up to three times before reporting the failure.
    @Override
    public void onFailure(Call call, IOException iOException) {
        // Trace: failures one to three each re-enqueue the same request, and the fourth raises the
        // count to 4 and ends in onError, so at most four attempts are made.
        int i = this.retryCount + 1;
        this.retryCount = i;
        if (i > 3) {
            StringBuilder sb = new StringBuilder();
            sb.append("request failed url: ");
            URL requestUrl = call.request().url().url();
            sb.append(requestUrl);
            sb.append(", e: ");
            sb.append(iOException);
            AppUtils.logDebug("Clean-APP", sb.toString());
            onError(iOException);
            return;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("retry request url: ");
        URL requestUrl = call.request().url().url();
        sb2.append(requestUrl);
        sb2.append(", retryCount: ");
        sb2.append(this.retryCount);
        sb2.append(", e: ");
        sb2.append(iOException);
        AppUtils.logDebug("Clean-APP", sb2.toString());
        // A new Call is created because an OkHttp Call cannot be executed twice.
        this.client.newCall(call.request()).enqueue(this);
    }
}
