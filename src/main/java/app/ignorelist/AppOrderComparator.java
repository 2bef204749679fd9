/*
 * Compares app cache entries by the position of their package in a copy of the ignore list order,
 * putting later positions first.
 */
package app.ignorelist;

import app.cache.model.AppCacheEntry;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Orders apps by descending position in the ignore list.
 */
public class AppOrderComparator implements Comparator {
    public final IgnoreListManager manager;

    public final ArrayList<String> order;

    public AppOrderComparator(IgnoreListManager manager) {
        this.manager = manager;
        // The snapshot is taken at construction, so packages added to the manager afterwards count
        // as absent.
        order = new ArrayList<>(manager.ignoredPackages);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        final AppCacheEntry l = (AppCacheEntry) lhs;
        final AppCacheEntry r = (AppCacheEntry) rhs;
        String lPackage = l.packageName;
        String rPackage = r.packageName;
        int lPosition = order.indexOf(lPackage);
        int rPosition = order.indexOf(rPackage);
        // Absent packages get -1 from indexOf and sort after all listed ones; with order [a, b],
        // compare(a, b) sees 0 < 1 and returns 1, so b comes before a.
        return lPosition < rPosition ? 1 : (lPosition == rPosition ? 0 : -1);
    }
}
