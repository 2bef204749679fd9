/*
 * Orders PreinstallApp items by descending appItem.size, so larger apps come first; for example,
 * 200 against 100 returns -1. Both items need a non-null appItem.
 */
package app.manager.preinstall.sort;

import app.manager.preinstall.model.PreinstallApp;

import java.util.Comparator;

public class SizeComparator implements Comparator {
    @Override
    public int compare(Object x0, Object x1) {
        PreinstallApp obj1 = (PreinstallApp) x0;
        PreinstallApp obj2 = (PreinstallApp) x1;
        long size1 = obj1.appItem.size;
        long size2 = obj2.appItem.size;
        if (size1 > size2) {
            return -1;
        } else if (size1 < size2) {
            return 1;
        } else {
            return 0;
        }
    }
}
