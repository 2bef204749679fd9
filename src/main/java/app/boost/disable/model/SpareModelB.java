package app.boost.disable.model;

/**
 * Posted to close the disable screen.
 */
public class SpareModelB {
}
