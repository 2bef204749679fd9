/*
 * Kills a queue of running apps one at a time. Apps that pass BoostManager.shouldSkip, or were
 * picked as forced, go to the accessibility service. The rest are killed in the background after a
 * delay. boost sorts and reorders the queue, registers the two bus listeners, records startTime
 * and calls scheduleNext. Each step removes the head of boostedApps and calls scheduleNext again,
 * either from boostResultSubscriber when the service replies or from a BoostDelayTask, until the
 * queue is empty and finish runs. The queue, currentApp, delay and stopped2 are shared by these
 * callbacks.
 */
package app.boost;

import android.content.Context;
import android.content.Intent;

import app.stats.Analytics;
import app.event.bus.EventRegistry;
import app.event.bus.MainThreadEventListener;
import app.ads.events.load.ListCopy;
import app.ui.expandlist.RunningAppInfo;
import app.analytics2.ProcessCleaner;
import memory.boost.accessibility.BoostAccessibilityService;
import app.boost.disable.model.IntHolder;
import app.boost.disable.model.NamedFlag;
import app.util.log.FileLogger;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccessibilityBoostStrategy extends BoostMode {
    /**
     * Local registry for the two listeners; boost registers them, and stop and finish unregister
     * them all.
     */
    public final EventRegistry eventBus;
    /**
     * Milliseconds between background kills posted by scheduleNext; starts at 100, and both boost
     * and the 25-second cutoff may reset it, each capped at 200.
     */
    public long delay;
    /**
     * Number of pendingApps that pass shouldSkip, counted in boost and used to decide how many
     * apps to force.
     */
    public int alreadyBoostedCount;
    /**
     * Number of apps handed to the accessibility service by scheduleNext; reset to zero in boost.
     */
    public int boostCount;
    /**
     * Set by the time cutoff; once true, scheduleNext sends every remaining app down the
     * background-kill path.
     */
    public boolean stopped2;
    /**
     * Unchecked apps chosen in boost to go through the accessibility service even when shouldSkip
     * is false; boost moves them to the tail of the queue.
     */
    public final List<RunningAppInfo> forcedApps;
    /**
     * Head of the queue last taken by scheduleNext; service results and delay tasks only act when
     * their package matches its prefKey.
     */
    public RunningAppInfo currentApp;
    public long startTime;
    public final MainThreadEventListener<NamedFlag> boostResultSubscriber;
    public final MainThreadEventListener<IntHolder> stateSubscriber;

    public AccessibilityBoostStrategy(Context context) {
        super(context);
        this.eventBus = new EventRegistry();
        this.delay = 100L;
        this.alreadyBoostedCount = 0;
        this.boostCount = 0;
        this.stopped2 = false;
        this.forcedApps = new ArrayList<>();
        this.boostResultSubscriber = new MainThreadEventListener<NamedFlag>() {
            @Override
            public void onEventMainThread(final NamedFlag disabled) {
                final String componentKey = disabled.name;
                // A result for another package leaves the queue unchanged but still falls through
                // to scheduleNext.
                if (AccessibilityBoostStrategy.this.currentApp != null && AccessibilityBoostStrategy.this.currentApp.prefKey.equals(componentKey)) {
                    // enabled true means the service handled the app, so it is handed to
                    // BoostManager.pendingApps; otherwise the app falls back to a background kill.
                    if (disabled.enabled) {
                        final BoostManager manager = BoostManager.instance;
                        final RunningAppInfo app = AccessibilityBoostStrategy.this.currentApp;
                        FileLogger.writeLog("成功使用辅助功能加速处理应用: "
                                + app.label + "(" + app.prefKey + ")", "accessibility_boost.txt");
                        manager.pendingApps.add(app);
                    } else {
                        ProcessCleaner.getInstance(AccessibilityBoostStrategy.this.context).killBackgroundProcess(AccessibilityBoostStrategy.this.currentApp.prefKey);
                    }
                    // In both cases the head leaves boostedApps for killedApps, which is what
                    // makes the next scheduleNext advance.
                    AccessibilityBoostStrategy.this.boostedApps.remove(AccessibilityBoostStrategy.this.currentApp);
                    AccessibilityBoostStrategy.this.killedApps.add(AccessibilityBoostStrategy.this.currentApp);
                    AccessibilityBoostStrategy.this.forceKillApp(AccessibilityBoostStrategy.this.currentApp);
                }
                if (!AccessibilityBoostStrategy.this.stopped2 && AccessibilityBoostStrategy.this.boostedApps.size() > 0) {
                    // After about 25 seconds stop the accessibility service and finish the rest faster
                    if ((int) ((System.currentTimeMillis() - AccessibilityBoostStrategy.this.startTime) / 1000L) >= 25.5F) {
                        AccessibilityBoostStrategy.this.stopped2 = true;
                        final Context context = AccessibilityBoostStrategy.this.context;
                        BoostAccessibilityService.setMode(1);
                        context.startService(BoostAccessibilityService.createCommandIntent(context, 3));
                        // Remaining apps share a 4.5 s budget capped at 200 ms each; e.g. 30 left
                        // gives 150 ms, while 10 left gives 450, cut to 200.
                        AccessibilityBoostStrategy.this.delay = (long) (4500.0F / AccessibilityBoostStrategy.this.boostedApps.size());
                        AccessibilityBoostStrategy.this.delay = Math.min(200L, AccessibilityBoostStrategy.this.delay);
                    }
                }
                AccessibilityBoostStrategy.this.scheduleNext();
            }
        };
        this.stateSubscriber = new MainThreadEventListener<IntHolder>() {
            @Override
            public void onEventMainThread(final IntHolder stateHolder) {
                // Any state event ends the whole run: both listeners are unregistered and
                // killedApps is posted.
                AccessibilityBoostStrategy.this.stop();
                final int state = stateHolder.value;
                final long seconds = (System.currentTimeMillis() - AccessibilityBoostStrategy.this.startTime) / 1000L;
                final Analytics analytics = Analytics.instance;
            }
        };
    }

    @Override
    public void boost(final List<RunningAppInfo> runningApps) {
        super.boost(runningApps);
        int count = 0;
        // refresh runs on each pending app before shouldSkip is asked, so the count reflects
        // current state.
        for (final RunningAppInfo item : this.pendingApps) {
            item.refresh();
            if (BoostManager.instance.shouldSkip(item)) {
                ++count;
            }
        }
        this.alreadyBoostedCount = count;
        final Analytics analytics = Analytics.instance;
        this.stopped2 = false;
        this.boostCount = 0;
        // AppMemoryComparator puts apps failing shouldSkip first and, within each group, larger
        // memory first.
        Collections.sort(this.boostedApps, new AppMemoryComparator());
        // Tops the accessibility path up to five apps; e.g. 8 queued with 2 passing shouldSkip
        // gives min(8 - 2, 5 - 2) = 3 forced unchecked apps. With fewer than five queued, every
        // unchecked app is forced.
        if (this.boostedApps.size() >= 5 && this.alreadyBoostedCount < 5) {
            int leftCountToForceBoost = 5 - this.alreadyBoostedCount;
            leftCountToForceBoost = Math.min(this.boostedApps.size() - this.alreadyBoostedCount, leftCountToForceBoost);
            for (int i = 0; i < this.boostedApps.size() && leftCountToForceBoost > 0; ++i) {
                final RunningAppInfo item2 = this.boostedApps.get(i);
                if (!item2.checked) {
                    this.forcedApps.add(item2);
                    --leftCountToForceBoost;
                }
            }
        }
        else if (this.boostedApps.size() < 5) {
            for (int j = 0; j < this.boostedApps.size(); ++j) {
                final RunningAppInfo item3 = this.boostedApps.get(j);
                if (!item3.checked) {
                    this.forcedApps.add(item3);
                }
            }
        }
        // Forced apps are moved to the end of the queue
        for (int k = 0; k < this.forcedApps.size(); ++k) {
            final RunningAppInfo temp = this.forcedApps.get(k);
            // The contains check skips forced entries that are not in boostedApps.
            if (this.boostedApps.contains(temp)) {
                this.boostedApps.remove(temp);
                this.boostedApps.add(temp);
            }
        }
        // This stays true only when no queued app passes shouldSkip. Then, for a non-empty queue,
        // delay is 6000 / queue size capped at 200, e.g. 40 apps give 150 ms. Otherwise delay
        // keeps its value.
        boolean hasUnboostedApp = true;
        for (final RunningAppInfo item4 : this.boostedApps) {
            if (BoostManager.instance.shouldSkip(item4)) {
                hasUnboostedApp = false;
                break;
            }
        }
        if (hasUnboostedApp && this.boostedApps.size() > 0) {
            this.delay = 6000 / this.boostedApps.size();
            this.delay = Math.min(200, (int)this.delay);
        }
        // Listeners are registered before the first scheduleNext so that the first service reply
        // is handled; startTime anchors the 25-second cutoff.
        this.eventBus.registerAll(this.boostResultSubscriber, this.stateSubscriber);
        this.startTime = System.currentTimeMillis();
        this.scheduleNext();
    }

    @Override
    public void stop() {
        super.stop();
        // Unregistering stops further service replies from driving scheduleNext; killedApps is
        // then posted on the app bus wrapped in a ListCopy.
        this.eventBus.unregisterAll();
        CleanApplication.eventBus.post(new ListCopy(this.killedApps));
    }

    /**
     * BoostRunnable runs 3 s after the queue empties.
     */
    @Override
    public void finish() {
        super.finish();
        // Unregistering here keeps a late service reply from calling scheduleNext after the queue
        // is done.
        this.eventBus.unregisterAll();
        final BoostManager manager = BoostManager.instance;
        CleanApplication.postDelayed(new BoostRunnable(manager), 3000L);
        String.valueOf(this.alreadyBoostedCount - this.boostCount);
        final long seconds = (System.currentTimeMillis() - this.startTime) / 1000L;
    }

    /**
     * killApp runs on the head before a path is chosen. The accessibility path waits for
     * boostResultSubscriber to advance, the other posts a BoostDelayTask after delay ms, and an
     * empty queue ends the run through finish.
     */
    public final void scheduleNext() {
        if (this.boostedApps.size() > 0) {
            this.killApp(this.currentApp = this.boostedApps.get(0));
            if (!this.stopped2 && (BoostManager.instance.shouldSkip(this.currentApp) || this.forcedApps.contains(this.currentApp))) {
                final Context context = this.context;
                final RunningAppInfo app = this.currentApp;
                BoostAccessibilityService.setMode(1);
                final Intent intent = BoostAccessibilityService.createCommandIntent(context, 1);
                // The service reads the target package from this extra.
                intent.putExtra("extra_app_package_name", app.prefKey);
                context.startService(intent);
                ++this.boostCount;
            }
            else {
                CleanApplication.postDelayed(new BoostDelayTask(this, this.currentApp), this.delay);
            }
        }
        else {
            this.finish();
        }
    }

    @Override
    public int getModeId() {
        // Id 2 identifies this strategy; SimpleBoostStrategy returns 1 and RootBoostStrategy
        // returns 3.
        return 2;
    }
}
