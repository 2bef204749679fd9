/*
 * Runs the CPU cooling screen. The static startCooling loads running apps, keeps them in
 * DataStore, picks a scan animation from the CpuStateManager result and sends stat events. Later,
 * onActivityCreated reads that result and the stored list to build one group of process rows. If
 * there are no rows, it leaves through the navigator and starts the app's launch activity. With
 * rows, the clean button is pressed by synthetic touch events after a second. A press boosts the
 * listed apps, plays the clean animation from the current to an estimated cooler temperature, and
 * scheduleCoolingReport saves that value in Celsius. Tapping the floating header cycles the
 * temperature unit and redraws it through updateHeader.
 */
package app.cpu.cooling.ui;

import app.boost.AppListLoader;
import app.cpu.monitor.CpuStateManager;
import app.cpu.temp.CpuTempUtils;
import app.monitor.model.ProcessInfo;
import app.monitor.model.ProcessRow;
import app.monitor.model.ProcessRowList;
import app.monitor.model.ProcessSnapshot;
import app.monitor.model.Temperature;
import app.monitor.bean.CleanupState;
import app.monitor.bean.ScanState;
import app.monitor.bean.TaskState;
import app.cpu.monitor.CpuMonitor;
import app.cpu.anim.CpuAnimLauncher;
import app.cpu.anim.CleanResetTask;
import app.boost.BoostManager;
import app.startup.util.AutoStartUtil;
import app.stats.CpuStatsTracker;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.stats.event.TimeInfo;
import app.ui.event.TemperatureUnitChangedEvent;
import app.ui.fragment.ContentFragment;
import app.ui.floatlist.listeners.GroupStateAdapter;
import app.ui.expandlist.RunningAppInfo;
import app.util.AppUtils;
import app.data.DataStore;
import app.analytics2.AppPrefs;
import app.config.AppConfig;
import app.storage2.DensityUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;
import com.pelmezo.cleanmst.functions.cpu.anim.CpuLagAnimActivity;
import com.pelmezo.cleanmst.ui.view.FloatTitleScrollView;
import com.pelmezo.cleanmst.ui.view.list.ListCoverView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * CPU降温页面：显示当前温度和占用CPU的应用列表
 */
public class CpuCoolerFragment extends ContentFragment implements CommonTitle.OnBackListener, View.OnClickListener {
    public View rootView;

    /**
     * Set in onCreateView from getActivity(). It is the context for inflating the list header, for
     * CpuListAdapter and for the animations started in onClick.
     */
    public android.support.v4.app.FragmentActivity hostContext;
    public TextView headLogo;
    public CommonTitle titleBar;
    public CommonRoundButton cleanButton;
    public ImageView buttonIcon;
    public ImageView headTempPic;
    public View headContainer;
    public FloatingGroupExpandableListView listView;
    public View blankPlace;
    public ViewStub scrollViewStub;
    /**
     * Null until initFloatView inflates the stub. onClick and updateHeader both check for null
     * before using it.
     */
    public FloatTitleScrollView floatTitleView;
    /**
     * Header mode chosen in onActivityCreated. On the needsConversion() path, unitFlags 2 or 3
     * give 1, 4 gives 2 and anything else gives -1. On the other path, isCpuProblem gives 3 and
     * otherwise 4. The head switch and the button styling read it.
     */
    public int displayState;

    /**
     * Units cycled by header taps. unitIndex points into this array and wraps by modulo. By the
     * conversion in scheduleCoolingReport, 1 is Celsius and 2 is Fahrenheit, so the taps switch
     * between those two.
     */
    public final int[] temperatureUnits = new int[]{1, 2};
    public int unitIndex = 0;
    /**
     * Rebuilt on each onActivityCreated. It holds at most one group, which the list adapter shows
     * and expandGroup(0) opens.
     */
    public List<ProcessRowList> groupList = new ArrayList<>();
    /**
     * Apps handed to the boost when the clean button is pressed. It is filled alongside the rows
     * of groupList.
     */
    public List<RunningAppInfo> appList = new ArrayList<>();

    // cpu降温数据
    public ProcessSnapshot cpuState;

