package c.e.b;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** Reads system properties; b caches the values found. */
public class i_2 {
    public static final Map<String, String> b = new HashMap<>();
    public static final i_2 a = new i_2();

    /** The property's value, or null when it is unset or cannot be read. */
    public String a(String key) {
        try {
            String value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Throwable e) {
            return null;
        }
    }
}
