/*
 * Runs the boost screen: an expandable list with a CPU-temperature group and a running-apps group,
 * a header that sums the memory of the checked apps, and a boost button. Each time the fragment
 * resumes with needsReload set, runningAppLoader loads apps. loadListener then refills
 * runningApps, checkedStates and the excluded lists, sorts the apps, and rebuilds the groups and
 * checkedApps. Row checkboxes write checkedStates, from which refreshCheckedApps re-derives
 * checkedApps, the button state and the header. startBoost hands a copy of checkedApps to
 * DataStore and launches an activity chosen by BoostManager.instance.boostMode. Views are found in
 * onViewCreated and used in onActivityCreated, so that lifecycle order is required.
 */
package com.pelmezo.cleanmst.functions.boost.fragment;

import app.cpu.temp.CpuTempUtils;
import android.support.v4.util.SimpleArrayMap;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ad.manager.adapter.AdAdapter;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.ui.color.ColorPalette;
import app.config.AppConfig;
import app.data.DataStore;
import app.event.bus.EventRegistry;
import app.event.bus.MainThreadEventListener;
import app.ads.events.load.BrokerStub;
import app.ads.events.load.FlagWithPayload;
import app.ads.events.load.ItemList;
import app.ads.events.load.ListCopy;
import app.ui.expandlist.GroupedExpandableAdapter;
import app.ui.expandlist.RunningAppInfo;
import app.analytics2.ProcessCleaner;
import app.cache.scan.event.EntryRemovedEvent;
import app.util2.LongEvaluator;
import app.view.animation.ViewVisibilityAnimator;
import app.ui.floatlist.listeners.GroupStateAdapter;
import app.boost.AppListLoader;
import app.boost.BoostManager;
import app.boost.BoostProtector;
import memory.boost.accessibility.AccessibilityGuideFloatWindow;
import memory.boost.accessibility.BoostAccessibilityService;
import app.boost.ui.TouchDownRunnable;
import app.boost.ui.TouchUpRunnable;
import lib.cleaner.app.feature.boost.event.BoostCloseEvent;
import com.cleaner.app.function.boost.event.BoostStartedEvent;
import app.cputemp.BaseCpuAdapter;
import app.cputemp.CpuIssueListAdapter;
import app.cputemp.CpuTempItem;
import app.cputemp.CpuTempListAdapter;
import app.ignorelist.IgnoreListDialog;
import app.ignorelist.IgnoreListManager;
import lib.cleaner.app.feature.boost.trigger.StartBoostEvent;
import app.cpu.monitor.CpuMonitor;
import app.cpu.monitor.CpuStateManager;
import app.cpu.cooling.ui.CpuCoolerFragment;
import app.monitor.bean.CleanupState;
import app.monitor.bean.CounterBean;
import app.monitor.bean.ScanState;
import app.monitor.model.ProcessInfo;
import app.monitor.model.ProcessSnapshot;
import app.monitor.model.Temperature;
import app.ads.fullpage.FullPageAdManager;
import app.ad.event.AdRewardEvent;
import app.startup.util.AutoStartUtil;
import app.stats.Analytics;
import app.stats.CpuStatsTracker;
import app.ui.base2.ViewWrapper;
import app.storage2.StorageUtil;
import app.storage2.image.ImageLoader;
import app.storage2.log.Logger;
import app.storage2.size.FormattedSize;
import app.util.StringUtils;
import app.stats.event.StatEvent;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.core.common.AnimatorObject;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;
import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;
import com.pelmezo.cleanmst.functions.boost.activity.AccessibilityBoostAidActivity;
import com.pelmezo.cleanmst.functions.boost.activity.NormalBoostDoneActivity;
import com.pelmezo.cleanmst.functions.boost.activity.RootBoostingActivity;
import com.pelmezo.cleanmst.ui.view.FloatTitleScrollView;
import com.pelmezo.cleanmst.ui.view.ProgressWheel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A ContentFragment driven by a FragmentNavigator. It is its own click listener, but onClick
 * reacts only to boostButton.
 */
public class BoostRunningFragment extends ContentFragment implements View.OnClickListener {
    /**
     * The CPU group is inserted at this index, so whenever it is present it sits above the
     * running-app group.
     */
    public static final int FIRST_GROUP_INDEX = 0;
    public BoostAppsAdapter listAdapter;
    public AppListLoader runningAppLoader;
    public InfoLayout infoLayout;
    /**
     * Read from the intent extra "extra_key_in_used_ram_percentage", with a default of 0.0f, and
     * passed to ColorPalette.colorForRatio to colour the header number.
     */
    public float usedRamPercentage;
    public CommonRoundButton boostButton;
    public ViewVisibilityAnimator buttonStateController;
    public FloatingGroupExpandableListView appListView;
    public CpuTempListAdapter cpuGroup;
    public CpuIssueListAdapter runningAppGroup;
    /**
     * Backs BoostAppsAdapter. It holds cpuGroup and/or runningAppGroup, and refreshGroups keeps in
     * it only the groups that have children.
     */
    public final List<BaseCpuAdapter<?>> groupDataList;
    /**
     * Passed to runningAppGroup's constructor. Because the field is final, the loader callback,
     * EntryRemovedEvent and the dialog sort always edit this one list in place.
     */
    public final List<RunningAppInfo> runningApps;
    public View tipsView;
    public ProgressWheel progressWheel;
    public View listContainer;
    public FloatTitleScrollView titleScrollView;
    /**
     * Rebuilt by refreshCpuGroups as a clear followed by one add, so it holds at most one
     * CpuTempItem.
     */
    public final List<CpuTempItem> cpuGroupBeans;
    public ProcessSnapshot cpuStatus;
    /**
     * Keyed by prefKey. The loader sets running apps to FALSE and skipped apps to TRUE, and
     * checkbox changes overwrite entries. isAppChecked reads a missing key as unchecked.
     */
    public final SimpleArrayMap<String, Boolean> checkedStates;
    /**
     * Derived state: refreshCheckedApps rebuilds it from runningApps filtered by checkedStates.
     * The header sums its memory and startBoost stores a copy of it.
     */
    public final List<RunningAppInfo> checkedApps;
    public final List<RunningAppInfo> excludedApps;
    /**
     * Filled from the loader's skipped apps. In startBoost each entry is compared with the
     * prefKeys of checkedApps to decide the analytics report.
     */
    public final List<String> excludedPackages;
    public final EventRegistry eventRegistry;
    public final Comparator<RunningAppInfo> appComparator;
    public final MainThreadEventListener<BoostCloseEvent> boostEventSubscriber;
    public final MainThreadEventListener<ScanState> appEventSubscriber;
    public final MainThreadEventListener<CleanupState> checkEventSubscriber;
    public final MainThreadEventListener<StartBoostEvent> cpuEventSubscriber;
    public final MainThreadEventListener<BrokerStub> cpuTempSubscriber;
    /**
     * Starts true so that the first onResume loads. ItemList and ListCopy events set it, and so
     * does a FlagWithPayload from another instance. onResume clears it even when the loader is
     * busy, in which case that resume does not load.
     */
    public boolean needsReload;
    public final MainThreadEventListener<ItemList> powerEventSubscriber;
    public final MainThreadEventListener<ListCopy> screenEventSubscriber;
    public boolean whitelistChanged;
    public final AppListLoader.ListCallback loadListener;
    public final MainThreadEventListener<CounterBean> coolingSubscriber;
    /**
     * Presses boostButton at once through TouchDownRunnable and releases it 300 ms later through
     * TouchUpRunnable. updateBoostButton queues it 1000 ms ahead.
     */
    public Runnable delayedUpdateTask;

