/*
 * Receives a battery usage ranking from BatteryRankingManager and stores the list as-is in the
 * owning PreinstallLoader's rankedApps field, replacing any earlier value.
 */
package app.manager.preinstall;

import java.util.List;

import app.battery.ranking.AppBatteryUsage;
import app.battery.ranking.BatteryRankingManager;

public class ListResultCallback implements BatteryRankingManager.RankingListener {
    public final PreinstallLoader owner;

    @Override
    public void onRankingReady(List<AppBatteryUsage> usages) {
        owner.rankedApps = usages;
    }

    public ListResultCallback(PreinstallLoader host) {
        this.owner = host;
    }
}
