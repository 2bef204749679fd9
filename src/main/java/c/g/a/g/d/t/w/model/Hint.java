package c.g.a.g.d.t.w.model;

/**
 * Posted when the cache clearing screen has finished.
 */
public class Hint {
}
