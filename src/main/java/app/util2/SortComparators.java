/*
 * Holds comparators for ordering scored items and key handlers in ascending order of their int
 * values.
 */
package app.util2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Utility class for sorting.
 */
public class SortComparators {
    public final List<Marker> items = new ArrayList<>();

    /**
     * Score comparator, lower scores first.
     */
    public final Comparator<ScoredItem> scoreComparator = new Comparator<ScoredItem>() {
        @Override
        public int compare(final ScoredItem a, final ScoredItem b) {
            // Comparing the values instead of subtracting them avoids int overflow; scores 3 and 7
            // compare as -1, so 3 comes first.
            return b.getScore() > a.getScore() ? -1 : b.getScore() < a.getScore() ? 1 : 0;
        }
    };

    public final Comparator<KeyHandler> priorityComparator = new Comparator<KeyHandler>() {
        @Override
        public int compare(final KeyHandler a, final KeyHandler b) {
            // The lowest priority number sorts first, and equal priorities compare as 0.
            return b.getPriority() > a.getPriority() ? -1 : b.getPriority() < a.getPriority() ? 1 : 0;
        }

    };
}
