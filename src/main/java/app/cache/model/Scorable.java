package app.cache.model;

/**
 * Something that ScoreComparator orders, highest score first.
 */
public interface Scorable {
    long score();
}
