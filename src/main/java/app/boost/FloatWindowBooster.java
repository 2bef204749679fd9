/*
 * Runs a boost started from a floating window: loadRunningApps fills pendingApps through a
 * LoadRunningAppsTask, and startBoost hands them to a BoostMode. isLoading and isBoosting guard
 * the two phases; startBoost throws while loading and returns early while boosting. An ItemList
 * event on the bus ends a boost by clearing pendingApps and notifying the listener. Memory totals
 * reach the listener through notifyBoosted.
 */
package app.boost;

import android.content.Context;

import app.config.AppConfig;
import app.event.bus.EventRegistry;
import app.event.bus.MainThreadEventListener;
import app.ads.events.load.ItemList;
import app.ui.expandlist.RunningAppInfo;
import app.analytics2.ProcessCleaner;
import app.clean.main.core.task.BackgroundTask;
import app.storage2.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FloatWindowBooster
{
    public ProcessCleaner processManager;
    public BoostListener listener;
    public final Random random = new Random(System.currentTimeMillis());
    public boolean isBoosting = false;
    public boolean isLoading = false;
    public final List<RunningAppInfo> pendingApps = new ArrayList<RunningAppInfo>();
    public boolean isRootMode = false;
    public Context context;
    public final EventRegistry busEvents;
    /**
     * Registered in the constructor for the object's life; every ItemList event is taken as the
     * end of a boost.
     */
    public final MainThreadEventListener<ItemList> processLoadedSubscriber;
    
    public FloatWindowBooster(final Context context) {
        this.busEvents = new EventRegistry();

        this.processLoadedSubscriber = new MainThreadEventListener<ItemList>() {
            @Override
            public void onEventMainThread(final ItemList result) {
                FloatWindowBooster.this.isBoosting = false;
                FloatWindowBooster.this.pendingApps.clear();
                if (FloatWindowBooster.this.listener != null) {
                    FloatWindowBooster.this.listener.onBoostFinished();
                }
            }
        };
        // The application context is kept rather than the caller's context.
        this.context = context.getApplicationContext();
        this.processManager = ProcessCleaner.getInstance(FloatWindowBooster.this.context);
        this.busEvents.registerAll(processLoadedSubscriber);
    }

    public void startBoost() {
        if (isLoading) {
            throw new IllegalStateException("should not call this if isLoadRunningAppsDone() isn't true");
        }
        Logger.log("FloatWindowBooster", "startBoost->mIsProcessingBoost: " + isBoosting);
        if (isBoosting) {
            return;
        }
        if (pendingApps.size() > 0) {
            BoostMode boostMode;
            // Root mode asks createMode for id 1; otherwise BoostManager logs and builds its
            // current mode.
            if (isRootMode) {
                boostMode = BoostManager.createMode(context, 1);
            } else {
                final BoostManager manager = BoostManager.instance;
                manager.logBoostMode(true);
                boostMode = manager.createCurrentMode();
            }
            // cacheCleared is true for every mode except SimpleBoostStrategy.
            boostMode.cacheCleared = !SimpleBoostStrategy.class.isInstance(boostMode);
            isBoosting = true;
            boostMode.boost(pendingApps);
        } else {
            isBoosting = false;
            pendingApps.clear();
            if (listener != null) {
                listener.onBoostFinished();
            }
        }
    }
    
    public final long sumMemory(final List<RunningAppInfo> apps) {
        long total = 0L;
        for (final RunningAppInfo item : apps) {
            total += item.memory;
        }
        return total;
    }
    
    public void loadRunningApps() {
        if (isLoading) {
            return;
        }
        // During a boost the current list is reported again instead of a fresh one being loaded.
        if (isBoosting) {
            final List<RunningAppInfo> meminfo = pendingApps;
            if (listener != null) {
                listener.onProcessesLoaded(meminfo);
            }
            notifyBoosted(sumMemory(pendingApps));
        } else {
            pendingApps.clear();
            // No exclusion list is passed; isLoading stays true until the task's onPostExecute.
            new LoadRunningAppsTask(this, null).executeOn(BackgroundTask.executor, new Void[0]);
            isLoading = true;
        }
    }

    // Sizes above 50 MB are reported as a random share of the total
    public final void notifyBoosted(final long size) {
        if (this.listener != null) {
            Logger.log("FloatWindowBooster", "notifyOnAllBoostedRamSize: " + size);
            long result;
            // High memory mode reports 60 to 89.9 percent of size, otherwise 40 to 59.9 percent;
            // e.g. 100000 with nextInt 150 in normal mode gives 0.55 * 100000 = 55000.
            if (size > 51200L) {
                if (AppConfig.instance.settings.highMemoryMode) {
                    result = (long)((0.6f + this.random.nextInt(300) / 1000.0f) * size);
                }
                else {
                    result = (long)((0.4f + this.random.nextInt(200) / 1000.0f) * size);
                }
            }
            else {
                result = size;
            }
            this.listener.onMemoryBoosted(result);
        }
    }

    /**
     * Callbacks for the load result, the end of a boost and the reported memory amount.
     */
    public interface BoostListener
    {
        void onProcessesLoaded(final List<RunningAppInfo> p0);
        
        void onBoostFinished();
        
        void onMemoryBoosted(final long p0);
    }
}
