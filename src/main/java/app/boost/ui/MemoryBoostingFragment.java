/*
 * Runs the memory boost screen and then its result page. onViewCreated builds the effect scene and
 * view holders and registers the event listeners. onActivityCreated loads the apps to boost from
 * DataStore and resets the counters. When the scene calls back into onSceneStart, the current
 * BoostMode boosts runningApps. Per-app ListenerHolder events update the running total and the
 * progress, and the ItemList event switches to the result via showResult. Ad and exit events lead
 * to exitBoost, which is gated by readyFlag. The home key sets paused, which freezes per-app
 * updates and makes the next onResume show the result.
 */
package app.boost.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.anim.scene.AnimController;
import app.anim.scene.AnimListener;
import app.event.bus.AsyncEventListener;
import app.event.bus.EventRegistry;
import app.event.bus.MainThreadEventListener;
import app.ads.events.load.CacheStub;
import app.ads.events.load.ItemList;
import app.ads.events.load.ListenerHolder;
import app.ads.events.load.ListenerStub;
import app.ads.events.load.LoaderStub;
import app.ads.events.load.ReportStub;
import app.data.DataStore;
import app.ui.expandlist.RunningAppInfo;
import app.monitor.SystemDialogListener;
import app.monitor.SystemDialogReceiver;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.ads.fullpage.BoostTask;
import app.ad.event.AdLoadEvent;
import app.ad.event.AdRewardEvent;
import app.ad.event.AdShowEvent;
import app.ad.event.AdSkipEvent;
import app.ad.event.CloseAdEvent;
import app.ad.model.TypedAdModel;
import app.boost.BoostManager;
import app.boost.BoostMode;
import app.boost.BoostProtector;
import memory.boost.accessibility.AccessibilityGuideFloatWindow;
import app.boost.done.BoostDoneHolder;
import app.boost.done.BoostProcessHolder;
import app.boost.done.effect.EffectColors;
import app.boost.done.effect.EffectScene;
import app.boost.done.effect.PostShardTask;
import app.boost.done.effect.ProgressTask;
import app.boost.done.effect.StartStateTask;
import app.model.flags.EmptyStubB;
import app.model.flags.EmptyStubC;
import app.ui.common.DelayedReadyFlag;
import app.ui.common.StatsTracker;
import app.ui.common.TitleBarHelper;
import app.stats.SessionTracker;
import app.stats.SpeedStatsTracker;
import app.storage2.AppUtils;
import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.activity.MainActivity;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

import java.util.List;

