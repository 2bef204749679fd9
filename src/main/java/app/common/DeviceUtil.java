package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.analytics.Base642;
import app.analytics.HexUtil;

/**
 * Device id, stored strings and the signed upload of the tracking code in app.analytics.
 */
public class DeviceUtil {
    /**
     * Where EventQueue posts its event batches. Nothing is sent while it is unset.
     */
    public static String uploadUrl;

    /**
     * Where EventSendTask posts the init payload that its sender builds. Nothing is sent while it
     * is unset.
     */
    public static String sessionKey;

    public static String getString(SharedPreferences sp, String key) {
        return sp.getString(key, null);
    }

    public static boolean putString(SharedPreferences sp, String key, String value) {
        return sp.edit().putString(key, value).commit();
    }

    /**
     * Signs the text with Base642.signString, the form in which payloads go to the servers.
     */
    public static String encode(String data) throws UnsupportedEncodingException {
        return Base642.signString(data);
    }

    public static String encodeData(String data) throws UnsupportedEncodingException {
        return encode(data);
    }

    /**
     * Sends the JSON texts as one JSON array.
     */
    public static String encodeData(String[] jsonTexts) throws UnsupportedEncodingException {
        return encode("[" + TextUtils.join(",", jsonTexts) + "]");
    }

    /**
     * Posts the body to the url on the calling thread; true on a 2xx answer.
     */
    public static boolean upload(String url, String body) {
        if (url == null || body == null) return false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Posts a built payload to the url; false when there is no payload or the post fails.
     */
    public static boolean isSendSucceeded(String url, String payload) {
        return payload != null && upload(url, payload);
    }

    public static File getDeviceIdFile(Context context) {
        return new File(context.getFilesDir(), "device_id");
    }

    /**
     * The id written to getDeviceIdFile, or null before one is written.
     */
    public static String readStoredDeviceId(Context context) throws IOException {
        File file = getDeviceIdFile(context);
        if (!file.exists()) return null;
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, "UTF-8").trim();
        } finally {
            in.close();
        }
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * The MD5 digest of the text as hex, upper case when asked.
     */
    public static String hashDeviceId(String text, boolean upperCase) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String hex = HexUtil.toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        return upperCase ? hex.toUpperCase() : hex;
    }
}
