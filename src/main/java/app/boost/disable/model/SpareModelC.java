package app.boost.disable.model;

/**
 * Posted when the title back button of the disable screen is clicked.
 */
public class SpareModelC {
}
