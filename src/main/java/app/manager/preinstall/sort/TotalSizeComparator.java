/*
 * Orders PreinstallApp items by ascending info.sizeBytes, so smaller sizes come first, unlike the
 * descending comparators in this package. A null info counts as 0 bytes; for example, a null info
 * against 500 bytes returns -1.
 */
package app.manager.preinstall.sort;

import app.manager.preinstall.model.PreinstallApp;

import java.util.Comparator;

public class TotalSizeComparator implements Comparator {
    @Override
    public int compare(Object x0, Object x1) {
        PreinstallApp item0 = (PreinstallApp) x0;
        PreinstallApp item1 = (PreinstallApp) x1;
        long size0 = 0L;
        if (item0.info != null) {
            size0 = item0.info.sizeBytes;
        }
        long size1 = 0L;
        if (item1.info != null) {
            size1 = item1.info.sizeBytes;
        }
        if (size0 < size1) {
            return -1;
        } else if (size0 > size1) {
            return 1;
        } else {
            return 0;
        }
    }
}
