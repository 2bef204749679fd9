package c.g.a.g.d.t.w.model;

/**
 * One app whose cache is to be cleared: text is its package name.
 */
public class Caption {
    public String text;
}
