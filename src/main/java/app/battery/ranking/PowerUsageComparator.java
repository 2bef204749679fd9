/*
 * Sorts AppBatteryUsage entries from highest to lowest power, reading foregroundPower when the
 * flag is set and totalPower otherwise.
 */
package app.battery.ranking;

import java.util.Comparator;

/**
 * Orders the power-consumption-based battery usage ranking.
 */
public final class PowerUsageComparator implements Comparator<AppBatteryUsage> {
    public final boolean orderByForeground;

    public PowerUsageComparator(boolean orderByForeground) {
        this.orderByForeground = orderByForeground;
    }

    @Override
    public final int compare(AppBatteryUsage usage, AppBatteryUsage usage2) {
        double thatPower = this.orderByForeground ? usage2.foregroundPower : usage2.totalPower;
        double thisPower = this.orderByForeground ? usage.foregroundPower : usage.totalPower;
        // Returning 1 when the left power is smaller puts it later; equal powers give 0, and so
        // does NaN against any value.
        int delta = thisPower < thatPower ? 1 : (thisPower > thatPower ? -1 : 0);
        return delta;
    }
}
