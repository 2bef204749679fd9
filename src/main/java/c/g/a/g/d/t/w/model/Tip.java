package c.g.a.g.d.t.w.model;

/**
 * Posted when the stage animation has run through: the clearing tasks start.
 */
public class Tip {
}
