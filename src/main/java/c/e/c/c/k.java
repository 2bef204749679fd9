package c.e.c.c;

import android.content.Context;

/** The OPPO, realme and OnePlus id source; it reads through inner when one is given. */
public class k extends c.e.c.a_2 {
    public final m inner;

    public k(m inner) {
        this.inner = inner;
    }

    @Override
    public c.e.c.b.a_2 a(Context context) {
        return inner != null ? inner.a(context) : super.a(context);
    }
}
