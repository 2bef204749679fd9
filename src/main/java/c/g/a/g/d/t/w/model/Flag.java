package c.g.a.g.d.t.w.model;

/**
 * Posted when the cache clearing is stopped before its end.
 */
public class Flag {
    public final boolean value;

    public Flag(boolean value) {
        this.value = value;
    }
}
