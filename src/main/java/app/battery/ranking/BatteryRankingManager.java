/*
 * Estimates how much battery each running app has used and ranks the apps by that estimate.
 * RankingTask groups running processes by their first package, reads each process's CPU ticks from
 * /proc and the uid's traffic from TrafficStats, and turns them into CPU, network and screen
 * figures with fixed coefficients. It then converts the totals into percentages, sorts them
 * highest first and flags system apps, and onPostExecute stores the list in rankedList and passes
 * it to the listener. computeRanking takes such a list, relying on its percent and system fields,
 * and writes preciseShare values onto preinstalled-app entries.
 */
package app.battery.ranking;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import app.manager.preinstall.model.PreinstallApp;
import app.manager.preinstall.sort.ScoreThenNameComparator;
import app.clean.main.core.task.BackgroundTask;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.functions.appmanager.battery.MyRunningAppProcessInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatteryRankingManager {

    /**
     * Set by onPostExecute and null until it runs.
     */
    public List<AppBatteryUsage> rankedList;
    /**
     * Called from onPostExecute only when non-null.
     */
    public RankingListener listener;
    public static BatteryRankingManager instance;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards; instance
     * is public, so it can also be replaced directly.
     */
    public static BatteryRankingManager getInstance() {
        if (instance == null) {
            instance = new BatteryRankingManager();
        }
        return instance;
    }

    public class RankingTask extends BackgroundTask {

        /**
         * Builds the ranked list in three passes: one entry per first package with its
         * deduplicated processes and power estimates, then a merge by package into allUsages, then
         * percentages, a descending sort and system flags. obj must be a String[], or the cast
         * throws ClassCastException.
         */
        @Override
        public Object doInBackground(Object[] obj) {
            String[] params = (String[]) obj;
            Context context = CleanApplication.getAppContext();
            ArrayList<AppBatteryUsage> allUsages = new ArrayList<AppBatteryUsage>();
            List<ActivityManager.RunningAppProcessInfo> apps = AppUtils.getRunningProcesses(context);
            List<AppBatteryUsage> usageList = null;
            // A null or empty process list leaves usageList null, and the method then returns an
            // empty list.
            if (apps != null) {
                PackageManager mPackageManager = context.getPackageManager();
                if (apps.size() > 0) {
                    ArrayList<AppBatteryUsage> itemList = new ArrayList<AppBatteryUsage>();
                    for (ActivityManager.RunningAppProcessInfo app : apps) {
                        // Only pkgList[0] identifies the app, so processes sharing a first package
                        // land in one entry. The entry's label stays null when the package lookup
                        // fails.
                        if (app != null && app.pkgList[0] != null) {
                            String label = null;
                            try {
                                PackageManager pm = mPackageManager;
                                ApplicationInfo appInfo = pm.getApplicationInfo(app.pkgList[0], PackageManager.GET_META_DATA);
                                label = appInfo.loadLabel(pm).toString();
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            MyRunningAppProcessInfo process = new MyRunningAppProcessInfo(app);
                            int rawuid = app.uid;
                            // The package name, not the numeric uid, is the grouping key; rawuid
                            // is stored as the entry's uid string so that TrafficStats can be
                            // queried by it.
                            String uid = app.pkgList[0];
                            AppBatteryUsage itemTemp = AppUtils.findByPackageName(itemList, uid);
                            if (itemTemp == null) {
                                itemTemp = new AppBatteryUsage(label, uid, rawuid);
                                itemTemp.addProcess(process);
                                itemList.add(itemTemp);
                            } else {
                                itemTemp.addProcess(process);
                            }
                        }
                    }

                    if (itemList != null && itemList.size() > 0) {
                        long now = 0l;
                        now = Calendar.getInstance().getTimeInMillis();
                        for (int i = 0; i < itemList.size(); i++) {
                            AppBatteryUsage abu = itemList.get(i);
                            TrafficStats.getUidRxBytes(Integer.parseInt(abu.uid));
                            TrafficStats.getUidTxBytes(Integer.parseInt(abu.uid));
                            if (abu.getProcesses() != null && abu.getProcesses().size() > 0) {
                                for (MyRunningAppProcessInfo info : abu.getProcesses()) {
                                    // Only the first line is read. A missing stat file, a null
                                    // line or a line with too few fields leaves cpuTime at 0,
                                    // because an index past the end escapes the
                                    // NumberFormatException catch and lands in the outer catch
                                    // before ticks is copied.
                                    String path = "/proc/" + info.pid + "/stat";
                                    long cpuTime = 0;
                                    BufferedReader reader = null;
                                    try {
                                        File f = new File(path);
                                        if (f.exists()) {
                                            InputStreamReader streamReader = new InputStreamReader(new FileInputStream(path), "UTF-8");
                                            reader = new BufferedReader(streamReader);
                                            String line = reader.readLine();
                                            if (line != null) {
                                                // fields 13..16 of /proc/<pid>/stat: utime, stime, cutime, cstime
                                                String[] fields = line.split(" ");
                                                long ticks = 0;
                                                // A non-numeric field is skipped on its own, so the
                                                // other fields still count toward the sum.
                                                for (int i1 = 13; i1 < 17; i1++) {
                                                    try {
                                                        ticks += Long.parseLong(fields[i1]);
                                                    } catch (NumberFormatException e) {
                                                    }
                                                }
                                                cpuTime = ticks;
                                            }
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    } finally {
                                        if (reader != null) {
                                            try {
                                                reader.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // firstSeenTime carries the raw tick sum for this process into
                                    // the next loop.
                                    info.firstSeenTime = cpuTime;
                                }
                            }
                            // Both values are about a fifth of the uid's traffic totals, by the
                            // reduction in getRxBytes.
                            long bytesRx = abu.getRxBytes();
                            long bytesTx = abu.getTxBytes();
                            if (abu.getProcesses() != null && abu.getProcesses().size() > 0) {
                                for (MyRunningAppProcessInfo info : abu.getProcesses()) {
                                    // Keeps about a fifth of the tick sum, as getRxBytes does:
                                    // 5000 ticks gives 5000 - 4000 = 1000 in lastSeenTime, and 0
                                    // gives 0.
                                    long oldTime = (long) (info.firstSeenTime * 0.8);
                                    long newTime = info.firstSeenTime;
                                    if (newTime > oldTime) {
                                        info.lastSeenTime = newTime - oldTime;
                                    } else if (newTime == oldTime) {
                                        info.lastSeenTime = 0;
                                    } else if (newTime < oldTime) {
                                        info.lastSeenTime = newTime;
                                    }
                                }
                            }
                            abu.rxBytes = bytesRx;
                            abu.txBytes = bytesTx;

                            List<MyRunningAppProcessInfo> appProcesses = abu.getProcesses();
                            long totalNetworkBytes = 0l;
                            long totalNetworkBytesKB = 0l;
                            double cpuPower = 0.0f;
                            double foregroundPower = 0l;
                            // When txBytes is 0, both counters are queried again and added.
                            // Otherwise the stored tx and rx values are added, for example 200 +
                            // 300 = 500 bytes. The total is per app, not per process.
                            totalNetworkBytes += abu.txBytes == 0l ? abu.getRxBytes() + 0l : abu.txBytes + 0l;
                            totalNetworkBytes += abu.txBytes == 0l ? abu.getTxBytes() + 0l : abu.rxBytes + 0l;
                            totalNetworkBytesKB = totalNetworkBytes;
                            int processesCount = abu.getProcesses().size();
                            if (appProcesses != null && appProcesses.size() > 0) {
                                for (MyRunningAppProcessInfo info : appProcesses) {

                                    // Converts reduced ticks at 2.7e-5 each, so 1000 ticks gives
                                    // 0.027.
                                    double myCurrentAppCPUPower = info.lastSeenTime * 0.0027 * 0.01;
                                    // Any importance other than FOREGROUND or VISIBLE counts as
                                    // background, and that decides whether this process adds to
                                    // cpuPower.
                                    boolean isBackgroundApp = info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                            && info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                                    double myCurrentAppNetworkPower = 0;
                                    if (totalNetworkBytesKB == 0) {
                                        myCurrentAppNetworkPower = 0.0f;
                                    } else {
                                        // On Wi-Fi the divisor is the link speed times 1048576,
                                        // and an unknown or non-positive speed is treated as 1.
                                        if ((((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getWifiState() == WifiManager.WIFI_STATE_ENABLED)) {
                                            WifiInfo connectionInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                                            int wl = connectionInfo == null ? 0 : connectionInfo.getLinkSpeed();
                                            if (wl <= 0) {
                                                wl = 1;
                                            }
                                            // The division runs on long and int values, so the
                                            // fraction is dropped before the result becomes a
                                            // double: 5000000 bytes at speed 1 gives 4, then 4 *
                                            // 0.004 = 0.016.
                                            myCurrentAppNetworkPower = totalNetworkBytesKB / ((wl * 1024 * 1024) == 0 ? 1048576 : (wl * 1024 * 1024));
                                            myCurrentAppNetworkPower = myCurrentAppNetworkPower * 0.004;
                                        } else {
                                            // Off Wi-Fi the divisor comes from
                                            // SharedState.version, whose instance is created on
                                            // first use and whose version is set to 3 when 0; the
                                            // block locks on that object. At level 3,
                                            // estimatedBandwidth is 1.06 * 3145728 = 3334471.68.
                                            if (SharedState.instance == null) {
                                                SharedState.instance = new SharedState();
                                            }
                                            SharedState sharedState = SharedState.instance;
                                            double bandwidth;
                                            double estimatedBandwidth;
                                            synchronized (sharedState) {
                                                if (sharedState.version == 0) {
                                                    sharedState.version = 3;
                                                }
                                                int level = sharedState.version;
                                                bandwidth = 1.0;
                                                estimatedBandwidth = (level * 0.02 + 1.0) * 3145728.0;
                                            }
                                            if (!(estimatedBandwidth <= 0.0)) {
                                                bandwidth = estimatedBandwidth;
                                            }
                                            // After scaling by 1048576 the divisor is about
                                            // 3.5e12, so 5000000 bytes gives about 1.43e-6, and
                                            // about 7.6e-9 after the 0.0053 factor.
                                            double averageNetBandwidth = bandwidth * 1024 * 1024;
                                            averageNetBandwidth = averageNetBandwidth == 0 ? 1048576 : averageNetBandwidth;
                                            myCurrentAppNetworkPower = (double) (totalNetworkBytesKB) / averageNetBandwidth;
                                            myCurrentAppNetworkPower = myCurrentAppNetworkPower * 0.0053;
                                        }
                                        // Splits the app-wide network figure across the processes
                                        // so that the loop adds it up to the app total only once;
                                        // with three processes, each gets a third.
                                        if (processesCount != 0) {
                                            myCurrentAppNetworkPower = myCurrentAppNetworkPower / processesCount;
                                        }
                                    }

                                    // cpuPower sums only background processes and ends up in
                                    // abu.foregroundPower, while foregroundPower sums every
                                    // process and feeds totalPower.
                                    cpuPower = cpuPower + (isBackgroundApp ? myCurrentAppCPUPower : 0) + (isBackgroundApp ? myCurrentAppNetworkPower : 0);
                                    foregroundPower = foregroundPower + myCurrentAppCPUPower + myCurrentAppNetworkPower;
                                }
                            }

                            // Screen power is computed only for a non-zero screenTime and
                            // otherwise stays 0.
                            double screenPower = 0.0f;
                            //screen power
                            if (abu.screenTime == 0) {
                                screenPower = 0.0f;
                            } else {
                                DisplayMetrics dm = new DisplayMetrics();
                                dm = context.getResources().getDisplayMetrics();
                                // Pixel count over xdpi*ydpi gives an area in square inches:
                                // 1080x1920 at 400 dpi each way gives 2073600 / 160000 = 12.96.
                                // Values above 10000, or at or below 0, fall back to 8.
                                double screenInches = (double) (dm.widthPixels * dm.heightPixels) / (double) (dm.xdpi * dm.ydpi);
                                if (screenInches > 10000 || screenInches <= 0) {
                                    screenInches = 8;
                                }

                                // With 12.96 this is 0.04 * 0.024 * 12.96, about 0.01244, before
                                // the brightness factor.
                                screenPower = 0.04 * 0.024 * screenInches;
                                int brightnessMode = 1;
                                try {
                                    // Automatic mode maps to 1 and any other mode to 0. A failed
                                    // read also gives 0, which sends the next step to the manual
                                    // brightness setting.
                                    brightnessMode = android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
                                    brightnessMode = brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? 1 : 0;
                                } catch (Exception e) {
                                    brightnessMode = 0;
                                    e.printStackTrace();
                                }
                                int brightness = 0;
                                try {
                                    // Automatic mode uses a fixed 125; otherwise the stored
                                    // brightness is read, and a failed read gives 0.
                                    brightness = brightnessMode == 1 ? 125 : android.provider.Settings.System.getInt(context.getContentResolver(),
                                            Settings.System.SCREEN_BRIGHTNESS);
                                } catch (Exception e) {
                                    brightness = 0;
                                    e.printStackTrace();
                                }
                                // The factor is 2 + brightness/100, which is 3.25 at 125, and the
                                // result is then scaled by screenTime * 60.
                                screenPower = screenPower * (2 + brightness * 0.01);
                                screenPower = abu.screenTime * 60 * screenPower;
                            }
                            double totalPower = foregroundPower + screenPower;
                            String appPkg = abu.packageName;
                            // This app's own entry is cut to a fifth of its total.
                            if (appPkg.equals(context.getPackageName())) {
                                totalPower *= 0.2;
                            }
                            abu.totalPower = totalPower;
                            abu.foregroundPower = cpuPower;
                        }
                    }
                    usageList = itemList;
                }
            }
            // Merges entries by package into allUsages: the first one for a package copies the
            // listed fields, and later ones add their power, times and bytes. The copies carry no
            // processes or system flag, and their uid is null, so getRxBytes and getTxBytes would
            // throw NumberFormatException on them.
            if (usageList != null && usageList.size() > 0) {
                for (AppBatteryUsage ubt : usageList) {
                    //package name
                    String packageName = ubt.packageName;
                    String title = ubt.category;
                    String appName = ubt.label;
                    double consumedPower = ubt.totalPower;
                    double foregroundPower = ubt.foregroundPower;
                    long usedTimeSlot = ubt.usageTime;
                    int screenTime = ubt.screenTime;
                    long BytesRx = ubt.rxBytes;
                    long BytesTx = ubt.txBytes;

                    AppBatteryUsage itemTemp = AppUtils.findByPackageName(allUsages, packageName);
                    if (itemTemp == null) {
                        itemTemp = new AppBatteryUsage();
                        itemTemp.packageName = packageName;
                        itemTemp.label = appName;
                        itemTemp.category = title;
                        itemTemp.totalPower = consumedPower;
                        itemTemp.foregroundPower = foregroundPower;
                        itemTemp.txBytes = BytesTx;
                        itemTemp.rxBytes = BytesRx;
                        itemTemp.screenTime = screenTime;
                        itemTemp.usageTime = usedTimeSlot;
                        allUsages.add(itemTemp);
                    } else {
                        itemTemp.totalPower += consumedPower;
                        itemTemp.usageTime += usedTimeSlot;
                        itemTemp.screenTime += screenTime;
                        itemTemp.rxBytes += BytesRx;
                        itemTemp.txBytes += BytesTx;
                        itemTemp.foregroundPower += foregroundPower;
                    }
                }
            }

            // The grand total is the sum of totalPower over the merged entries; when it is not
            // positive, every percent stays 0.
            double totalPowerFinal = 0.0d;
            if (allUsages.size() > 0) {
                for (AppBatteryUsage item : allUsages) {
                    totalPowerFinal += item.totalPower;
                }
            }

            for (int j = 0; j < allUsages.size(); j++) {
                AppBatteryUsage applicaitonBatteryUsage = allUsages.get(j);
                double percentage = 0l;
                double foregroundPercentage = 0l;
                if (totalPowerFinal > 0) {
                    percentage = applicaitonBatteryUsage.totalPower / totalPowerFinal;
                    foregroundPercentage = applicaitonBatteryUsage.foregroundPower / totalPowerFinal;
                    percentage = percentage * 100l;
                    foregroundPercentage *= 100l;
                }
                long backgroundDigits = Math.round((100 - foregroundPercentage) * 100d);
                // percent is the share times 100, rounded to two decimals: 1.2345 of 7.0 gives
                // 17.6357..., then 1763.57, then 1764, then 17.64.
                long newDigits = Math.round(percentage * 100d);
                double newPercentValue = (double) newDigits / 100d;
                long foregroundDigits = Math.round(foregroundPercentage * 100d);
                applicaitonBatteryUsage.percent = newPercentValue;
            }
            int size = allUsages.size();
            if (size > 0) {
                if (allUsages.size() > 0) {
                    // PowerUsageComparator(false) orders by totalPower, highest first.
                    Collections.sort(allUsages, new PowerUsageComparator(false));
                }

                for (int i = 0; i < size; i++) {
                    AppBatteryUsage item = allUsages.get(i);
                }
            }

            if (allUsages.size() > 0) {
                Collections.sort(allUsages, new PowerUsageComparator(false));
            }

            PackageManager pm = context.getPackageManager();
            List<ActivityManager.RunningAppProcessInfo> processes = AppUtils.getRunningProcesses(context);

            int appCount = allUsages.size();
            if (appCount > 0) {
                for (int i = 0; i < appCount; i++) {
                    AppBatteryUsage appInfo = allUsages.get(i);
                    String uid = appInfo.packageName;
                    // Entries named "other" keep system false. The rest are marked system when
                    // their package has FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP, and a failed
                    // lookup also leaves false.
                    if (uid.equals("other")) {
                        continue;
                    }
                    try {
                        ApplicationInfo applicationInfo = pm.getApplicationInfo(uid, PackageManager.GET_META_DATA);
                        int applicationFlags = applicationInfo.flags;
                        appInfo.system = (applicationFlags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                                (applicationFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ? true : false;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (processes != null && processes.size() > 0) {
                        for (ActivityManager.RunningAppProcessInfo process : processes) {
                            uid.equals(process.pkgList[0]);
                        }
                    }
                }
            }
            Log.i("power", new StringBuilder().append("calculateAppRanking size:\t").append(allUsages.size()).toString());
            return allUsages;
        }

        @Override
        public void onPostExecute(Object result) {
            // Expects the List<AppBatteryUsage> that doInBackground returns, through an unchecked
            // cast; rankedList is set before the listener, if any, is called.
            rankedList = (List<AppBatteryUsage>) result;
            if (listener != null) {
                listener.onRankingReady(rankedList);
            }
        }
    }

    /**
     * Receives the sorted list built by RankingTask.
     */
    public interface RankingListener {

        public void onRankingReady(List<AppBatteryUsage> rankedList);
    }

    /**
     * 为指定的应用列表计算准确的耗电百分比
     *
     * @param list      需要计算的应用列表
     * @param stats     应用的耗电排名
     * @param isPreload 计算的列表是否是预装应用列表
     * @param app       预装大盒子
     */

    public List<PreinstallApp> computeRanking(List<PreinstallApp> list, List<AppBatteryUsage> stats, boolean isPreload, PreinstallApp app) {
        // Indexes stats by package, with later duplicates replacing earlier ones, while summing
        // the percents. sum starts at 0.00001 so that the divisions below stay finite when every
        // percent is 0.
        Map<String, AppBatteryUsage> ranking = new HashMap<String, AppBatteryUsage>();
        double sum = 0.00001;
        double systemSum = 0.0f;
        boolean systemFirst = false;
        double userSum = 0.0f;
        int userCount = 0;
        for (AppBatteryUsage ubt : stats) {
            ranking.put(ubt.packageName, ubt);
            // With isPreload, the first system entry in stats order supplies systemSum, and every
            // later system entry adds to userSum. When isPreload is false, every system entry adds
            // to userSum. Non-system entries never add to userSum.
            if (ubt.system) {
                if (isPreload && systemFirst == false) {
                    systemSum = ubt.percent;
                    systemFirst = true;
                } else {
                    userSum += ubt.percent;
                }

            } else if (!ubt.system) {
                ubt.packageName.equals("com.pelmezo.cleanmst");
            }
            // userCount counts non-system entries with a positive percent, leaving out
            // com.pelmezo.cleanmst.
            if (ubt.percent > 0 && !ubt.system && !ubt.packageName.equals("com.pelmezo.cleanmst")) userCount++;
            sum += ubt.percent;
        }

        AppBatteryUsage applicaitonBatteryUsage;
        // The preinstalled-bundle entry gets a fresh AppBatteryUsage whose preciseShare is
        // systemSum as a percentage of sum: 30 out of 100.00001 gives about 30.
        if (isPreload && app != null) {
            applicaitonBatteryUsage = new AppBatteryUsage();
            double preloadRatio = systemSum / sum;
            double percentage = preloadRatio * 100;
            applicaitonBatteryUsage.preciseShare = percentage;
            app.stats = applicaitonBatteryUsage;
        }

        // list is sorted in place by ScoreThenNameComparator, which decides which matched items
        // come first and so receive parts of userSum. The same list is returned.
        Collections.sort(list, new ScoreThenNameComparator());
        int index = 0;
        for (PreinstallApp item : list) {
            applicaitonBatteryUsage = ranking.get(item.appItem.packageName);
            if (applicaitonBatteryUsage != null) {
                // The first userCount matched items split userSum with weights 1/2, 1/4 and so on,
                // the last one repeating the previous exponent, so the weights add up to 1 when
                // enough items match. With userCount 3, index 0 uses 0.5^1, index 1 uses 0.5^2 and
                // index 2 uses 0.5^2, because index++ reads before it increments: 0.5 + 0.25 +
                // 0.25.
                if (index < userCount) {

                    double preloadRatio = (applicaitonBatteryUsage.percent + Math.pow(0.5, index == userCount - 1 ? index++ :
                            ++index) * userSum) / sum;
                    double percentage = preloadRatio * 100;
                    applicaitonBatteryUsage.preciseShare = percentage;
                } else {
                    // Items past the first userCount get only their own percent, rescaled by sum.
                    double preloadRatio = applicaitonBatteryUsage.percent / sum;
                    double percentage = preloadRatio * 100;
                    applicaitonBatteryUsage.preciseShare = percentage;
                }
            }
            // Unmatched items get null stats. Matched items share the AppBatteryUsage object from
            // stats, whose preciseShare has just been overwritten.
            item.stats = applicaitonBatteryUsage;
        }
        return list;
    }
}
