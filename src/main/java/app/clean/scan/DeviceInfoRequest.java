/*
 * A Volley request that returns the raw response body as bytes with caching turned off, plus a
 * static builder for a JSON object of device details. As the request moves through its queue,
 * Volley calls addMarker. The queue-take marker stamps requestStartTime and the http-complete
 * marker stamps responseTime, and parseNetworkError also stamps responseTime on failure.
 * deliverResponse passes the body to the listener at most once per instance, guarded by delivered.
 */
package app.clean.scan;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.stats.Analytics;
import app.storage2.flags.FeatureFlags;
import app.storage2.log.Logger;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoRequest extends Request<byte[]> {
    public boolean delivered = false;
    public long requestStartTime = 0L;
    public long responseTime = 0L;
    public final Response.Listener<byte[]> responseListener;
    public String tag = " ";
    public String region = "hk";

    public DeviceInfoRequest(String tag2, int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.tag = tag2;
        setShouldCache(false);
        this.responseListener = listener;
    }

    /**
     * All keys are filled in order inside one try. A JSONException skips the puts that remain, and
     * the partly filled object is still returned.
     */
    public static JSONObject buildDeviceInfo() {
        JSONObject obj = new JSONObject();
        Context context = CleanApplication.getAppContext();
        try {
            String simCountry;
            try {
                // Any failure reading the SIM country, including a missing telephony service,
                // leaves simCountry null.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                if (telephonyManager != null) {
                    simCountry = telephonyManager.getSimCountryIso().toLowerCase();
                } else {
                    simCountry = null;
                }
            } catch (Throwable e) {
                simCountry = null;
            }
            // Fall back to the locale's country when no SIM country is available
            obj.put("country", simCountry == null || simCountry.equals("") ? Locale.getDefault().getCountry().toLowerCase() : simCountry);
            obj.put("lang", Locale.getDefault().getLanguage());
            // With a null context the value is null, and org.json's put with a null value removes
            // the key, so aid is then absent.
            obj.put("aid", context != null ? Settings.Secure.getString(context.getContentResolver(), "android_id") : null);
            obj.put("os", "UNKNOWN");
            obj.put("sdk", Build.VERSION.RELEASE);
            obj.put("net", FeatureFlags.getNetworkType(context));
            obj.put("dpi", "UNKNOWN");
            obj.put("resolution", "UNKNOWN");
            obj.put("adid", "UNKNOWN");
            obj.put("sign", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public void deliverResponse(byte[] response) {
        if (!this.delivered) {
            this.delivered = true;
            this.responseListener.onResponse(response);
        }
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        this.responseTime = System.currentTimeMillis();
        // An error with a response logs the response body as text. A TimeoutError without one logs
        // a timeout. Other errors are returned without logging.
        if (volleyError.networkResponse != null) {
            Logger.error("Admin1", "network error: " + new String(volleyError.networkResponse.data) + volleyError.getMessage());
            volleyError.getMessage();
            Analytics analytics = Analytics.INSTANCE;
        } else if (volleyError.getClass().equals(TimeoutError.class)) {
            Logger.error("Admin1", "request timeout!" + volleyError.getMessage());
            volleyError.getMessage();
            Analytics analytics2 = Analytics.INSTANCE;
        }
        return volleyError;
    }

    @Override
    public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        Analytics analytics = Analytics.INSTANCE;
        // Body bytes pass through unchanged. A cache entry is built from the headers, but
        // setShouldCache(false) keeps it out of Volley's cache.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void addMarker(String tag2) {
        super.addMarker(tag2);
        // The start time is taken when a network dispatcher picks the request up, so time spent
        // waiting in the queue before that is not counted.
        if (tag2.equals("network-queue-take")) {
            this.requestStartTime = System.currentTimeMillis();
        }
        if (tag2.equals("network-http-complete")) {
            this.responseTime = System.currentTimeMillis();
        }
    }
}
