/*
 * Detects a repeated click on the same id within intervalMs, 1200 ms by default, keeping one
 * last-click time for each id in lastClickTimes.
 */
package app.storage2;

import android.os.SystemClock;
import android.util.SparseArray;

import app.storage2.log.Logger;

public class ClickDebouncer {

    public long intervalMs = 1200;
    public SparseArray<Long> lastClickTimes = new SparseArray<>();

    /**
     * 在短时间内，如果一个对象被点击了两次，此时就认为是一次快速点击
     *
     * @param objectId 点击对象的Id
     * @return 是否快速点击了
     */
    public boolean isQuickClick(int objectId) {
        // Every call records now, even a quick one: clicks at 5000, 6000 and 7500 ms give false,
        // true, false. An id never seen before reads 0, so its first click is never quick.
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(objectId, 0L);
        boolean skip = false;

        if (last != 0 && (now - last) < intervalMs) {
            skip = true;
            Logger.log("QuickClickGuard", "clickObjectId[" + objectId + "] is isQuickClick!");
        }

        lastClickTimes.put(objectId, now);

        return skip;
    }
}
