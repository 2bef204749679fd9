package app.manager.preinstall;

import app.battery.ranking.AppBatteryUsage;
import app.battery.ranking.BatteryRankingManager;
import app.cache.scan.AppCacheManager;
import app.clean.main.core.task.BackgroundTask;
import app.manager.preinstall.model.PreinstallApp;
import app.manager.preinstall.sort.ScoreThenNameComparator;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fills AppListFragment's list from the app cache, then ranks it by battery use.
 */
public class PreinstallLoader {
    public final AppListFragment fragment;
    public final List<PreinstallApp> preinstallApps = new ArrayList<>();
    public List<AppBatteryUsage> rankedApps;
    /**
     * The row standing for all preinstalled apps; this list has none.
     */
    public PreinstallApp listener;
    public boolean rankingDone;

    public PreinstallLoader(AppListFragment fragment) {
        this.fragment = fragment;
    }

    public void load() {
        preinstallApps.clear();
        preinstallApps.addAll(AppUtils.wrapAppItems(AppCacheManager.instance.getUserEntries()));
        applyRanking();
        rankingDone = false;
        BatteryRankingManager manager = BatteryRankingManager.getInstance();
        manager.listener = new ScanCompleteCallback(this, manager);
        manager.new RankingTask().executeOnExecutor(BackgroundTask.executor, new String[0]);
    }

    /**
     * Orders the list by battery share, then by name, and shows it.
     */
    public void applyRanking() {
        Collections.sort(preinstallApps, new ScoreThenNameComparator());
        fragment.adapter.notifyDataSetChanged();
    }
}
