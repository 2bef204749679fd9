package app.boost.disable.model;

/**
 * Posted after the disable page has been dismissed.
 */
public class ModelMarker {
}
