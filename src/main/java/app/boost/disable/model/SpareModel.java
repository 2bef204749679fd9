package app.boost.disable.model;

/**
 * Posted when the disable progress animation has ended.
 */
public class SpareModel {
}
