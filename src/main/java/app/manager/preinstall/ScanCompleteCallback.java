/*
 * When battery usage data arrives, passes it together with the loader's preinstall apps and
 * listener into computeRanking, then calls applyRanking. rankingDone is set only after both steps,
 * so the flag means the ranking has been applied.
 */
package app.manager.preinstall;

import java.util.List;

import app.battery.ranking.AppBatteryUsage;
import app.battery.ranking.BatteryRankingManager;

public class ScanCompleteCallback implements BatteryRankingManager.RankingListener {
    public final PreinstallLoader owner;
    public final BatteryRankingManager manager;

    @Override
    public void onRankingReady(List<AppBatteryUsage> usages) {
        manager.computeRanking(owner.preinstallApps, usages, true, owner.listener);
        owner.applyRanking();
        owner.rankingDone = true;
    }

    public ScanCompleteCallback(PreinstallLoader host, BatteryRankingManager ranking) {
        this.owner = host;
        this.manager = ranking;
    }
}
