package c.g.a.g.d.t.w.model;

/**
 * Posted when one app cache has been cleared, to move the stage animation on.
 */
public class Shape {
}
