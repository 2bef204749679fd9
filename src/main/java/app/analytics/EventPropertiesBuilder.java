/*
 * Assembles the JSON body for an analytics event: a top-level object with the timestamp, package
 * name, user id and A/B test id, a nested "properties" object of app and device details, and
 * optional UTM data. buildEventProperties looks up the app version, the device model, a device id
 * and a country code, and wraps each lookup so that a failure leaves a fallback value and the
 * event is still built. The device id is read from storage, or is derived, hashed and written back
 * through DeviceUtil when none is stored. buildAppsFlyerProperties separately copies chosen keys
 * of a conversion-data map into a flat JSON object.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.DeviceUtil;

public class EventPropertiesBuilder {

    private static final int SDK_VERSION = 1;

    public static JSONObject buildEventProperties(Context context, String userId, String abTestId, String appChannel, JSONObject utmProperties) throws JSONException {
        JSONObject eventBody = new JSONObject();
        eventBody.put("time", System.currentTimeMillis());
        eventBody.put("app_id", context.getPackageName());
        eventBody.put("user_id", userId);
        eventBody.put("abtest_id", abTestId);

        JSONObject properties = new JSONObject();
        String appVersion;
        // The lock is on DeviceUtil.class, so this lookup is serialized with other code that
        // synchronizes on that class; on NameNotFoundException the version stays the empty string.
        synchronized (DeviceUtil.class) {
            appVersion = "";
            PackageManager packageManager = context.getPackageManager();
            try {
                appVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("PackageUtil", "Cannot get app version name", e);
            }
        }
        properties.put("app_version", appVersion);
        properties.put("sdk_version", SDK_VERSION);
        properties.put("app_channel", appChannel);
        properties.put("manufacturer", android.os.Build.MANUFACTURER);
        // The model gets a "Pad_" prefix when TelephonyManager reports PHONE_TYPE_NONE, so model
        // "X1" becomes "Pad_X1"; if the lookup throws, isPad stays false and the plain model is
        // sent.
        boolean isPad = false;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            isPad = tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
        } catch (Exception e) {

            e.printStackTrace();
        }
        properties.put("model", (isPad ? "Pad_" : "") + android.os.Build.MODEL);
        properties.put("os", "Android");
        properties.put("os_version", android.os.Build.VERSION.RELEASE);
        String deviceId = null;
        // Any Throwable thrown in this block, including one from reading the stored id, replaces
        // the whole result with a fixed fallback id; a stored non-empty id is used as is.
        try {
            deviceId = DeviceUtil.readStoredDeviceId(context);
            StringBuffer buffer = new StringBuffer();
            // 没有保存的设备ID时，用设备号和MAC地址（都取不到时用随机UUID）生成并写入文件
            if (deviceId == null || "".equals(deviceId)) {
                try {
                    String telephonyId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    if (telephonyId != null) {
                        buffer.append(telephonyId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    buffer.append(DeviceUtil.getMacAddress(context).replace(":", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when both the telephony id and the MAC address were missing or
                // threw, so the hash input is never empty.
                if (buffer.length() <= 0) {
                    buffer.append(UUID.randomUUID().toString().replace("-", ""));
                }
                deviceId = DeviceUtil.hashDeviceId(buffer.toString(), false);
                if (buffer.length() > 0) {
                    File file = DeviceUtil.getDeviceIdFile(context);
                    // A write failure is only printed; the newly hashed id is still reported for
                    // this event.
                    try {
                        FileOutputStream stream = new FileOutputStream(file);
                        Writer writer = new OutputStreamWriter(stream, "UTF-8");
                        writer.write(deviceId);
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            deviceId = "0000-0000-0000-0000";
        }
        properties.put("device_id", deviceId);
        // The SIM's ISO country code is lowercased and used when non-empty, else the default
        // locale's country; the result is null when no TelephonyManager is available and "" when a
        // lookup throws.
        String countryCode = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                countryCode = null;
            } else {
                String codeFromSim = tm.getSimCountryIso().toLowerCase();
                if (!TextUtils.isEmpty(codeFromSim)) {
                    countryCode = codeFromSim;
                } else {
                    countryCode = Locale.getDefault().getCountry().toLowerCase();
                }
            }
        } catch (Exception e) {
            countryCode = "";
            e.printStackTrace();
        }

        properties.put("country", countryCode);

        eventBody.put("properties", properties);
        // When utmProperties is null the "utm_properties" key is left out instead of being
        // written.
        if (utmProperties != null) {
            eventBody.put("utm_properties", utmProperties);
        }
        return eventBody;
    }

    /**
     * Copies ten conversion entries, renaming only "campaign" to "campaign_name"; a missing entry
     * yields null, and JSONObject.put with null removes the key, so absent entries do not appear.
     * A null conversionData throws NullPointerException.
     */
    public static JSONObject buildAppsFlyerProperties(String appsflyerId, Map<String, Object> conversionData) throws JSONException {
        JSONObject appsflyerProperties = new JSONObject();
        appsflyerProperties.put("appsflyer_device_id", appsflyerId);


        //------------AppsFlyer的参数
        appsflyerProperties.put("agency", conversionData.get("agency"));
        appsflyerProperties.put("media_source", conversionData.get("media_source"));
        appsflyerProperties.put("keywords", conversionData.get("keywords"));
        appsflyerProperties.put("campaign_name", conversionData.get("campaign"));
        appsflyerProperties.put("campaign_id", conversionData.get("campaign_id"));
        appsflyerProperties.put("adset_name", conversionData.get("adset_name"));
        appsflyerProperties.put("adset_id", conversionData.get("adset_id"));
        appsflyerProperties.put("ad_name", conversionData.get("ad_name"));
        appsflyerProperties.put("ad_id", conversionData.get("ad_id"));
        appsflyerProperties.put("af_status", conversionData.get("af_status"));

        return appsflyerProperties;
    }
}
