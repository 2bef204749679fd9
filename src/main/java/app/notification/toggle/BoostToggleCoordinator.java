/*
 * Reacts to the app lists delivered by an AppListLoader that it creates and owns. When running
 * apps are found, it stores a copy of them in DataStore, picks one of three boost activities from
 * BoostManager's boostMode, launches it in a fresh task, marks the boost time and posts an
 * AdRewardEvent. When no running apps are found, it loads a toast ad and shows the toast three
 * seconds later. The constructor wires the loader callback and registers the event-bus listeners.
 */
package app.notification.toggle;

import android.content.Context;
import android.content.Intent;

import app.event.bus.MainThreadEventListener;
import app.ads.events.load.ItemList;
import app.ads.events.load.ListCopy;
import app.analytics2.ProcessCleaner;
import app.data.DataStore;
import app.ui.expandlist.RunningAppInfo;
import app.boost.AppListLoader;
import app.boost.BoostManager;
import app.boost.BoostProtector;
import app.ad.event.AdRewardEvent;
import app.cleaner.base.feature.stats.BoostStats;
import app.ui.boost.toast.BoostAdToastController;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.main.notification.toggle.NotificationToggleAccessibilityBoostActivity;
import com.pelmezo.cleanmst.main.notification.toggle.NotificationToggleNormalBoostDoneActivity;
import com.pelmezo.cleanmst.main.notification.toggle.NotificationToggleRootBoostingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责监听 {@link AppListLoader} 的加速结果以及相关事件，并决定如何启动对应的 Activity。
 */
public class BoostToggleCoordinator {

    /**
     * Holds the application context, not the caller's, so launching activities from callbacks does
     * not keep an Activity alive.
     */
    public Context context;
    public AppListLoader boostManager;

    public final AppListLoader.ListCallback boostListener = new AppListLoader.ListCallback() {
        @Override
        public void onAppsLoaded(List<RunningAppInfo> list, List<RunningAppInfo> runningList) {
            // Only a non-empty running list leads to a boost screen; an empty one falls through to
            // the toast path.
            if (runningList.size() > 0) {
                BoostManager.instance.scanCount = 3;
                BoostManager.instance.logBoostMode(false);
                // A new ArrayList is stored, so later changes to the loader's list do not alter
                // what was saved under this key.
                DataStore.put("key_to_boost_running_apps", new ArrayList<RunningAppInfo>
                        (runningList));

                Intent intent = null;
                // Mode 2 opens the accessibility screen, mode 1 the normal done screen, and any
                // other value the root boosting screen.
                if (BoostManager.instance.boostMode == 2) {
                    intent = new Intent(context, NotificationToggleAccessibilityBoostActivity
                            .class);
                    // Available memory is recorded before the accessibility and root screens open;
                    // the normal done path skips this and logs a stats event instead.
                    BoostProtector.getInstance().updateAvailMemory(ProcessCleaner.getInstance
                            (context).getAvailableMemory(false));
                } else if (BoostManager.instance.boostMode == 1) {
                    BoostStats.getInstance().logEvent("2");
                    intent = new Intent(context, NotificationToggleNormalBoostDoneActivity.class);
                } else {
                    intent = new Intent(context, NotificationToggleRootBoostingActivity.class);
                    BoostProtector.getInstance().updateAvailMemory(ProcessCleaner.getInstance
                            (context).getAvailableMemory(false));
                }
                // NEW_TASK is required because the start comes from an application context;
                // combined with CLEAR_TASK it replaces any existing task instead of stacking on
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                        .FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                BoostManager.instance.markBoostTime();

                CleanApplication.eventBus.post(new AdRewardEvent());
            } else {
                //show toast
                final BoostAdToastController toast = new BoostAdToastController(3);
                // The ad load starts at once, and the toast is scheduled 3000 ms later with a 0.0F
                // argument, which leaves time for the load.
                toast.loadAdIfAllowed();
                CleanApplication.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        toast.scheduleToast(0.0F);
                    }
                }, 3000L);
            }
        }
    };

    public final MainThreadEventListener<ItemList> processListener = new
            MainThreadEventListener<ItemList>() {
        @Override
        public void onEventMainThread(ItemList event) {
        }
    };


    public final MainThreadEventListener<ListCopy> boostDoneListener = new
            MainThreadEventListener<ListCopy>() {
        @Override
        public void onEventMainThread(ListCopy event) {
        }
    };

    /**
     * The loader receives the caller's context, while the field keeps only its application
     * context.
     */
    public BoostToggleCoordinator(Context context) {
        this.context = context.getApplicationContext();
        boostManager = new AppListLoader(context);
        // The callback must be attached here, before the loader delivers any result, or the first
        // list would be missed.
        boostManager.listener = boostListener;
        CleanApplication.eventBus.register(processListener);
        CleanApplication.eventBus.register(boostDoneListener);
    }
}
