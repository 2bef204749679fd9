package app.home.fragment;

import android.animation.ObjectAnimator;

import app.boost.AppListLoader;
import app.home.card.state.CardState;
import app.ui.expandlist.RunningAppInfo;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.main.home.ab.fragment.HomeSpeedFragment;

import java.util.List;

/**
 * Takes the speed tab's scan result: every running app and the ones a boost would stop, then
 * counts the dial up and tells the tab badge how many can be boosted.
 */
public final class ScanListener implements AppListLoader.ListCallback {
    public final HomeSpeedFragment owner;

    public ScanListener(HomeSpeedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAppsLoaded(List<RunningAppInfo> allApps, List<RunningAppInfo> smartBoosterApps) {
        owner.runningApps = allApps;
        owner.whitelistApps = smartBoosterApps;
        owner.refreshData();
        ObjectAnimator.ofFloat(owner.dialAnimator, "interpolated", 0f, 1f).setDuration(1000L).start();
        CleanApplication.eventBus.post(new CardState(!smartBoosterApps.isEmpty(), smartBoosterApps.size()));
    }
}