public class MemoryBoostingFragment extends ContentFragment implements SystemDialogListener, CommonTitle.OnBackListener,
        AnimListener, BoostDoneHolder.BoostDoneListener {
    public static final int DEFAULT_ZERO = 0;
    public final EventRegistry eventRegistry = new EventRegistry();
    /**
     * Gates exitBoost and back handling; it is scheduled in onResume with a 3000 ms delay.
     */
    public final DelayedReadyFlag readyFlag = new DelayedReadyFlag(3000L);
    /**
     * Guards onSceneStart so the boost starts at most once.
     */
    public boolean started = false;
    public List<RunningAppInfo> runningApps;
    /**
     * Sum of the memory of processed apps, formatted with formatKilobytes, so it is in kilobytes.
     */
    public long totalMemory;
    public int processedCount;
    public Context context;
    public SystemDialogReceiver systemDialogReceiver;
    public BoostProcessHolder processHolder;
    public BoostDoneHolder doneHolder;
    /**
     * Set only by onHomeKey and never cleared here.
     */
    public boolean paused = false;
    public long startTime;
    /**
     * Chooses the power-boosting tips text in updateProgress.
     */
    public boolean powerMode = false;
    /**
     * While true, the first ListenerHolder event schedules the switch to power mode.
     */
    public boolean hasPendingApps = false;
    public EffectScene effectScene;
    public CommonTitle titleBar;
    public AnimController animView;
    public boolean entranceStarted = false;
    /**
     * Set by showResult so the result page is built once; onStop and onDetach report stats only
     * when it is true.
     */
    public boolean boostDone = false;
    public BoostTask boostTask;
    /**
     * Read from the fragment arguments; when true, leaving the screen first starts MainActivity
     * with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public boolean backToHome = false;
    public final SessionTracker sessionTracker = new SessionTracker(1);
    public final SpeedStatsTracker speedStats = new SpeedStatsTracker();
    /**
     * Handles each boosted app on the main thread: it shows the label, adds the app's memory,
     * increments processedCount, then refreshes the RAM figure and progress.
     */
    public final MainThreadEventListener<ListenerHolder> listenerHolderListener = new MainThreadEventListener<ListenerHolder>() {
        @Override
        public void onEventMainThread(ListenerHolder event) {
            if (paused) {
                return;
            }
            RunningAppInfo appInfo = event.listener;
            processHolder.appNameText.setText(appInfo.label);
            totalMemory += appInfo.memory;
            ++processedCount;
            FormattedSize size = StorageUtil.formatKilobytes(totalMemory);
            processHolder.bindRamInfo(size);
            updateProgress();
            if (!hasPendingApps) {
                return;
            }

            // Cleared first so the power-mode switch is scheduled only once, on the first event.
            hasPendingApps = false;
            // Counts from startTime, which is set in onSceneStart. For example, if the first event
            // arrives 1500 ms after start, the switch runs 2500 ms later; after 4000 ms the delay
            // becomes negative.
            long delay = 4000L - (System.currentTimeMillis() - startTime);
            CleanApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    effectScene.setRunning(true);
                    powerMode = true;
                    updateProgress();
                }
            }, delay);
        }
    };
    /**
     * Loads the app icon off the main thread and posts a shard animation task to the scene.
     */
    public final AsyncEventListener<ListenerHolder> listenerHolderAsyncListener = new AsyncEventListener<ListenerHolder>() {
        @Override
        public void onEventAsync(ListenerHolder event) {
            if (paused) {
                return;
            }
            Drawable icon = AppUtils.getAppIcon(effectScene, event.listener.prefKey);
            effectScene.post(new PostShardTask(effectScene, icon));
        }
    };
    public final MainThreadEventListener<ListenerStub> listenerStubListener = new MainThreadEventListener<ListenerStub>() {
        @Override
        public void onEventMainThread(ListenerStub event) {

        }
    };
    /**
     * Marks the end of the boost: it shows the result, then records the freed total with
     * BoostProtector.
     */
    public final MainThreadEventListener<ItemList> itemListListener = new MainThreadEventListener<ItemList>() {
        @Override
        public void onEventMainThread(ItemList event) {
            if (paused) {
                return;
            }

            showResult();

            BoostProtector protector = BoostProtector.getInstance();
            protector.recordBoost(totalMemory);
            protector.markChecked();
        }
    };
    public final MainThreadEventListener<EmptyStubC> emptyStubCListener = new MainThreadEventListener<EmptyStubC>() {
        @Override
        public void onEventMainThread(EmptyStubC event) {
            processHolder.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Starts the done-page entrance animation at most once and creates the BoostTask lazily on the
     * first event.
     */
    public final MainThreadEventListener<EmptyStubB> emptyStubBListener = new MainThreadEventListener<EmptyStubB>() {
        @Override
        public void onEventMainThread(EmptyStubB event) {
            if (!entranceStarted) {
                entranceStarted = true;
                doneHolder.startEntranceAnimation();
            }

            if (boostTask == null) {
                boostTask = new BoostTask(getActivity(), getView(), new TypedAdModel(getActivity(), 3), 2, false);
            }
        }
    };
    public final MainThreadEventListener<CacheStub> cacheStubListener = new MainThreadEventListener<CacheStub>() {
        @Override
        public void onEventMainThread(CacheStub event) {
            // Ignored once the fragment is no longer added.
            if (!isAdded()) {
                return;
            }

            finishActivityIfEmpty();
        }
    };

    public final MainThreadEventListener<ReportStub> reportStubListener = new MainThreadEventListener<ReportStub>() {
        @Override
        public void onEventMainThread(ReportStub event) {
            speedStats.reportStop(1);
        }
    };

    public final MainThreadEventListener<AdRewardEvent> adRewardListener = new MainThreadEventListener<AdRewardEvent>() {
        @Override
        public void onEventMainThread(AdRewardEvent event) {
            if (!isAdded()) {
                return;
            }

            finishActivityIfEmpty();
        }
    };

    public final MainThreadEventListener<AdSkipEvent> adSkipListener = new MainThreadEventListener<AdSkipEvent>() {
        @Override
        public void onEventMainThread(AdSkipEvent event) {
            if (titleBar != null) {
                titleBar.setBackgroundColor(EffectColors.accentColor);
            }
        }
    };

    public final MainThreadEventListener<AdLoadEvent> adLoadListener = new MainThreadEventListener<AdLoadEvent>() {
        @Override
        public void onEventMainThread(AdLoadEvent event) {
            speedStats.reportStop(2);
        }
    };

    public final MainThreadEventListener<AdShowEvent> adShowListener = new MainThreadEventListener<AdShowEvent>() {
        @Override
        public void onEventMainThread(AdShowEvent event) {
            // Restyles the title bar; its extra button then reports a close and exits through
            // exitBoost, which still waits for readyFlag.
            TitleBarHelper.applyTitleStyle(titleBar);
            titleBar.setOnExtraListener(new CommonTitle.OnExtraListener() {
                @Override
                public void onExtraClick() {
                    StatsTracker.reportDpadClose(1);
                    exitBoost();
                }
            });
        }
    };

    public final MainThreadEventListener<CloseAdEvent> closeAdListener = new MainThreadEventListener<CloseAdEvent>() {
        @Override
        public void onEventMainThread(CloseAdEvent event) {
            exitBoost();
        }
    };

    public MemoryBoostingFragment(FragmentNavigator navigator) {
        super(navigator);
    }

    /**
     * Releases the animation controller before the navigator replaces this fragment.
     */
    @Override
    public void finishActivityIfEmpty() {
        if (animView != null) {
            animView.release();
        }

        navigator.replaceFragment(this);
    }

    /**
     * Always returns true, so back is consumed here. Within 3000 ms of the last onResume it does
     * nothing else; after that it optionally opens MainActivity and leaves.
     */
    @Override
    public boolean hasBackStackEntries() {
        if (!readyFlag.ready) {
            return true;
        }

        if (backToHome) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        finishActivityIfEmpty();
        return true;
    }

    /**
     * Same exit path as hasBackStackEntries without a return value; it is used by the title back
     * button, the ad close event and the ad extra button.
     */
    public final void exitBoost() {
        if (!readyFlag.ready) {
            return;
        }

        if (backToHome) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        finishActivityIfEmpty();
    }

    /**
     * Also stores the text under key_finish_page_size_text in DataStore.
     */
    public final void updateFreedSize(String freedText) {
        doneHolder.sizeText.setText(freedText);
        DataStore.put("key_finish_page_size_text", freedText);
        doneHolder.setTipsText(context.getString(R.string.app_manager_freed));
    }

    /**
     * Runs once per fragment. It can be reached from the ItemList event or from onResume after the home
     * key.
     */
    public final void showResult() {
        if (boostDone) {
            return;
        }

        boostDone = true;
        doneHolder.setVisibility(View.VISIBLE);
        // The done page is made visible, its OK button is disabled, and a layout pass is requested
        // before the texts are filled.
        doneHolder.disableOkButton();
        doneHolder.contentView.requestLayout();
        // A total of exactly 0, for example when no app reported memory, shows the
        // boosted-to-optimum tips instead of a size.
        boolean optimized = totalMemory == DEFAULT_ZERO;
        String freedText;
        if (optimized) {
            freedText = context.getString(R.string.boosted_to_optimus_tips);
        } else {
            FormattedSize size = StorageUtil.formatKilobytes(totalMemory);
            // Value and unit are joined with no space between them.
            freedText = size.value + size.unit.toString();
        }

        final String finalFreedText = freedText;
        final boolean finalOptimized = optimized;
        effectScene.ensureLayer(finalFreedText, finalOptimized);
        updateFreedSize(finalFreedText);

        // After 100 ms the scene is put into its start state, and the same layer and text are
        // applied again.
        titleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                effectScene.post(new StartStateTask(effectScene));
                effectScene.ensureLayer(finalFreedText, finalOptimized);
                updateFreedSize(finalFreedText);
            }
        }, 100L);

        sessionTracker.start();

        speedStats.start();

        // Lets the screen turn off again 5 s after the result appears. The keep-screen flag was
        // set in onActivityCreated.
        titleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    StorageUtil.setKeepScreen(getActivity().getWindow(), false);
                }
            }
        }, 5000L);
    }

    @Override
    public void onHomeKey() {
        // Once set, later ListenerHolder and ItemList events are ignored, and onResume calls
        // showResult.
        paused = true;
        processHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRecentApps() {

    }

    @Override
    public void onLock() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the apps to boost, stored under a fixed key, with an unchecked cast.
        List<RunningAppInfo> appList = (List<RunningAppInfo>) DataStore.get("key_to_boost_running_apps");
        // With no apps, the fragment replaces itself and returns, leaving runningApps null.
        if (appList == null || appList.size() == 0) {
            navigator.replaceFragment(this);
            return;
        }

        if (getArguments() != null) {
            backToHome = getArguments().getBoolean("arg_back_to_home_page", false);
        }

        runningApps = appList;
        totalMemory = 0L;
        processedCount = 0;

        // True when at least one app is not yet active
        hasPendingApps = true;
        // Stops at the first inactive app; if every app is active, the flag ends false. For
        // example, [active, inactive, active] gives true at the second entry.
        for (RunningAppInfo appInfo : appList) {
            if (!BoostManager.instance.isActive(appInfo)) {
                hasPendingApps = true;
                break;
            } else {
                hasPendingApps = false;
            }
        }

        powerMode = false;
        effectScene.listener = this;

        // With pending apps, the scene starts not running and power mode off; the ListenerHolder
        // handler later turns both on.
        if (hasPendingApps) {
            effectScene.setRunning(false);
            powerMode = false;
        } else {
            powerMode = true;
        }

        titleBar.setTitleName(getString(R.string.boost_main_act_title));
        // totalMemory is 0 here, so the RAM panel starts at zero.
        FormattedSize size = StorageUtil.formatKilobytes(totalMemory);
        processHolder.bindRamInfo(size);

        updateProgress();

        speedStats.mode = 3;

        if (isAdded()) {
            // Keeps the screen on during the boost; showResult turns this off 5 s after the result
            // appears.
            StorageUtil.setKeepScreen(getActivity().getWindow(), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_memory_boosting, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // onViewCreated runs before onActivityCreated, so effectScene and the holders exist when
        // onActivityCreated uses them.
        context = getActivity().getApplicationContext();
        effectScene = new EffectScene(context);

        titleBar = (CommonTitle) findViewInRoot(R.id.memory_boosting_title_layout);
        titleBar.hidePanel();
        titleBar.setBackIcon(R.drawable.common_title_back);
        View processRootView = findViewInRoot(R.id.memory_boosting_process_layout);
        processHolder = new BoostProcessHolder(processRootView);
        View doneRootView = findViewInRoot(R.id.memory_boosting_done_layout);
        doneHolder = new BoostDoneHolder(doneRootView, 2, 12);

        animView = (AnimController) findViewInRoot(R.id.memory_boosting_anim_view);
        animView.setAnimScene(effectScene);
        processHolder.setVisibility(View.INVISIBLE);
        doneHolder.setVisibility(View.VISIBLE);
        // Both doneHolder callbacks point at this fragment: callback as the BoostDoneListener and
        // titleListener for back clicks.
        doneHolder.callback = this;
        titleBar.setBackSignVisibility(false);
        doneHolder.titleListener = this;
        // Both onDestroy and onDestroyView unregister this same set.
        eventRegistry.registerAll(listenerHolderListener, listenerStubListener, itemListListener, listenerHolderAsyncListener,
                emptyStubCListener, emptyStubBListener, cacheStubListener,
                reportStubListener, adRewardListener, adSkipListener,
                adLoadListener, adShowListener, closeAdListener);
    }

    /**
     * Shows the processed count over the list size. For example, 3 of 12 apps gives "3/12". The
     * same pair is posted to the scene as a ProgressTask. runningApps must be non-null.
     */
    public final void updateProgress() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(processedCount).append("/").append(runningApps.size());
        processHolder.progressText.setText(buffer.toString());
        effectScene.post(new ProgressTask(effectScene, processedCount, runningApps.size()));
        if (powerMode) {
            processHolder.tipsText.setText(R.string.boosting_power_tips);
        } else {
            processHolder.tipsText.setText(R.string.boosting_tips);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The receiver is created once per attach and unregistered in onDetach.
        if (systemDialogReceiver == null) {
            systemDialogReceiver = new SystemDialogReceiver(activity.getApplicationContext(), this);
        }
    }

    /**
     * The AnimListener callback registered on the effect scene in onActivityCreated.
     */
    @Override
    public void onSceneStart() {
        if (started) {
            return;
        }
        started = true;

        processHolder.setVisibility(View.VISIBLE);

        BoostManager boostManager = BoostManager.instance;
        boostManager.logBoostMode(false);
        BoostMode boostMode = boostManager.createCurrentMode();
        // Recorded just before boosting so the 4000 ms window in the ListenerHolder handler counts
        // from here.
        startTime = System.currentTimeMillis();
        boostMode.boost(runningApps);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (boostTask != null) {
            boostTask.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The stop is reported only after the result page has been shown.
        if (doneHolder != null && boostDone) {
            speedStats.reportStop(3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rescheduled on every resume, so each return restarts the 3000 ms wait before exitBoost
        // or back can act.
        readyFlag.schedule();

        AccessibilityGuideFloatWindow.dismissGuide(false);
        // After the home key, the result page is shown directly, whatever progress was made.
        if (paused) {
            showResult();
        }
    }

    @Override
    public void onDetach() {

        // Unregisters the receiver created in onAttach.
        if (systemDialogReceiver != null) {
            systemDialogReceiver.unregister();
        }

        // The session is reported and LoaderStub is posted only when the boost reached its result
        // page; super.onDetach runs last.
        if (doneHolder != null && boostDone) {
            sessionTracker.flag = false;
            sessionTracker.report();
        }

        if (boostDone) {
            LoaderStub loaderStub = new LoaderStub();
            CleanApplication.eventBus.post(loaderStub);
        }

        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        eventRegistry.unregisterAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering again here covers a view destroyed without the fragment itself being
        // destroyed. This method also destroys the BoostTask and takes doneHolder off the
        // application event bus.
        eventRegistry.unregisterAll();

        if (boostTask != null) {
            boostTask.destroy();
        }

        if (doneHolder != null) {
            CleanApplication.eventBus.unregister(doneHolder);
        }
    }

    @Override
    public void onSceneStop() {

    }

    @Override
    public void onBackClicked() {
        // Records the back click, then exits through exitBoost, so the title back button also
        // waits for readyFlag.
        StatsTracker.reportBackClick(1);
        exitBoost();
    }
}
