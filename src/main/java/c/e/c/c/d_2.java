package c.e.c.c;

import android.content.Context;

/** The id source tried last on newer ROMs before the default one. */
public class d_2 extends b_2<c.e.c.b.a_2> {
    public d_2(Context context) {
    }
}
