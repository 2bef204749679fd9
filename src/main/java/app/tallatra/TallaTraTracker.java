/*
 * Tracks per-package usage time for running apps and saves it through TallaTraDao. A background
 * load fills statsList and statsMap, and only then starts a Timer whose task adds 15 seconds to
 * each running package every period and posts a save. Main-thread event callbacks add or remove
 * map entries when cache entries change, and record the foreground package that gates each tick.
 * They also stop or restart loading and timing when VisibleFlag changes. statsMap is touched by
 * both the timer thread and the main thread.
 */
package app.tallatra;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import app.ads.events.load.PackageInfoHolder;
import app.ads.events.load.VisibleFlag;
import app.clean.main.core.task.BackgroundTask;
import app.cache.scan.event.EntryAddedEvent;
import app.cache.scan.event.EntryRemovedEvent;
import app.clean.main.appmanage.AppUtils;
import app.config.AppConfig;
import c.g.a.e.database.AppStatsDao;
import app.manager.preinstall.model.AppSizeInfo;
import app.manager.preinstall.model.PreinstallApp;
import app.manager.preinstall.sort.TotalSizeComparator;
import app.prefs.PrefsWrapper;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TallaTraTracker {
    public static TallaTraTracker instance;
    public Context context;
    public PrefsWrapper prefs = PrefsWrapper.open(CleanApplication.getAppContext(), "frequency", 0);
    public List<AppSizeInfo> statsList = new ArrayList<>();
    public AppStatsDao executor;
    /**
     * Synchronized because the timer thread and main-thread events both read and write it. Keys
     * are package names, and each value is the same object held in statsList after a load.
     */
    public Map<String, AppSizeInfo> statsMap = Collections.synchronizedMap(new HashMap<String, AppSizeInfo>());
    /**
     * An empty value or the invalid marker makes each timer tick do nothing.
     */
    public String foregroundPackage = "";
    public Timer timer;
    public UsageTimerTask timerTask;
    public LoadTallaTraTask loadTask;

    /**
     * Keeps the application context and starts the first load right away. The usage timer begins
     * only when that load finishes.
     */
    public TallaTraTracker(Context context) {
        this.context = context.getApplicationContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.executor = AppConfig.instance.database.cpuTable;
        restartTimer();
        CleanApplication.eventBus.register(this);
    }

    /**
     * Cancels any load still pending and starts a fresh one. The second check always passes at
     * this point, and the timer is rebuilt in onPostExecute rather than here.
     */
    public void restartTimer() {
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }

        if (this.loadTask == null) {
            this.loadTask = new LoadTallaTraTask();
            this.loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
        }
    }

    public void onEventMainThread(EntryAddedEvent event) {
        String pkg = event.entry.packageName;
        // The new entry starts with launch count 0, the current time and a use time of 1. It lives
        // only in memory until a timer tick saves it.
        AppSizeInfo item = new AppSizeInfo(pkg, 0, System.currentTimeMillis(), 1);
        item.selected = true;
        this.statsMap.put(pkg, item);
    }

    public void onEventMainThread(EntryRemovedEvent event) {
        String pkg = event.packageName;
        this.statsMap.remove(pkg);
    }

    /**
     * Shown restarts loading and timing. Hidden cancels the load, the timer task and the timer, so
     * counting pauses until the next shown event.
     */
    public void onEventMainThread(VisibleFlag event) {
        if (event.shown) {
            restartTimer();
        } else {
            if (this.loadTask != null) {
                this.loadTask.cancel(true);
                this.loadTask = null;
            }

            if (this.timerTask != null) {
                this.timerTask.cancel();
                this.timerTask = null;
            }

            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
        }
    }

    /**
     * Ceiling of the absolute difference in days, so past and future times count alike. Example:
     * 36 hours ago gives 1.5, which rounds up to 2, and the current time gives 0.
     */
    public static int daysSince(long time) {
        long delta = System.currentTimeMillis() - time;
        return (int) Math.ceil((float) Math.abs(delta) / (1000.0F * 60.0F * 60.0F * 24.0F));
    }

    public final void sortByUsage(List<PreinstallApp> list) {
        Collections.sort(list, new TotalSizeComparator());
    }

    public void onEventMainThread(PackageInfoHolder packageInfoHolder) {
        this.foregroundPackage = packageInfoHolder.getPackageNameOrDefault();
    }

    public class LoadTallaTraTask extends BackgroundTask {

        @Override
        public Object doInBackground(Object[] objects) {
            return TallaTraDao.getInstance(TallaTraTracker.this.context).loadAllStats();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onPostExecute(Object result) {
            // Both collections are replaced, and the map is rebuilt from the list so that both
            // hold the same objects.
            List<AppSizeInfo> stats = (List<AppSizeInfo>) result;
            TallaTraTracker.this.statsList.clear();
            TallaTraTracker.this.statsMap.clear();
            TallaTraTracker.this.statsList.addAll(stats);
            Iterator<AppSizeInfo> iterator = TallaTraTracker.this.statsList.iterator();

            while(iterator.hasNext()) {
                AppSizeInfo stat = iterator.next();
                TallaTraTracker.this.statsMap.put(stat.label, stat);
            }

            // A cancelled TimerTask or Timer cannot be scheduled again, so both are discarded here
            // and new ones created.
            if (TallaTraTracker.this.timerTask != null) {
                TallaTraTracker.this.timerTask.cancel();
                TallaTraTracker.this.timerTask = null;
            }

            if (TallaTraTracker.this.timer != null) {
                TallaTraTracker.this.timer.cancel();
                TallaTraTracker.this.timer = null;
            }

            if (TallaTraTracker.this.timerTask == null) {
                TallaTraTracker.this.timerTask = new UsageTimerTask();
            }

            if (TallaTraTracker.this.timer == null) {
                TallaTraTracker.this.timer = new Timer();
            }

            // The first tick runs after 2 seconds, then one tick every 15 seconds.
            TallaTraTracker.this.timer.schedule(TallaTraTracker.this.timerTask, 2000L, 15000L);
        }
    }

    public class UsageTimerTask extends TimerTask {

        @Override
        public void run() {
            if (TextUtils.isEmpty(TallaTraTracker.this.foregroundPackage) || "invalid_package_name".equals(TallaTraTracker.this.foregroundPackage)) {
                return;
            }
            java.util.Set<String> runningPackages = AppUtils.getRunningPackages(TallaTraTracker.this.context, true);

            for (String pkg : runningPackages) {
                AppSizeInfo stats;
                // Get-or-create is done under the map's lock so that a concurrent put cannot
                // create a second entry for the same package.
                synchronized (TallaTraTracker.this.statsMap) {
                    stats = TallaTraTracker.this.statsMap.get(pkg);
                    if (stats == null) {
                        stats = new AppSizeInfo();
                        stats.label = pkg;
                        stats.selected = true;
                        TallaTraTracker.this.statsMap.put(pkg, stats);
                    }
                }

                stats.sizeBytes = System.currentTimeMillis();
                // The 15000 ms added per tick matches the timer period. For example, a package
                // seen running on 4 ticks gains 60000 ms.
                stats.count += 15000;
                // The database write is posted to the main handler, so every running package
                // causes one save per tick.
                CleanApplication.mainHandler.post(new TallaTraSaveTask(TallaTraDao.getInstance(TallaTraTracker.this.context), stats));
            }
        }
    }
}
