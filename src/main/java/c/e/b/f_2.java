package c.e.b;

import android.os.Build;

/** Names the ROM's maker, as the ROM id checks compare it. */
public class f_2 {
    public static String a() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }
}
