/*
 * Holds one app's battery estimate: identity fields, computed power and percentage values, traffic
 * counters and a lazily created list of its processes. getRxBytes and getTxBytes query
 * TrafficStats live by the numeric uid. addProcess keeps the list free of repeated process names,
 * and roundPercent truncates preciseShare.
 */
package app.battery.ranking;

import android.net.TrafficStats;

import com.pelmezo.cleanmst.functions.appmanager.battery.MyRunningAppProcessInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppBatteryUsage implements Serializable {

    public AppBatteryUsage() {

    }

    public AppBatteryUsage(String name, String pkg, int uid) {
        packageName = pkg;
        this.uid = String.valueOf(uid);
        this.label = name;
    }

    public boolean system;
    public String packageName;
    public String label;
    public String category;
    public String uid;
    public double totalPower;
    /**
     * Receives the ranking task's background-only power sum, which PowerUsageComparator can order
     * by.
     */
    public double foregroundPower;
    public double percent;
    public double preciseShare;
    public long usageTime;
    public int screenTime;
    public long rxBytes;
    public long txBytes;

    /**
     * Returns about a fifth of the uid's total received bytes, x minus x*0.8 truncated: 1000 gives
     * 1000 - 800 = 200, and 1 gives 1. UNSUPPORTED becomes 0. uid must hold a decimal integer,
     * else parseInt throws NumberFormatException, as it does with the null uid left by the
     * no-argument constructor.
     */
    public final long getRxBytes() {
        long mRxTraffic = TrafficStats.getUidRxBytes(Integer.parseInt(uid));
        if (mRxTraffic == TrafficStats.UNSUPPORTED) {
            mRxTraffic = 0;
        }
        long mRxTrafficKB = (long) (mRxTraffic * 0.8);
        long netSpeed = 0l;
        if (mRxTraffic > mRxTrafficKB) {
            netSpeed = mRxTraffic - mRxTrafficKB;
        } else if (mRxTraffic == mRxTrafficKB) {
            netSpeed = 0;
        } else if (mRxTraffic < mRxTrafficKB) {
            netSpeed = mRxTraffic;
        }
        return netSpeed;
    }

    /**
     * Applies the same reduction as getRxBytes to transmitted bytes.
     */
    public final long getTxBytes() {
        long mTxTraffic = TrafficStats.getUidTxBytes(Integer.parseInt(uid));
        if (mTxTraffic == TrafficStats.UNSUPPORTED) {
            mTxTraffic = 0;
        }
        long mTxTrafficKB = (long) (mTxTraffic * 0.8);
        long netSpeed = 0l;
        if (mTxTraffic > mTxTrafficKB) {
            netSpeed = mTxTraffic - mTxTrafficKB;
        } else if (mTxTraffic == mTxTrafficKB) {
            netSpeed = 0;
        } else if (mTxTraffic < mTxTrafficKB) {
            netSpeed = mTxTraffic;
        }
        return netSpeed;
    }

    public List<MyRunningAppProcessInfo> processes;

    /**
     * Keeps only the first process seen for each processName, and a null processName throws
     * NullPointerException. The lock is this entry and also covers the lazy list creation.
     */
    public synchronized void addProcess(MyRunningAppProcessInfo process) {
        boolean isIn = false;
        String processName = process.processName;
        if (getProcesses().size() > 0) {
            for (MyRunningAppProcessInfo p : getProcesses()) {
                if (processName.equals(p.processName)) {
                    isIn = true;
                }
            }
        }

        if (!isIn) {
            getProcesses().add(process);
        }
    }

    /**
     * Truncates toward zero rather than rounding: preciseShare 12.3456 with 2 digits gives
     * 1234.56, then 1234, then 12.34. The int cast caps very large products.
     */
    public double roundPercent(int decimalCount) {
        double decimalCounts = Math.pow(10, decimalCount);
        double temp = (int) (preciseShare * decimalCounts);
        return temp / decimalCounts;
    }

    public List<MyRunningAppProcessInfo> getProcesses() {
        if (processes == null) processes = new ArrayList<MyRunningAppProcessInfo>();
        return processes;
    }
}
