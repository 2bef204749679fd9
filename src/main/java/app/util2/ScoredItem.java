package app.util2;

/** Interface for entities with a score used for ordering. */
public interface ScoredItem extends Marker {
    /**
     * scoreComparator orders these ascending by getScore and does not read isChecked.
     */
    boolean isChecked();

    int getScore();
}
