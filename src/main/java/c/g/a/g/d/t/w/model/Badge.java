package c.g.a.g.d.t.w.model;

/**
 * Posted when the clean animation has ended: the progress panel hides.
 */
public class Badge {
}