    /**
     * Maps a package name to the cpuPercent of the snapshot's first item. It is created only on
     * the needsConversion() path and stays null otherwise.
     */
    public Map<String, Integer> appMemoryMap;
    /**
     * Copied from cpuState.unitFlags only on the needsConversion() path. Otherwise it keeps 0,
     * which is still passed to CpuListAdapter.
     */
    public int cpuFlags;
    /**
     * Comes from cpuStateCode(cpuFlags). onClick passes it to calcCooledValue for flagged
     * snapshots.
     */
    public int defaultLevel; // expected cooling level
    // 正在运行的进程的总内存
    public long totalRunningMemory;

    /**
     * Uses the application context because no activity is attached while a fragment's constructor
     * runs.
     */
    public CpuCoolerFragment() {
        Context context = CleanApplication.getAppContext();
        new HashMap<>();
        DensityUtils.updateDensity(context);
    }

    /**
     * Loads the app lists asynchronously. The callback saves the running apps under
     * "key_running_apps_for_cup", which onActivityCreated() reads later, then picks a scan animation and sends
     * stat events.
     */
    public static void startCooling(final Context appContext) {
        AppListLoader loader = new AppListLoader(appContext);
        loader.listener = new AppListLoader.ListCallback() {
            @Override
            public void onAppsLoaded(List<RunningAppInfo> allApps, List<RunningAppInfo> runningApps) {
                DataStore.put("key_running_apps_for_cup",
                    new ArrayList<RunningAppInfo>(runningApps));

                Context context = appContext;
                CpuStateManager.instance.updateCurrentResult();
                ProcessSnapshot result = CpuStateManager.instance.getCurrentResult();

                int cpuFlags = result.unitFlags;
                int defaultLevel;
                Temperature temperature = result.temperature;
                boolean isCooling = CpuStateManager.instance.isCooling();

                if (result.needsConversion()) {
                    List<ProcessInfo> list = result.items;
                    int size = list.size();
                    if (size > 0) {
                        String packageName = list.get(0).packageName;
                    }
                }
                // The temperature level gives defaultLevel 1, 2 or 3, and any other level, 4
                // included, falls back to 1. Later checks override it: 4 while cooling is
                // recorded, then 5 for cpuFlags 4 or 6 for cpuFlags 2 or 3. Example: level 2,
                // cooling true and flags 3 go 2, then 4, then 6.
                int tempLevel = CpuTempUtils.getTempLevel(temperature);
                if (CpuTempUtils.isSameLevel(1, tempLevel)) {
                    defaultLevel = 1;
                } else if (CpuTempUtils.isSameLevel(2, tempLevel)) {
                    defaultLevel = 2;
                } else if (CpuTempUtils.isSameLevel(3, tempLevel)) {
                    defaultLevel = 3;
                } else {
                    CpuTempUtils.isSameLevel(4, tempLevel);
                    defaultLevel = 1;
                }
                if (isCooling) {
                    defaultLevel = 4;
                }

                if (CpuTempUtils.isSameLevel(4, cpuFlags)) {
                    defaultLevel = 5;
                } else if (CpuTempUtils.isSameLevel(2, cpuFlags) || CpuTempUtils.isSameLevel(3, cpuFlags)) {
                    defaultLevel = 6;
                }
                // The final value is kept on the CpuStatsTracker singleton and not on any
                // fragment.
                CpuStatsTracker.getInstance().level = defaultLevel;

                StatEvent statEvent = new StatEvent();
                statEvent.name = "cpu_coo_suc";

                // Converted to Celsius first so that getCpuLevel below receives a Celsius value.
                temperature.toCelsius();
                int level;
                // Animation variant 2 is used while cooling is still recorded, or when no app is
                // running. Variant 1 is used when the snapshot needs no conversion and a boost ran
                // recently. Variant 3 covers every other case. Only variant 3 skips the
                // cpu_coo_suc event, which scheduleCoolingReport sends after the button press.
                if(CpuStateManager.instance.isCooling()) {
                    CpuAnimLauncher.getInstance().startScanAnim(context, 2);
                    level = CpuMonitor.getCpuLevel(cpuFlags, temperature.value, isCooling);
                    statEvent.value = String.valueOf(level);
                    Analytics.sendEvent(statEvent);
                    markCooled(context);
                } else {
                    if(!CpuStateManager.instance.getCurrentResult().needsConversion() && BoostManager.instance.wasBoostedRecently()) {
                        CpuAnimLauncher.getInstance().startScanAnim(context, 1);
                        level = CpuMonitor.getCpuLevel(cpuFlags, temperature.value, isCooling);
                        statEvent.value = String.valueOf(level);
                        Analytics.sendEvent(statEvent);
                        markCooled(context);
                    } else {
                        // 无杀死进程 显示已经优化无进程
                        if(runningApps.isEmpty()) {
                            CpuAnimLauncher.getInstance().startScanAnim(context, 2);
                            level = CpuMonitor.getCpuLevel(cpuFlags, temperature.value, isCooling);
                            statEvent.value = String.valueOf(level);
                            Analytics.sendEvent(statEvent);
                            // With no running apps, the cooling state is reset and a CleanupState
                            // event is posted on the bus before finishing.
                            CpuStateManager.instance.resetCooling();
                            CleanupState cleanEvent = new CleanupState();
                            CleanApplication.eventBus.post(cleanEvent);
                            markCooled(context);
                        } else {
                            // The list is saved again only when the snapshot needs no conversion,
                            // the only path on which onActivityCreated reads it.
                            if(!CpuStateManager.instance.getCurrentResult().needsConversion()) {
                                DataStore.put("key_running_apps_for_cup",
                                    new ArrayList<RunningAppInfo>(runningApps));
                            }
                            DataStore.cache.map.containsValue(Integer.valueOf(24));
                            CpuAnimLauncher.getInstance().startScanAnim(context, 3);
                        }
                    }
                }

                StatEvent statEvent2 = new StatEvent();
                // A second event always follows. It is cpu_cat_cli with no value when cpuFlags
                // matches 4, and otherwise cpu_mem_cli carrying the level recomputed after another
                // Celsius conversion.
                if (CpuTempUtils.isSameLevel(4, cpuFlags)) {
                    statEvent2.name = "cpu_cat_cli";
                } else {
                    temperature.toCelsius();
                    level = CpuMonitor.getCpuLevel(cpuFlags, temperature.value, isCooling);

                    statEvent2.name = "cpu_mem_cli";
                    statEvent2.value = String.valueOf(level);
                }
                Analytics.sendEvent(statEvent2);
            }
        };
        // Results arrive through the listener assigned above, so it has to be set before
        // loadApps() is called.
        loader.loadApps();
    }

