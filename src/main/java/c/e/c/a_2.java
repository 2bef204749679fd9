package c.e.c;

import android.content.Context;
import android.text.TextUtils;

/**
 * The device id that one ROM family offers through its own id service. No such service is reached
 * from here, so a(Context) holds no id and b(Context) is false.
 */
public class a_2 {
    public c.e.c.b.a_2 a(Context context) {
        return new c.e.c.b.a_2();
    }

    public boolean b(Context context) {
        return !TextUtils.isEmpty(a(context).a);
    }
}
