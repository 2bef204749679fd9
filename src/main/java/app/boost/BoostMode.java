/*
 * Base class for the boost strategies. boost makes this strategy BoostManager's current mode,
 * stopping the previous one, queues the apps and samples available memory. finish unregisters it,
 * posts the killed apps and reports the memory gained with a strategy code and the manager's
 * scanCount. stop only raises the flag and unregisters, with no report. boost, finish and stop
 * read BoostManager.instance, which must be assigned before they are called.
 */
package app.boost;

import android.content.Context;

import app.ads.events.load.ItemList;
import app.ads.events.load.ListenerHolder;
import app.ads.events.load.ListenerStub;
import app.analytics2.ProcessCleaner;
import app.analytics2.ProcessWhitelist;
import app.config.AppConfig;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.ui.expandlist.RunningAppInfo;
import app.util.StringUtils;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BoostMode {
    public Context context;

    public boolean stopped = false;

    public long startMemory;

    public final List<RunningAppInfo> pendingApps = new ArrayList<>();

    public final List<RunningAppInfo> boostedApps = new ArrayList<>();

    public final List<RunningAppInfo> killedApps = new ArrayList<>();

    public BoostMode(Context ctx) {
        this.context = ctx.getApplicationContext();
    }

    public abstract int getModeId();

    public void boost(List<RunningAppInfo> apps) {
        // A null list returns before the current mode changes.
        if (apps == null) {
            return;
        }

        BoostManager manager = BoostManager.instance;
        if(manager.currentMode != this) {
            if (manager.currentMode != null) {
                manager.currentMode.stop();
            }

            manager.currentMode = this;
        }

        pendingApps.addAll(apps);
        boostedApps.addAll(apps);
        // Memory is divided by 1024 here and in finish, so the reported gain shares that unit;
        // e.g. 2,097,152 at start and 3,145,728 at the end give 2048 and 3072, a gain of 1024.
        startMemory = ProcessCleaner.getInstance(context).getAvailMemory() / 1024;
        AppConfig.instance.preferenceCache.putInt("key_last_boost_mode", getModeId());
    }

    public void finish() {
        BoostManager manager = BoostManager.instance;
        if(manager.currentMode == this) {
            manager.currentMode = null;
        }

        long betwn;
        CleanApplication.eventBus.post(new ItemList(killedApps));
        betwn = ProcessCleaner.getInstance(context).getAvailMemory() / 1024 - startMemory;

        int reportMode = 0;

        // The report code comes from the subclass type, not from getModeId: root 1, accessibility
        // 2, simple 3, any other type 0.
        if(this instanceof RootBoostStrategy) {
            reportMode = 1;
        } else if(this instanceof AccessibilityBoostStrategy) {
            reportMode = 2;
        } else if(this instanceof SimpleBoostStrategy) {
            reportMode = 3;
        }
        StatEvent event = new StatEvent();
        event.name = "speed_can_all";
        event.value = String.valueOf(reportMode);
        event.memory = String.valueOf(betwn);
        event.location = String.valueOf(BoostManager.instance.scanCount);
        Analytics.report(event);

        StringUtils.appendTextAndLog(new StringBuilder().append("mLocation: "), event.location, "LJL");
    }

    public void stop() {
        stopped = true;
        BoostManager manager = BoostManager.instance;
        if(manager.currentMode == this) {
            manager.currentMode = null;
        }
    }

    public boolean cacheCleared = true;

    public void killApp(RunningAppInfo packageName) {
        CleanApplication.eventBus.post(new ListenerHolder(packageName));
    }

    public void forceKillApp(RunningAppInfo packageName) {
        // When cacheCleared is set (true by default), the package is added to ProcessWhitelist
        // before the kill event is posted.
        if(cacheCleared) {
            ProcessWhitelist.add(packageName.prefKey);
        }

        CleanApplication.eventBus.post(new ListenerStub(packageName));
    }
}