    public BoostRunningFragment(FragmentNavigator navigator) {
        super(navigator);
        groupDataList = new ArrayList<>();
        runningApps = new ArrayList<>();
        cpuGroupBeans = new ArrayList<>();
        checkedStates = new SimpleArrayMap<>();
        checkedApps = new ArrayList<>();
        excludedApps = new ArrayList<>();
        excludedPackages = new ArrayList<>();
        eventRegistry = new EventRegistry();
        // Apps that the boost would kill come first, then the larger memory users.
        appComparator = (lhs, rhs) -> {
            int power1 = BoostManager.instance.shouldKill(lhs) ? 10 : 0;
            int power2 = BoostManager.instance.shouldKill(rhs) ? 10 : 0;
            // Worked cases: lhs killed, rhs not, rhs larger (memDiff > 0) gives (0+1) - 10 = -9,
            // so lhs sorts first. Both killed with rhs larger gives (10+1) - 10 = 1, so rhs sorts
            // first. Equal kill state and equal memory give 0.
            long memDiff = rhs.memory - lhs.memory;
            return (memDiff > 0L ? power2 + 1 : power2) - (memDiff < 0L ? power1 + 1 : power1);
        };
        // This subscriber and the ScanState and CleanupState ones below act only while the
        // fragment is added. Each passes the fragment to navigator.replaceFragment.
        boostEventSubscriber = new MainThreadEventListener<BoostCloseEvent>() {
            @Override
            public void onEventMainThread(BoostCloseEvent event) {
                if (isAdded()) {
                    BoostRunningFragment.this.navigator.replaceFragment(BoostRunningFragment.this);
                }
            }
        };
        appEventSubscriber = new MainThreadEventListener<ScanState>() {
            @Override
            public void onEventMainThread(ScanState event) {
                if (isAdded()) {
                    BoostRunningFragment.this.navigator.replaceFragment(BoostRunningFragment.this);
                }
            }
        };
        checkEventSubscriber = new MainThreadEventListener<CleanupState>() {
            @Override
            public void onEventMainThread(CleanupState event) {
                if(isAdded()) {
                    BoostRunningFragment.this.navigator.replaceFragment(BoostRunningFragment.this);
                }
            }
        };
        cpuEventSubscriber = new MainThreadEventListener<StartBoostEvent>() {
            @Override
            public void onEventMainThread(StartBoostEvent event) {
                // startBoost checks isAdded() itself, so this handler does not.
                startBoost();
            }
        };
        // Only regroups and redraws the list. The CPU item itself is not recomputed here.
        cpuTempSubscriber = new MainThreadEventListener<BrokerStub>() {
            @Override
            public void onEventMainThread(BrokerStub event) {
                if (isAdded()) {
                    refreshGroups();
                }
            }
        };
        needsReload = true;
        coolingSubscriber = new MainThreadEventListener<CounterBean>() {
            @Override
            public void onEventMainThread(CounterBean event) {
                // Needs cpuStatus, which is set only once refreshCpuGroups has run, and acts only
                // on a count of exactly 1.
                if (isAdded() && cpuStatus != null && event.count == 1) {
                    Temperature t = cpuStatus.temperature;
                    if (CpuTempUtils.isCpuProblem(t)) {
                        t.toCelsius();
                        // toCelsius is called on the same Temperature before value is read, as
                        // refreshCpuGroups does. For example, 45.7 truncates to 45, and 43 is
                        // stored after subtracting 2. The stored value goes through Math.abs.
                        int temp = (int) t.value - 2;
                        CpuStateManager.instance.prefs.putInt("key_cpu_temp_after_cooling", Math.abs(temp));
                        CpuStateManager.instance.resetCooling();
                        // After cooling is reset, the CPU item is rebuilt, and the groups are
                        // refreshed so the row redraws.
                        refreshCpuGroups(BoostRunningFragment.this);
                        refreshGroups();
                    }
                }
            }
        };
        // This subscriber and the ListCopy one below only mark the data stale. The reload itself
        // waits for the next onResume.
        powerEventSubscriber = new MainThreadEventListener<ItemList>() {
            @Override
            public void onEventMainThread(ItemList event) {
                if (isAdded()) {
                    needsReload = true;
                }
            }
        };
        screenEventSubscriber = new MainThreadEventListener<ListCopy>() {
            @Override
            public void onEventMainThread(ListCopy event) {
                if (isAdded()) {
                    needsReload = true;
                }
            }
        };
        whitelistChanged = false;
        loadListener = new AppListLoader.ListCallback() {
            @Override
            public void onAppsLoaded(List<RunningAppInfo> runningApps, List<RunningAppInfo> skippedApps) {
                // Inside this method the parameter runningApps shadows the field, so the field is
                // always reached through BoostRunningFragment.this.
                if (!isAdded()) {
                    return;
                }
                // Runs first so that cpuGroupBeans is current before refreshGroups below decides
                // whether cpuGroup is shown.
                refreshCpuGroups(BoostRunningFragment.this);
                BoostRunningFragment.this.runningApps.clear();
                excludedApps.clear();
                excludedPackages.clear();
                checkedStates.clear();
                
                // When isForegroundRecently holds, only the first getHomeSpeedProtectNum apps are
                // kept; otherwise all are kept. The loop also stops at the list's end, so a limit
                // of 5 with 3 apps copies 3, and a limit of 0 copies none.
                int limit = AutoStartUtil.isForegroundRecently() ? AutoStartUtil.getHomeSpeedProtectNum() : runningApps.size();
                for (int i = 0; i < limit && i <= runningApps.size() - 1; i++) {
                    RunningAppInfo app = runningApps.get(i);
                     BoostRunningFragment.this.runningApps.add(app);
                }
                
                // Every kept app starts unchecked. The skipped loop runs afterwards, so a prefKey
                // present in both lists ends up TRUE.
                for (RunningAppInfo app : BoostRunningFragment.this.runningApps) {
                    checkedStates.put(app.prefKey, Boolean.FALSE);
                }
                for (RunningAppInfo app : skippedApps) {
                    checkedStates.put(app.prefKey, Boolean.TRUE);
                    excludedPackages.add(app.prefKey);
                    excludedApps.add(app);
                }
                // This undoes what onResume started: the spinner stops here and the list, hidden
                // there, is shown again below.
                progressWheel.stopSpinning();
                if (!BoostRunningFragment.this.runningApps.isEmpty()) {
                    Collections.sort(BoostRunningFragment.this.runningApps, appComparator);
                }
                BoostRunningFragment.this.refreshGroups();
                appListView.setVisibility(View.VISIBLE);
                // Passing true animates the header total from 0, and this call also re-evaluates
                // the boost button now that loading has finished.
                refreshCheckedApps(BoostRunningFragment.this, true);
            }
        };
        delayedUpdateTask = new Runnable() {
            @Override
            public void run() {
                TouchDownRunnable touchDownTask = new TouchDownRunnable(BoostRunningFragment.this, boostButton);
                CleanApplication.mainHandler.post(touchDownTask);
                TouchUpRunnable touchUpTask = new TouchUpRunnable(BoostRunningFragment.this, boostButton);
                CleanApplication.postDelayed(touchUpTask, 300L);
            }
        };
    }

