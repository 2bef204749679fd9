package c.e.a.a;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/** Log of the device-id helpers: o() gives the one instance. */
public class i_2 {
    private static final i_2 INSTANCE = new i_2();

    public static i_2 o() {
        return INSTANCE;
    }

    public void d(String message, Throwable error) {
        Log.d("DeviceId", message, error);
    }

    public void i(List<String> tags, String message, Throwable error) {
        Log.i(TextUtils.join(",", tags), message, error);
    }
}
