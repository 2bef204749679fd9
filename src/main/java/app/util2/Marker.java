package app.util2;

/**
 * Marks some feature of an object.
 */
public interface Marker { }