    /**
     * Rebuilds checkedApps from runningApps, keeping its sorted order, then updates the button and
     * header. The flag goes to infoLayout.updateRamSize, where true animates the header total.
     * Nothing happens while the fragment is not added.
     */
    public static void refreshCheckedApps(BoostRunningFragment fragment, boolean shouldLoadAds) {
        if (fragment.isAdded()) {
            fragment.checkedApps.clear();
            for (RunningAppInfo app : fragment.runningApps) {
                if (fragment.isAppChecked(app)) {
                    fragment.checkedApps.add(app);
                }
            }
            fragment.updateBoostButton();
            Logger.log("boostrunning", "updateCheckStatus");
            fragment.infoLayout.updateRamSize(shouldLoadAds);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(com.pelmezo.cleanmst.R.layout.fragment_boost_running, vg, false);
    }

    /**
     * Builds the single CPU item from the manager's current result: its flags, its temperature,
     * the cooling state and, only when needsConversion holds and items is non-empty, the first
     * process's package and cpuPercent. Otherwise the package is null and the score 0. It then
     * sets cpuGroup's title and reports one stat. cpuGroup must already exist, since it is created
     * in onActivityCreated.
     */
    public static void refreshCpuGroups(BoostRunningFragment fragment) {
        CpuStateManager.instance.updateCurrentResult();
        fragment.cpuStatus = CpuStateManager.instance.getCurrentResult();
        int status = fragment.cpuStatus.unitFlags;
        Temperature temp = fragment.cpuStatus.temperature;
        boolean isCooling = CpuStateManager.instance.isCooling();
        String appPkg = null;
        int appScore = 0;
        if (fragment.cpuStatus.needsConversion()) {
            List<ProcessInfo> list = fragment.cpuStatus.items;
            if (list.size() > 0) {
                ProcessInfo top = list.get(0);
                appPkg = top.packageName;
                appScore = top.cpuPercent;
            }
        }
        CpuTempItem item = new CpuTempItem(status, temp, appPkg, appScore, isCooling);
        fragment.cpuGroupBeans.clear();
        fragment.cpuGroupBeans.add(item);
        
        // When CpuTempUtils.isSameLevel(4, item.cpuState) holds, the lag title is used, only cpu_cat_show is
        // reported, and the temperature level below is skipped.
        boolean isLagDetected = CpuTempUtils.isSameLevel(4, item.cpuState);
        if (isLagDetected) {
            fragment.cpuGroup.title = fragment.getString(com.pelmezo.cleanmst.R.string.boost_groups_list_title_lag_detected);
            StatEvent stat = new StatEvent();
            stat.name = "cpu_cat_show";
            Analytics.report(stat);
            return;
        }
        
        fragment.cpuGroup.title = fragment.getString(com.pelmezo.cleanmst.R.string.boost_groups_list_title_cpu_temperature);
        Temperature t = item.cpuInfo;
        t.toCelsius();
        // The reported stat value is this level, computed from the state, the converted
        // temperature value and the cooling flag.
        int heatLevel = CpuMonitor.getCpuLevel(item.cpuState, t.value, item.cooling);
        StatEvent stat = new StatEvent();
        stat.name = "cpu_mem_show";
        stat.value = String.valueOf(heatLevel);
        Analytics.report(stat);
    }

    @Override
    public void handleNewIntent(Intent intent) {
        usedRamPercentage = intent.getFloatExtra("extra_key_in_used_ram_percentage", 0.0f);
        updateRamTextColor();
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // The loader reports back through loadListener. Loading itself starts only in onResume.
        runningAppLoader = new AppListLoader(getActivity());
        runningAppLoader.listener = loadListener;
        
        // This title is the default, and refreshCpuGroups may replace it with the lag title.
        cpuGroup = new CpuTempListAdapter(cpuGroupBeans);
        cpuGroup.title = getString(com.pelmezo.cleanmst.R.string.boost_groups_list_title_cpu_temperature);
        runningAppGroup = new CpuIssueListAdapter(runningApps);
        runningAppGroup.title = getString(com.pelmezo.cleanmst.R.string.boost_groups_list_title_running_app);
        
        // listAdapter wraps groupDataList, and the GroupStateAdapter around it is what the list
        // view is given.
        listAdapter = new BoostAppsAdapter(groupDataList, getActivity());
        GroupStateAdapter stateAdapter = new GroupStateAdapter(listAdapter);
        appListView.setAdapter(stateAdapter);
        appListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        appListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so tapping a group header never
                // collapses or expands it. Groups are expanded only by refreshGroups.
                return true;
            }
        });

        Intent intent = getActivity().getIntent();
        usedRamPercentage = intent.getFloatExtra("extra_key_in_used_ram_percentage", 0.0f);
        // Shows the sum for the current checkedApps without animation.
        infoLayout.updateRamSize(false);
        updateRamTextColor();
        getActivity();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The app event bus delivers EntryRemovedEvent and FlagWithPayload to the
        // onEventMainThread methods below. The unregister in onDestroy pairs with this call.
        CleanApplication.eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CleanApplication.eventBus.unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes every subscriber that onAttach registered.
        eventRegistry.unregisterAll();
        BoostAccessibilityService.globalActionEnabled = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending press and release so they cannot touch the button after onPause.
        CleanApplication.mainHandler.removeCallbacks(delayedUpdateTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        AccessibilityGuideFloatWindow.dismissGuide(false);
        if (needsReload) {
            needsReload = false;
            // A load already in flight is not restarted, but needsReload has been cleared above
            // regardless.
            if (!runningAppLoader.loading) {
                appListView.setVisibility(View.INVISIBLE);
                progressWheel.startSpinning();
                runningAppLoader.loadApps();
                // While the loader is loading, this hides the button and the tips.
                updateBoostButton();
                Logger.log("boostrunning", "loadRunningAppData");
            }
        }
        whitelistChanged = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        BoostAccessibilityService.globalActionEnabled = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        titleScrollView = (FloatTitleScrollView) findViewInRoot(com.pelmezo.cleanmst.R.id.scrollViewID);
        infoLayout = new InfoLayout(titleScrollView);
        // On first creation usedRamPercentage is still 0.0f here, because the intent is read only
        // in onActivityCreated.
        titleScrollView.setNumberTextColor(ColorPalette.colorForRatio(usedRamPercentage));

        boostButton = (CommonRoundButton) findViewInRoot(com.pelmezo.cleanmst.R.id.fragment_boost_running_app_boost_button_layout);
        // Kept invisible until updateBoostButton shows it through buttonStateController once
        // loading ends with apps present.
        boostButton.setVisibility(View.INVISIBLE);
        buttonStateController = new ViewVisibilityAnimator(boostButton, view);
        boostButton.setText(com.pelmezo.cleanmst.R.string.boost_bottom_button);

        appListView = (FloatingGroupExpandableListView) findViewInRoot(com.pelmezo.cleanmst.R.id.fragment_boost_app_list_view);
        appListView.setGroupIndicator(null);
        appListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        tipsView = findViewInRoot(com.pelmezo.cleanmst.R.id.boosted_to_optimus_tips);
        progressWheel = (ProgressWheel) findViewInRoot(com.pelmezo.cleanmst.R.id.progress_wheel);
        listContainer = findViewInRoot(com.pelmezo.cleanmst.R.id.fragment_boost_running_app_list_container);
        appListView.addFooterView(AppUtils.createFooterView(getActivity()));
        appListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        boostButton.setOnClickListener(this);

        int titleHeight = getResources().getDimensionPixelOffset(
                com.pelmezo.cleanmst.R.dimen.common_title_height);
        
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
        // Pushes the list container down by common_title_height so the list starts below the
        // title.
        params.topMargin = titleHeight;
        listContainer.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(boostButton)) {
            // Any queued press and release is dropped before the real boost starts.
            CleanApplication.mainHandler.removeCallbacks(delayedUpdateTask);
            startBoost();
        }
    }

    public final void startBoost() {
        if (!isAdded()) {
            return;
        }
        // scanCount and the boost-mode log are set before the launch.
        BoostManager.instance.scanCount = 1;
        BoostManager.instance.logBoostMode(false);
        // A new ArrayList is stored, so later edits to checkedApps, such as a reload, do not
        // change the list handed over.
        DataStore.put("key_to_boost_running_apps", new ArrayList<>(checkedApps));
        
        Intent intent;
        // Mode 2 opens AccessibilityBoostAidActivity and mode 1 opens NormalBoostDoneActivity.
        // Every other mode opens RootBoostingActivity. Modes 2 and other record the available
        // memory in BoostProtector first, and modes 1 and other add CLEAR_TOP.
        if (BoostManager.instance.boostMode == 2) {
            intent = new Intent(getActivity(), AccessibilityBoostAidActivity.class);
            BoostProtector.getInstance().updateAvailMemory(ProcessCleaner.getInstance(CleanApplication.getAppContext()).getAvailableMemory(false));
        } else if (BoostManager.instance.boostMode == 1) {
            intent = new Intent(getActivity(), NormalBoostDoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            FullPageAdManager.getInstance();
            getActivity();
        } else {
            FullPageAdManager.getInstance();
            getActivity();
            intent = new Intent(getActivity(), RootBoostingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BoostProtector.getInstance().updateAvailMemory(ProcessCleaner.getInstance(CleanApplication.getAppContext()).getAvailableMemory(false));
        }
        
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        BoostManager.instance.markBoostTime();
        
        // Collects the excluded packages that no checked app shares a prefKey with. For example,
        // excludedPackages [a, b] with b checked gives [a].
        ArrayList<String> excluded = new ArrayList<>();
        for (String pkg : excludedPackages) {
            boolean excludeThis = true;
            for (RunningAppInfo app : checkedApps) {
                if (pkg.equals(app.prefKey)) {
                    excludeThis = false;
                    break;
                }
            }
            if (excludeThis) {
                excluded.add(pkg);
            }
        }
        
        // Maps the mode to a report value: 1 gives 3, 2 gives 2, 3 gives 1, and any other mode
        // gives 3.
        int boostMode2 = BoostManager.instance.boostMode;
        int buttonIndex;
        if (boostMode2 != 1) {
            if (boostMode2 != 2) {
                if (boostMode2 != 3) {
                    buttonIndex = 3;
                } else {
                    buttonIndex = 1;
                }
            } else {
                buttonIndex = 2;
            }
        } else {
            buttonIndex = 3;
        }
        
        // run_clean_def is reported with buttonIndex only when every excluded package was also
        // checked, or when none exist.
        if (excluded.size() > 0) {
            Analytics analytics = Analytics.instance;
        } else {
            Analytics.reportWithValue("run_clean_def", buttonIndex);
        }
        
        AdRewardEvent rewardEvent = new AdRewardEvent();
        de.greenrobot.event.EventBus bus = CleanApplication.eventBus;
        // Both events go out on the app bus after the activity start, and then the fragment hands
        // itself to navigator.replaceFragment.
        bus.post(rewardEvent);
        bus.post(new BoostStartedEvent());
        AdAdapter.getInstance(getActivity()).loadAd(2, 1);
        navigator.replaceFragment(this);
    }

    public final void updateBoostButton() {
        // Logs whether the loader is loading, and that flag picks the branch below.
        StringUtils.appendAndLog(StringUtils.newBuilder("checkUpdateBoostButtonState:"), runningAppLoader.loading, "boostrunning");
        if (runningAppLoader.loading) {
            buttonStateController.hide(true);
            tipsView.setVisibility(View.INVISIBLE);
            return;
        }
        
        boolean hasApps = runningApps.size() > 0;
        boolean shouldShowTips = true;
        
        if (hasApps) {
            buttonStateController.show(true);
        } else {
            buttonStateController.hide(true);
            shouldShowTips = false;
        }
        // tipsView ends up VISIBLE exactly when runningApps is empty. With apps present it stays
        // INVISIBLE.
        tipsView.setVisibility(shouldShowTips ? View.INVISIBLE : View.VISIBLE);

        // The button is enabled only while at least one app is checked.
        boolean enableButton = !checkedApps.isEmpty();
        boostButton.setEnabled(enableButton);
        if (enableButton) {
            // Each call made while apps are checked queues another delayedUpdateTask.
            // removeCallbacks in onPause and onClick drops every queued copy.
            CleanApplication.postDelayed(delayedUpdateTask, 1000L);
        }
    }

    public final void updateRamTextColor() {
        // Only the theme with this id recolours the number and unit. Other themes keep their own
        // colours.
        if ("com.pelmezo.cleanmst.internal.simple".equals(AppConfig.contextHolder.settings.getCurrentThemeId())) {
            int colorRes = ColorPalette.colorForRatio(usedRamPercentage);
            titleScrollView.getTextViewNumber().setTextColor(colorRes);
            titleScrollView.getTextViewUnit().setTextColor(colorRes);
        }
    }

    public final boolean isAppChecked(RunningAppInfo app) {
        // A prefKey with no entry, for example one missed by the loader, counts as unchecked.
        Boolean checked = checkedStates.get(app.prefKey);
        if (checked != null) {
            return checked.booleanValue();
        }
        return false;
    }

    /**
     * Keeps each group in the list only while it has children, with cpuGroup at index 0 and
     * runningAppGroup last. A group is expanded only when it is newly inserted. List.remove on an
     * absent group does nothing, so repeated calls are harmless.
     */
    public final void refreshGroups() {
        if (cpuGroup.getChildCount() == 0) {
            groupDataList.remove(cpuGroup);
        } else if (!groupDataList.contains(cpuGroup)) {
            groupDataList.add(FIRST_GROUP_INDEX, cpuGroup);
            appListView.expandGroup(FIRST_GROUP_INDEX);
        }

        if (runningAppGroup.getChildCount() == 0) {
            groupDataList.remove(runningAppGroup);
        } else if (!groupDataList.contains(runningAppGroup)) {
            groupDataList.add(runningAppGroup);
            // Right after the add, the running-app group's index is size - 1, which is 1 when
            // cpuGroup is present and 0 when it is not.
            appListView.expandGroup(groupDataList.size() - 1);
        }
        
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose prefKey matches. The iterator's remove keeps the loop
     * valid while the list shrinks.
     */
    public final void removeAppByPackage(List<RunningAppInfo> apps, String packageName) {
        for (Iterator<RunningAppInfo> it = apps.iterator(); it.hasNext();) {
            if (it.next().prefKey.equals(packageName)) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Drops the removed package from both lists, re-sorts, redraws and updates the header without
     * animation. Its checkedStates entry is kept.
     */
    public void onEventMainThread(EntryRemovedEvent event) {
        String pkg = event.packageName;
        removeAppByPackage(runningApps, pkg);
        removeAppByPackage(checkedApps, pkg);
        
        if (!runningApps.isEmpty()) {
            Collections.sort(runningApps, appComparator);
        }
        refreshGroups();
        infoLayout.updateRamSize(false);
    }

    public void onEventMainThread(FlagWithPayload event) {
        // showItemDialog posts this event with its own fragment as payload. The posting instance
        // ignores it, while other instances mark themselves for reload on their next onResume.
        if (!equals(event.payload)) {
            needsReload = true;
        }
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // These subscribers are registered here and all removed together by unregisterAll in onDetach.
        eventRegistry.registerAll(powerEventSubscriber, screenEventSubscriber, boostEventSubscriber,
                cpuTempSubscriber, appEventSubscriber, checkEventSubscriber, coolingSubscriber, cpuEventSubscriber);
    }

    /**
     * Renders groupDataList. Group headers use TitleHolder, and child rows are picked by group
     * class: CpuIssueListAdapter rows use AppItemHolder and CpuTempListAdapter rows use
     * CpuGroupHolder. Any other class throws.
     */
    public class BoostAppsAdapter extends GroupedExpandableAdapter<BaseCpuAdapter<?>> {
        /**
         * Used as a set: each type is stored as both key and value, so its size is the number of
         * distinct types.
         */
        public final SparseIntArray childTypeCounts;

        @Override
        public View createGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TitleHolder holder;
            // A new TitleHolder is made only for a fresh view; a recycled view carries its holder
            // in its tag.
            if (convertView == null) {
                holder = new TitleHolder(parent);
                convertView = holder.contentView;
                convertView.setTag(holder);
            } else {
                holder = (TitleHolder) convertView.getTag();
            }
            
            BaseCpuAdapter<?> group = (BaseCpuAdapter<?>) items.get(groupPosition);
            holder.titleText.setText(group.title);
            return convertView;
        }

        @Override
        public View createChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            BaseCpuAdapter<?> group = (BaseCpuAdapter<?>) items.get(groupPosition);
            
            if (group instanceof CpuIssueListAdapter) {
                AppItemHolder holder;
                // A recycled view is reused only when its tag is an AppItemHolder; otherwise a new
                // row is inflated.
                if (convertView != null && convertView.getTag() instanceof AppItemHolder) {
                    holder = (AppItemHolder) convertView.getTag();
                } else {
                    holder = null;
                }
                
                if (holder == null) {
                    holder = new AppItemHolder(parent);
                    convertView = holder.contentView;
                    convertView.setTag(holder);
                }
                
                RunningAppInfo appInfo = (RunningAppInfo) getChild(groupPosition, childPosition);
                int childCount = group.getChildCount();
                
                // The rounded corners follow the row's place in the group. With 3 children, row 0
                // gets the top shape, row 1 the middle one and row 2 the bottom one. A lone child
                // gets the fully rounded shape.
                if (childCount == 1) {
                    holder.background.setBackgroundResource(com.pelmezo.cleanmst.R.drawable.common_list_item_round_rect_selector);
                } else if (childPosition == 0) {
                    holder.background.setBackgroundResource(com.pelmezo.cleanmst.R.drawable.common_list_item_round_rect_top_selector);
                } else if (childPosition == childCount - 1) {
                    holder.background.setBackgroundResource(com.pelmezo.cleanmst.R.drawable.common_list_item_round_rect_bottom_selector);
                } else {
                    holder.background.setBackgroundResource(com.pelmezo.cleanmst.R.drawable.common_list_item_white_selector);
                }
                
                holder.position = childPosition;
                // appInfo is set before setChecked below. When a recycled checkbox changes state,
                // onCheckedChanged fires and writes the new app's key, not the old one.
                holder.appInfo = appInfo;
                
                // The result decides the foreground tint applied after the shapes: a nonzero
                // colour when shouldKill is false, and 0 when it is true.
                boolean shouldKill = BoostManager.instance.shouldKill(appInfo);
                if (childCount == 1) {
                    holder.foreground.setBackgroundResource(com.pelmezo.cleanmst.R.drawable.common_list_item_round_rect_normal);
                } else if (childPosition == 0) {
                    holder.foreground.setBackgroundResource(com.pelmezo.cleanmst.R.drawable.common_list_item_round_rect_top_normal);
                } else if (childPosition == childCount - 1) {
                    holder.foreground.setBackgroundResource(com.pelmezo.cleanmst.R.drawable.common_list_item_round_rect_bottom_normal);
                } else {
                    holder.foreground.setBackgroundResource(com.pelmezo.cleanmst.R.drawable.common_shape_rectangle_gray_white);
                }
                
                ((GradientDrawable) holder.foreground.getBackground()).setColor(!shouldKill ? 268435456 : 0);
                holder.appNameText.setText(appInfo.label);
                // CompoundButton calls its listener only when the state actually changes, so this
                // also triggers refreshCheckedApps when the recycled row's old state differs.
                holder.checkBox.setChecked(isAppChecked(holder.appInfo));
                
                // The memory value goes through formatKilobytes, which splits it into the number
                // and unit texts.
                FormattedSize size = StorageUtil.formatKilobytes(holder.appInfo.memory);
                holder.ramSizeText.setText(String.valueOf(size.value));
                holder.ramUnitText.setText(size.unit.toString());
                
                ImageLoader.getInstance().load(appInfo.prefKey, holder.appIcon);
            } else if (group instanceof CpuTempListAdapter) {
                CpuGroupHolder holder;
                if (convertView != null && convertView.getTag() instanceof CpuGroupHolder) {
                    holder = (CpuGroupHolder) convertView.getTag();
                } else {
                    holder = null;
                }
                
                if (holder == null) {
                    holder = new CpuGroupHolder(parent);
                    convertView = holder.contentView;
                    convertView.setTag(holder);
                }
                
                CpuTempItem item = (CpuTempItem) getChild(groupPosition, childPosition);
                holder.groupBean = item;
                
                // A temperature is shown only when isCpuProblem holds. It is converted to the unit
                // in settings and truncated, so 50.9 is shown as 50 plus the unit suffix.
                if (CpuTempUtils.isCpuProblem(item.cpuInfo)) {
                    holder.issueText.setVisibility(View.VISIBLE);
                    int unit = AppConfig.contextHolder.settings.getTemperatureUnit();
                    item.cpuInfo.convertTo(unit);
                    int temp = (int) item.cpuInfo.value;
                    holder.issueText.setText(temp + CpuTempUtils.temperatureUnitSuffix(item.cpuInfo.unit));
                } else {
                    holder.issueText.setVisibility(View.GONE);
                }
                
                // For states that are not the same level as 1, the offending app's icon, found by
                // item.label, is shown with a subtitle and the fix text. Otherwise the icon is
                // hidden, the item's title is shown and the check text is used.
                if (!CpuTempUtils.isSameLevel(1, item.cpuState)) {
                    holder.issueAppLayout.setVisibility(View.VISIBLE);
                    holder.issueAppIcon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().load(item.label, holder.issueAppIcon);
                    
                    Context context = BoostRunningFragment.this.getActivity();
                    // For the CpuTempUtils.isSameLevel(4, ...) state, the subtitle string is formatted with the score
                    // as percent text and parsed as HTML. Other states use the plain string.
                    CharSequence subtitle = CpuTempUtils.isSameLevel(4, item.cpuState) ? 
                        Html.fromHtml(context.getString(item.subtitleRes, 
                            StringUtils.buildPercentText(new StringBuilder(), item.score, "%"))) : 
                        context.getString(item.subtitleRes);
                    
                    holder.issueAppText.setText(subtitle);
                    holder.fixText.setText(BoostRunningFragment.this.getString(com.pelmezo.cleanmst.R.string.cpu_fix));
                } else {
                    holder.issueAppIcon.setVisibility(View.GONE);
                    holder.issueAppText.setText(BoostRunningFragment.this.getActivity().getString(item.titleRes));
                    holder.fixText.setText(BoostRunningFragment.this.getString(com.pelmezo.cleanmst.R.string.cpu_check));
                }
            } else {
                throw new IllegalStateException("new type of GroupsDataBean?");
            }
            
            return convertView;
        }

        @Override
        public int getChildTypeCount() {
            childTypeCounts.clear();
            int groupCount = getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                BaseCpuAdapter<?> group = (BaseCpuAdapter<?>) getItemAt(i);
                childTypeCounts.put(group.getType(), group.getType());
            }
            return childTypeCounts.size();
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Returns the owning group's getType(), the same key that getChildTypeCount counts.
            return ((BaseCpuAdapter<?>) items.get(groupPosition)).getType();
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            // Keeps the low 31 bits of the group id in the upper word. For example, group id 5
            // becomes 0x0000000500000000, and the top bit stays 0 for groups.
            return (groupId & 0x7fffffffL) << 32;
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            // Sets the top bit to mark a child and ORs in childId unchanged, since & -1L keeps all
            // bits. Group 5, child 2 gives 0x8000000500000002. childId must fit in the low 32 bits
            // to stay clear of the group bits.
            return ((groupId & 0x7fffffffL) << 32) | 0x8000000000000000L | (childId & -1L);
        }

        public BoostAppsAdapter(List<BaseCpuAdapter<?>> groups, Context context) {
            super(groups, context);
            childTypeCounts = new SparseIntArray();
        }
    }

    /**
     * One running-app row. A tap or long press opens the ignore-list dialog, and the checkbox
     * writes checkedStates.
     */
    public class AppItemHolder extends ViewWrapper implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
        public RunningAppInfo appInfo;
        public View background;
        public View foreground;
        public CheckBox checkBox;
        public ImageView appIcon;
        public TextView appNameText;
        public TextView captionText;
        public TextView ramSizeText;
        public TextView ramUnitText;
        /**
         * The child position from the last bind. The dialog uses its parity to pick the foreground
         * colour.
         */
        public int position;

        public AppItemHolder(ViewGroup parent) {
            setContentView(BoostRunningFragment.this.getActivity().getLayoutInflater().inflate(com.pelmezo.cleanmst.R.layout.fragment_boost_running_list_item, parent, false));
            background = findViewById2(com.pelmezo.cleanmst.R.id.boost_running_list_item_bg);
            foreground = findViewById2(com.pelmezo.cleanmst.R.id.boost_running_list_item_foreground);
            appIcon = (ImageView) findViewById2(com.pelmezo.cleanmst.R.id.boost_running_list_item_icon);
            appNameText = (TextView) findViewById2(com.pelmezo.cleanmst.R.id.boost_running_list_item_app_name);
            captionText = (TextView) findViewById2(com.pelmezo.cleanmst.R.id.boost_running_list_item_app_caption);
            captionText.setVisibility(View.GONE);
            checkBox = (CheckBox) findViewById2(com.pelmezo.cleanmst.R.id.boost_running_list_item_checkbox);
            ramSizeText = (TextView) findViewById2(com.pelmezo.cleanmst.R.id.boost_running_list_item_ram_size);
            ramUnitText = (TextView) findViewById2(com.pelmezo.cleanmst.R.id.boost_running_list_item_ram_unit);
            contentView.setTag(this);
            contentView.setOnClickListener(this);
            contentView.setOnLongClickListener(this);
            checkBox.setOnCheckedChangeListener(this);
        }
        
        /**
         * The dialog's info action opens the system details page for the app's prefKey. Choosing
         * the action toggles the package's ignore-list membership, unchecks an app that is now
         * ignored, recolours the row, re-sorts and tells other instances to reload.
         */
        public final void showItemDialog() {
            Analytics.reportEvent("run_ dia_box");
            IgnoreListDialog dialog = new IgnoreListDialog(BoostRunningFragment.this.getActivity(), appInfo);
            dialog.listener = new IgnoreListDialog.IgnoreDialogListener() {
                @Override
                public void onInfoClicked() {
                    AppUtils.openAppDetails(BoostRunningFragment.this.getActivity(), appInfo.prefKey);
                }

                @Override
                public void onSingleButtonClicked() {
                }

                @Override
                public void onActionChosen(boolean isIgnored) {
                    if (isIgnored) {
                        IgnoreListManager manager = AppConfig.contextHolder.ignoreListManager;
                        if (manager.isIgnored(appInfo.prefKey)) {
                            Analytics.reportEvent("run_ dia_rem");
                            manager.removePackage(appInfo.prefKey);
                        } else {
                            Analytics.reportEvent("run_ dia_add");
                            manager.addPackage(appInfo.prefKey);
                            BoostRunningFragment.this.getActivity().getApplicationContext();
                            AppConfig.contextHolder.preferenceCache.putBoolean("key_whitelist_dialog_used", true);
                        }
                        // The flag is read back from the manager after the change, not flipped
                        // locally.
                        appInfo.ignored = manager.isIgnored(appInfo.prefKey);
                        boolean isChecked = appInfo.ignored;
                        // A newly ignored app is unchecked and a removed one checked. Through
                        // onCheckedChanged this updates checkedStates and the header.
                        checkBox.setChecked(!isChecked);
                        // Even and odd rows use different nonzero colours when the app is ignored,
                        // and 0 when it is not.
                        int bg = position % 2 == 0 ? (isChecked ? -2130706433 : 0) : (isChecked ? -2131298570 : 0);
                        foreground.setBackgroundColor(bg);
                        
                        if (!runningApps.isEmpty()) {
                            Collections.sort(runningApps, appComparator);
                        }
                        refreshGroups();
                        CleanApplication.eventBus.post(new FlagWithPayload(isChecked, BoostRunningFragment.this));
                    }
                }
            };
            dialog.show();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The drawable is swapped to match the new state, and then checkedApps, the button and
            // the header are refreshed without animation.
            checkedStates.put(appInfo.prefKey, isChecked);
            buttonView.setButtonDrawable(isChecked ? com.pelmezo.cleanmst.R.drawable.common_select_all : com.pelmezo.cleanmst.R.drawable.common_select_empty);
            refreshCheckedApps(BoostRunningFragment.this, false);
        }

        @Override
        public void onClick(View view) {
            long currentTime = SystemClock.elapsedRealtime();
            Long lastTime = (Long) view.getTag(com.pelmezo.cleanmst.R.id.component_click_time);
            // Clicks within 500 ms of the last accepted one are dropped. The time is stored only
            // on accepted clicks, so with one accepted at 1000 ms, a click at 1300 is ignored and
            // one at 1600 opens the dialog.
            boolean isConsecutiveClick = lastTime != null && (currentTime - lastTime) < 500L;
            if (isConsecutiveClick) {
                return;
            }
            view.setTag(com.pelmezo.cleanmst.R.id.component_click_time, Long.valueOf(currentTime));
            showItemDialog();
        }

        @Override
        public boolean onLongClick(View view) {
            showItemDialog();
            // Returning true consumes the long press, so the View does not also perform a click.
            // Long presses skip the debounce.
            return true;
        }
    }

    /**
     * The CPU-group row. A tap on the row or on fixText records groupBean.status in
     * CpuStatsTracker and starts CpuCoolerFragment's cooling flow. groupBean is set each time the
     * row is bound.
     */
    public class CpuGroupHolder extends ViewWrapper implements View.OnClickListener {

        public TextView issueText;
        public TextView issueAppText;
        public ImageView groupIcon;
        public TextView fixText;
        public ImageView issueAppIcon;
        public View issueAppLayout;
        public CpuTempItem groupBean;

        public CpuGroupHolder(ViewGroup parent) {
            setContentView(BoostRunningFragment.this.getActivity().getLayoutInflater().inflate(com.pelmezo.cleanmst.R.layout.fragment_boost_groups_list_item_view_level_1_cpu, parent, false));
            groupIcon = (ImageView) findViewById2(com.pelmezo.cleanmst.R.id.boost_group_list_icon);
            Context context = BoostRunningFragment.this.getContext();
            groupIcon.setColorFilter(context.getColor(com.pelmezo.cleanmst.R.color.text_main_color));
            issueText = (TextView) findViewById2(com.pelmezo.cleanmst.R.id.boost_list_group_issue_tv);
            issueAppIcon = (ImageView) findViewById2(com.pelmezo.cleanmst.R.id.boost_group_list_issue_app_icon);
            issueAppText = (TextView) findViewById2(com.pelmezo.cleanmst.R.id.boost_group_list_issue_app_text);
            fixText = (TextView) findViewById2(com.pelmezo.cleanmst.R.id.boost_list_group_fix_tv);
            issueAppLayout = findViewById2(com.pelmezo.cleanmst.R.id.boost_group_list_issue_app_layout);
            contentView.setOnClickListener(this);
            fixText.setOnClickListener(this);
        }

        @Override public void onClick(View view) {
            CpuStatsTracker.getInstance().level = groupBean.status;
            CpuCoolerFragment.startCooling(BoostRunningFragment.this.getActivity());
        }
    }

    /**
     * Header view for one group, whose text comes from the group's title.
     */
    public class TitleHolder extends ViewWrapper {
        public TextView titleText;

        public TitleHolder(ViewGroup parent) {
            setContentView(BoostRunningFragment.this.getActivity().getLayoutInflater().inflate(com.pelmezo.cleanmst.R.layout.fragment_boost_groups_list_item_view_level_0, parent, false));
            titleText = (TextView) findViewById2(com.pelmezo.cleanmst.R.id.boost_group_list_title_tv);
        }
    }

    /**
     * Wraps titleScrollView and drives its number, unit and suggestion texts. setRamSize is the
     * property setter that updateRamSize's ObjectAnimator calls.
     */
    public class InfoLayout extends ViewWrapper implements AnimatorObject {

        public void updateRamSize(boolean shouldAnimate) {
            // Adds up only positive memory values, so 120000, 0 and 30000 give 150000.
            long memTotal = 0L;
            for (RunningAppInfo app : checkedApps) {
                if (app.memory > 0) {
                    memTotal = memTotal + app.memory;
                }
            }
            if (shouldAnimate) {
                // ObjectAnimator finds setRamSize by reflection and LongEvaluator produces Long
                // values, so the setter must take a Long. It counts from 0 to the total over 600
                // ms, and the final frame sets the total, which is why the method returns here.
                ObjectAnimator animator = ObjectAnimator.ofObject(this, "ramSize",
                        new LongEvaluator(), 0L, memTotal);
                animator.setDuration(600L);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
                return;
            }
            setRamSize(memTotal);
        }

        public void setRamSize(Long memSize) {
            FormattedSize size = StorageUtil.formatKilobytes(memSize);
            titleScrollView.numberTextView.setText(String.valueOf(size.value));
            titleScrollView.unitTextView.setText(size.unit.toString());
            
            // The suggestion text is formatted with the number of checked apps, for example 3.
            String customText = BoostRunningFragment.this.getString(com.pelmezo.cleanmst.R.string.boost_running_apps_custom, checkedApps.size());
            titleScrollView.suggestTextView.setText(customText);
        }

        public InfoLayout(View root) {
            setContentView(root);
        }
    }
}
