/*
 * Orders any Scorable objects by descending score; for example, scores 5 and 3 return -1, so 5
 * comes first, and equal scores return 0.
 */
package app.manager.preinstall.sort;

import app.cache.model.Scorable;

import java.util.Comparator;

public class ScoreComparator implements Comparator {
    @Override
    public int compare(Object x0, Object x1) {
        Scorable obj1 = (Scorable) x0;
        Scorable obj2 = (Scorable) x1;

        if (obj1.score() > obj2.score()) {
            return -1;
        } else if (obj1.score() < obj2.score()) {
            return 1;
        } else {
            return 0;
        }
    }
}