    public static void markCooled(Context appContext) {
        DataStore.cache.map.containsValue(Integer.valueOf(24));
    }

    /**
     * Called only for display states 1 and 3. unitIndex is set from the saved unit and stays 0
     * when no entry matches. ViewStub.inflate() works only once, so this must run at most once per
     * view. The number and unit texts then cycle the unit through onClick.
     */
    public final void initFloatView(Temperature temperature) {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });

        int unitValue = AppConfig.instance.prefs.getTemperatureUnit();
        for (int i = 0; i < temperatureUnits.length; ++i) {
            if (CpuTempUtils.isSameLevel(temperatureUnits[i], unitValue)) {
                unitIndex = i;
                break;
            }
        }
        floatTitleView = (FloatTitleScrollView) scrollViewStub.inflate();
        floatTitleView.setCanDispatchTouchEvent(true);
        floatTitleView.getTextViewNumber().setOnClickListener(this);
        floatTitleView.getTextViewUnit().setOnClickListener(this);
        updateHeader(temperature);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        cpuState = CpuStateManager.instance.getCurrentResult();
        // Only the first item goes into the map, so this path shows at most one row. An
        // empty items list leaves the map empty.
        if (cpuState.needsConversion()) {
            Temperature t = cpuState.temperature;
            t.toCelsius();
            appMemoryMap = new HashMap<String, Integer>();
            if (!cpuState.items.isEmpty()) {
                ProcessInfo m = cpuState.items.get(0);
                appMemoryMap.put(m.packageName, m.cpuPercent);
            }

            cpuFlags = cpuState.unitFlags;
            defaultLevel = CpuTempUtils.cpuStateCode(cpuFlags);
        }
        // group title
        int state;
        // Example: a converted snapshot with unitFlags 4 gives state 2, the running-slow header
        // with the boost button. An unconverted snapshot whose temperature isCpuProblem flags
        // gives 3.
        if (cpuState.needsConversion()) {
            int unitFlags = cpuState.unitFlags;
            if (unitFlags == 2 || unitFlags == 3) {
                state = 1;
            } else if (unitFlags == 4) {
                state = 2;
            } else {
                state = -1;
            }
        } else {
            if (CpuTempUtils.isCpuProblem(cpuState.temperature)) {
                state = 3;
            } else {
                state = 4;
            }
        }

        this.displayState = state;
        // group list
        cpuState.needsConversion();
        groupList.clear();
        appList.clear();
        boolean hasUnCleanedTask = false;

        // Conversion path: each map entry becomes one row with a fresh ProcessInfo and one
        // RunningAppInfo keyed by the package name, so appList matches the rows one to one.
        if (cpuState.needsConversion()) {
            hasUnCleanedTask = true;
            ArrayList<ProcessRow> list1 = new ArrayList<>();
            Iterator<Map.Entry<String, Integer>> it = appMemoryMap.entrySet().iterator();
            while (it.hasNext()) {
                ProcessRow facadeneededinfo = new ProcessRow();
                Map.Entry<String, Integer> entry = it.next();
                ProcessInfo m = new ProcessInfo();
                m.packageName = entry.getKey();
                m.cpuPercent = entry.getValue();
                facadeneededinfo.process = m;
                list1.add(facadeneededinfo);
                RunningAppInfo appEntry = new RunningAppInfo();
                appEntry.prefKey = entry.getKey();
                appList.add(appEntry);
            }

            ProcessRowList group1 =
                new ProcessRowList(list1);
            group1.title = getString(CpuTempUtils.cpuIssueTitleRes(cpuFlags));
            groupList.add(group1);
        } else {
	        // Otherwise the rows come from the list that startCooling saved. A missing or empty
	        // list leaves hasUnCleanedTask false, and the screen exits below.
	        List<RunningAppInfo> list1 = (List<RunningAppInfo>) DataStore.get("key_running_apps_for_cup");
	        if (list1 != null && !list1.isEmpty()) {
	            hasUnCleanedTask = true;
	            ArrayList<ProcessRow> list2 = new ArrayList<>();
	            for (RunningAppInfo runningAppInfo : list1) {
	                ProcessRow facadeneededinfo = new ProcessRow();
	                facadeneededinfo.value = runningAppInfo;
	                list2.add(facadeneededinfo);
	                // Summed over every stored app. onClick divides this total by 1024 to choose
	                // the cooling estimate.
	                totalRunningMemory += runningAppInfo.memory;
	            }
	
	            ProcessRowList group1 =
	                    new ProcessRowList(list2);
	            group1.title = getString(R.string.cpu_cool_down_further, list2.size());
	            groupList.add(group1);
	            appList.addAll(list1);
	        }

        }
        // On the conversion path this is true even when the map is empty, which yields one group
        // with no rows.
        if (hasUnCleanedTask) {
            Temperature temperature = cpuState.temperature;

            titleBar.setOnBackListener(this);
            ViewGroup.LayoutParams params = blankPlace.getLayoutParams();
            int scrollViewHeight = getResources().getDimensionPixelSize(R.dimen.clean_main_scrollview_height);
            getResources().getDimensionPixelSize(R.dimen.clean_main_scrollview_float_height_plus);
            CpuTempUtils.isCpuProblem(temperature);
            // The spacer takes the full scroll-view height from the dimension resource.
            params.height = scrollViewHeight;
            blankPlace.requestLayout();

            CpuListAdapter adapter = new CpuListAdapter(groupList, hostContext, cpuFlags);
            GroupStateAdapter wrapperListAdapter = new GroupStateAdapter(adapter);
            if (getActivity() != null) {
                // The footer is added before setAdapter, as older ListView versions require.
                listView.addFooterView(AppUtils.createFooterView(getActivity()));
            }
            listView.setAdapter(wrapperListAdapter);
            // hasUnCleanedTask means exactly one group was added, so index 0 exists.
            listView.expandGroup(0);

            String style = AppConfig.instance.prefs.getCurrentThemeId();
            if (!TextUtils.isEmpty(null)) {
                throw null;
            }
            if (!style.equals("com.pelmezo.cleanmst.internal.classic")) {
                style.equals("com.pelmezo.cleanmst.internal.simple");
            }

            // States 1 and 3 hide the logo and build the temperature header. States 2 and 4 show a
            // text and icon and hide the temperature picture. -1 matches no case and leaves the
            // head as inflated.
            switch (displayState) {
                case 1:
                case 3:
                    headLogo.setVisibility(View.GONE);
                    initFloatView(temperature);
                    break;
                case 4:
                    headLogo.setText(R.string.cpu_coll_down_cpu);
                    headLogo.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.cpu_no_temp_icon, 0, 0);
                    headTempPic.setVisibility(View.GONE);
                    break;
                case 2:
                    headLogo.setText(R.string.cpu_device_running_slow);
                    headLogo.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.cpu_blcok_icon, 0, 0);
                    headTempPic.setVisibility(View.GONE);
                    break;
            }
            // Only state 2 gets the boost icon and title. Every other value, -1 included, gets the
            // snowflake button and the cooler title.
            if (displayState == 2) {
                buttonIcon.setImageResource(R.drawable.boost_button_icon_boost);
                this.titleBar.setTitleName(R.string.boost_main_act_title);
            } else {
                buttonIcon.setImageResource(R.drawable.cpu_button_snow);
                buttonIcon.setBackgroundResource(R.drawable.common_button_round_blue_selector);
                this.titleBar.setTitleName(R.string.cpu_cooler);
            }
            cleanButton.setOnClickListener(this);

            // Presses the button automatically after 1 s. The pending post is cancelled in onPause()
            // and when the button is tapped.
            CleanApplication.postDelayed(autoClickTask, 1000L);
        } else {
            // 直接跳回首页
            navigator.replaceFragment(this);
            Context context = hostContext;
            HandlerThread handlerThread = CleanApplication.workerThread;

            // When the navigator is CpuActivityController, the replace call above finishes the
            // activity. The app's own launch intent is then started with FLAG_ACTIVITY_CLEAR_TOP.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.pelmezo.cleanmst");
            if (intent != null) {
                intent.setPackage(null);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration here is undone in onDetach(); onEventMainThread receives events only between the
        // two.
        CleanApplication.eventBus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CleanApplication.eventBus.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending auto press is dropped once the screen pauses. Nothing posts it again on
        // resume.
        CleanApplication.mainHandler.removeCallbacks(autoClickTask);
    }

    @Override
    public void onBackClicked() {
        finishActivityIfEmpty();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // onActivityCreated runs after this and uses every view looked up here, so these
        // assignments must succeed first.
        titleBar = (CommonTitle) findViewInRoot(R.id.title);
        cleanButton = (CommonRoundButton) findViewInRoot(R.id.btn);
        cleanButton.setText(CleanApplication.getAppContext().getString(R.string.finish_page_card_clean_1_btn));
        buttonIcon = (ImageView) findViewInRoot(R.id.common_round_button_icon);
        headContainer = findViewInRoot(R.id.head_container);
        AutoStartUtil.padHeightWithStatusBar(headContainer);

        headLogo = (TextView) findViewInRoot(R.id.head_logo);
        headTempPic = (ImageView) findViewInRoot(R.id.head_temp_pic);
        listView = (FloatingGroupExpandableListView) findViewInRoot(R.id.floating_listView);
        View listHead = LayoutInflater.from(hostContext).inflate(R.layout.fragment_clean_main_head_for_space, listView, false);
        listView.setGroupIndicator(null);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollViewStub = (ViewStub) findViewInRoot(R.id.scrollview);
        blankPlace = findViewInRoot(R.id.blank_place);
        ListCoverView coverView = (ListCoverView) findViewInRoot(R.id.cpu_main_top);

    }

    @Override
    public void onClick(View v) {

        //点击切换摄氏度还是华氏度
        if (floatTitleView != null && (v.equals(floatTitleView.getTextParentView()) || v.equals(floatTitleView.getTextViewNumber()) || v.equals(floatTitleView.getTextViewUnit()))) {
            // Example: unitIndex 1 becomes 2, and the modulo wraps it to 0, selecting unit 1
            // again.
            ++unitIndex;
            unitIndex %= temperatureUnits.length;
            AppPrefs prefs = AppConfig.instance.prefs;
            int unit = temperatureUnits[unitIndex];
            // The unit is written only when it differs from the stored one, to both the in-memory
            // settings and storage, and then TemperatureUnitChangedEvent is posted. The header
            // redraws either way.
            if (unit != 0 && !CpuTempUtils.isSameLevel(prefs.config.getTemperatureUnit(), unit)) {
                prefs.config.settings.put("key_temperature_unit", CpuTempUtils.temperatureUnitSuffix(unit));
                prefs.storage.saveSetting("key_temperature_unit", CpuTempUtils.temperatureUnitSuffix(unit));
                TemperatureUnitChangedEvent unitEvent = new TemperatureUnitChangedEvent();
                CleanApplication.eventBus.post(unitEvent);
            }
            updateHeader(cpuState.temperature);
        } else if (v.equals(cleanButton)) {
            TimeInfo timeInfo = new TimeInfo();
            timeInfo.hour = "c000_cpujw_an_cli";
            Analytics.sendTimeInfo(timeInfo);
            CleanApplication.mainHandler.removeCallbacks(autoClickTask);
            BoostManager.instance.logBoostMode(true);
            // The boost acts on appList as onActivityCreated filled it.
            BoostManager.instance.createCurrentMode().boost(appList);
            int unitFlags = AppConfig.instance.prefs.getTemperatureUnit();
            Temperature temperature = cpuState.temperature;
            // originalTemp is the snapshot temperature in the preferred unit, truncated to an int.
            temperature.convertTo(unitFlags);
            int originalTemp = (int) temperature.value;

            int estimatedTemp = 1;
            if (cpuState.needsConversion()) {
                // A converted snapshot flagged 4 skips the cooling animation. It opens
                // CpuLagAnimActivity, adding NEW_TASK when the context is not an Activity, clears
                // the manager's result and cache, and returns without scheduling a report.
                if (CpuTempUtils.isSameLevel(cpuState.unitFlags, 4)) {
                    CpuAnimLauncher.getInstance();
                    Context context = hostContext;
                    Intent intent = new Intent(context, CpuLagAnimActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    CpuStateManager stateManager = CpuStateManager.instance;
                    stateManager.currentResult = null;
                    stateManager.clearCache();
                    Analytics.sendClick("cpu_spe_cli");
                    return;
                } else {
                    estimatedTemp = defaultLevel;
                }
            } else {
                // Unconverted snapshots pick the estimate from the total divided by 1024: up to
                // 200 gives 1, above 200 up to 300 gives 2, and above 300 gives 3. Example: 256000
                // / 1024 = 250 gives 2.
                long totalMemInGB = totalRunningMemory / 1024;
                if (totalMemInGB > 200) {
                    estimatedTemp = (200 < totalMemInGB && totalMemInGB <= 300) ? 2 : 3;
                }
            }
            int estimatedCoolValue = calcCooledValue(estimatedTemp, unitFlags);

            // The animation runs from originalTemp down to this value. Example: 40 minus a cooled
            // value of 2 gives 38.
            int afterCooledValue = originalTemp - estimatedCoolValue;
            CpuAnimLauncher.getInstance().startCleanAnim(hostContext,
                originalTemp, afterCooledValue, unitFlags);

            scheduleCoolingReport(originalTemp, afterCooledValue);
        }

    }

    /**
     * Builds a Temperature from the estimate in the given unit and converts it to the preferred
     * unit. onClick passes the preferred unit itself, so both conversions target the same unit.
     */
    public final int calcCooledValue(int conditionType, int unitFlags) {
        Temperature temperature = new Temperature(conditionType, unitFlags);
        temperature.convertTo(unitFlags);
        temperature.convertTo(AppConfig.instance.prefs.getTemperatureUnit());
        return (int) temperature.value;
    }


    /**
     * After 3 s the clean animation is ended. If the launcher's last clean was under 3 s ago, a
     * CleanResetTask is posted for the rest of that time; otherwise TaskState is posted and
     * cleaning is cleared. Example: a diff of 1200 ms posts the task after 1800 ms.
     */
    public final void scheduleCoolingReport(final int originalTemp, final int afterCooledTemp) {
        CleanApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                CpuAnimLauncher launcher = CpuAnimLauncher.getInstance();
                long now = System.currentTimeMillis();
                long diff = now - launcher.lastCleanTime;
                if (diff < 3000L) {
                    CleanResetTask task = new CleanResetTask(launcher);
                    CleanApplication.postDelayed(task, 3000L - diff);
                } else {
                    TaskState event = new TaskState();
                    CleanApplication.eventBus.post(event);
                    launcher.cleaning = false;
                }
            }
        }, 3000L);

        int unitFlags = AppConfig.instance.prefs.getTemperatureUnit();
        CpuStateManager stateManager = CpuStateManager.instance;
        // 换算成摄氏度保存
        float celsius = Math.abs((float) afterCooledTemp);
        // Unit 1 is kept as is. Unit 2 uses (F - 32) / 1.8, so 104 gives 40. Unit 3 subtracts
        // 273.15, and any other unit throws. Because of Math.abs, a negative input is handled as
        // its magnitude.
        if (unitFlags != 1) {
            if (unitFlags == 2) {
                celsius = (celsius - 32.0F) / 1.8F;
            } else {
                if (unitFlags != 3) {
                    throw new IllegalStateException("new unit?");
                }
                celsius -= 273.15F;
            }
        }
        // The cast truncates toward zero, so 37.8 is saved as 37.
        stateManager.prefs.putInt("key_cpu_temp_after_cooling", (int) celsius);

        int level = CpuMonitor.getCpuLevel(cpuState.unitFlags, originalTemp, CpuStateManager.instance.isCooling());
        Analytics.sendValue("cpu_coo_suc", String.valueOf(level));

        // Reset only after getCpuLevel, which takes isCooling() as an input.
        CpuStateManager.instance.resetCooling();
    }

    /**
     * Fakes a press of the clean button. A down event is posted now and an up event 300 ms later,
     * both at the button's centre, so the button sees a complete tap.
     */
    public Runnable autoClickTask = new Runnable() {
        @Override
        public void run() {
            TouchDownRunnable touchDownTask = new TouchDownRunnable(CpuCoolerFragment.this, cleanButton);
            CleanApplication.mainHandler.post(touchDownTask);

            TouchUpRunnable touchUpTask = new TouchUpRunnable(CpuCoolerFragment.this, cleanButton);
            CleanApplication.postDelayed(touchUpTask, 300L);
        }
    };

    public void onEventMainThread(ScanState event) {
        // When isAdded() holds, a ScanState event leaves this screen through the controller.
        if (isAdded()) {
            navigator.replaceFragment(this);
        }
    }

    /**
     * Returns early until the fragment is added and the header stub is inflated. It shows the
     * value in the preferred unit, then converts to Celsius to pick a suggestion. Flags 4, 2 and 3
     * give issue texts; otherwise the temperature level picks one, with level 4 and unknown levels
     * both giving the cooler text. A null cpuState gives an empty string.
     */
    public final void updateHeader(Temperature temperature) {
        if (!isAdded()) {
            return;
        }
        if (floatTitleView == null) {
            return;
        }
        temperature.convertTo(AppConfig.instance.prefs.getTemperatureUnit());
        floatTitleView.numberTextView.setText(String.valueOf((int) temperature.value));
        floatTitleView.unitTextView.setText(CpuTempUtils.temperatureUnitSuffix(temperature.unit));
        String suggestion;
        temperature.toCelsius();
        int cpuTempLevel;
        Context context = getActivity();
        if (cpuState == null) {
            suggestion = "";
        } else {
            int flags = cpuState.unitFlags;
            if (CpuTempUtils.isSameLevel(4, flags)) {
                suggestion = context.getString(R.string.cpu_issue_type_heavily_occupied);
            } else if (CpuTempUtils.isSameLevel(2, flags))
                {
                suggestion = context.getString(R.string.cpu_issue_type_temp_increasing_rapidly);
            } else if (CpuTempUtils.isSameLevel(3, flags))
                {
                suggestion = context.getString(R.string.cpu_issue_type_temp_overheated);
            } else {
                Temperature temperature1 = cpuState.temperature;
                cpuTempLevel = CpuTempUtils.getTempLevel(temperature1);
                if (CpuTempUtils.isSameLevel(1, cpuTempLevel)) {
                    suggestion = context.getString(R.string.cpu_temp_well);
                } else if (CpuTempUtils.isSameLevel(2, cpuTempLevel)) {
                    suggestion = context.getString(R.string.cpu_temp_hot);
                } else if (CpuTempUtils.isSameLevel(3, cpuTempLevel)) {
                    suggestion = context.getString(R.string.cpu_temp_overheated);
                } else if (CpuTempUtils.isSameLevel(4, cpuTempLevel)) {
                    suggestion = context.getString(R.string.cpu_temp_cooler);
                } else {
                    suggestion = context.getString(R.string.cpu_temp_cooler);
                }
            }
        }
        floatTitleView.suggestTextView.setText(suggestion);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // onViewCreated() inflates with hostContext, so it must be set here before onViewCreated() runs.
        hostContext = getActivity();
        return rootView = inflater.inflate(R.layout.fragment_cpu_layout, group, false);
    }
}
