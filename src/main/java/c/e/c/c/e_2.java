package c.e.c.c;

import android.content.Context;

/** The default ROM id source; a tells whether it answers on this device. */
public class e_2 extends c.e.c.a_2 {
    public static final Check a = new Check();

    public static class Check {
        public Boolean b(Context context) {
            return new e_2().b(context);
        }
    }
}
