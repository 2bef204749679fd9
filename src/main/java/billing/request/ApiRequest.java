package billing.request;

import f.a0;
import f.b0;
import f.d0;
import f.e0;
import f.h_2;
import f.i_2;
import f.v;
import f.x;
import f.y;

import app.lifecycle.AppConfig;
import support.device.DeviceUtil;
import app.util.AppUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class ApiRequest implements i_2 {

    public String url;
    public y client;

    public abstract void onError(Exception exc);

    public abstract void onSuccess(String str);

    public int retryCount = 0;

    public ApiRequest(String str) {
        this.url = AppConfig.baseUrl + str;
        y.b_2 builder = new y.b_2();
        builder.a(15L, TimeUnit.SECONDS);
        builder.b(10L, TimeUnit.SECONDS);
        this.client = new y(builder);
    }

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
        y client = this.client;
        b0.a_2 requestBuilder = new b0.a_2();
        requestBuilder.e(requestUrl);
        ((a0) client.a(requestBuilder.b())).a(this);
    }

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
            y client = this.client;
            b0.a_2 requestBuilder = new b0.a_2();
            requestBuilder.e(this.url);
            requestBuilder.a("Content-Type", "application/json");
            requestBuilder.d("POST", d0.a(x.b("application/json; charset=utf-8"), body));
            ((a0) client.a(requestBuilder.b())).a(this);
        } catch (Exception e) {
            onError(e);
        }
    }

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
    public void a(h_2 call, e0 response) throws IOException {
        if (response.b()) {
            String string = response.g.string();
            StringBuilder sb = new StringBuilder();
            sb.append("request success: ");
            sb.append(string);
            AppUtils.logDebug("Clean-APP", sb.toString());
            onSuccess(string);
            return;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("status: ");
        sb2.append(response.c_4);
        sb2.append(", ");
        sb2.append(response.g.string());
        b(call, new IOException(sb2.toString()));
    }

    // Retries the same request up to three times before reporting the failure.
    @Override
    public void b(h_2 call, IOException iOException) {
        int i = this.retryCount + 1;
        this.retryCount = i;
        if (i > 3) {
            StringBuilder sb = new StringBuilder();
            sb.append("request failed url: ");
            v httpUrl = ((a0) call).c.a;
            Objects.requireNonNull(httpUrl);
            URL requestUrl;
            try {
                requestUrl = new URL(httpUrl.i);
            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            }
            sb.append(requestUrl);
            sb.append(", e: ");
            sb.append(iOException);
            AppUtils.logDebug("Clean-APP", sb.toString());
            onError(iOException);
            return;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("retry request url: ");
        a0 realCall = (a0) call;
        v httpUrl = realCall.c.a;
        Objects.requireNonNull(httpUrl);
        URL requestUrl;
        try {
            requestUrl = new URL(httpUrl.i);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        sb2.append(requestUrl);
        sb2.append(", retryCount: ");
        sb2.append(this.retryCount);
        sb2.append(", e: ");
        sb2.append(iOException);
        AppUtils.logDebug("Clean-APP", sb2.toString());
        ((a0) this.client.a(realCall.c)).a(this);
    }
}
