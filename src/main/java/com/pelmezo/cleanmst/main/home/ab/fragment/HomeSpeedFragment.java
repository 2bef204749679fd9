/*
 * Drives the home speed tab, which shows a RAM dial, battery level, running-process count and CPU
 * temperature, and sends taps to the boost, boost-page or cooling screens. refreshData reads the
 * CPU, battery and memory sources into the shared fields. updateDial draws those fields scaled by
 * an animation fraction from 0 to 1, and dialAnimator feeds that fraction in. showProgressBar
 * resets the dial to zero and starts the app scanner, and runningApps and whitelistApps decide the
 * cleanable-RAM figure and the process count. The listener for finished cleans is registered in
 * onCreate and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.pelmezo.cleanmst.main.home.ab.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.fullpage.FullPageAdManager;
import app.config.AppConfig;
import app.data.DataStore;
import app.event.bus.MainThreadEventListener;
import app.analytics2.ProcessCleaner;
import app.ui.expandlist.RunningAppInfo;
import app.ad.manager.AdManager;
import app.ad.event.AdRewardEvent;
import app.startup.util.AutoStartUtil;
import app.battery.BatteryMonitor;
import app.boost.AppListLoader;
import app.boost.BoostManager;
import app.boost.BoostProtector;
import com.cleaner.app.function.boost.event.BoostStartedEvent;
import app.cputemp.CpuTempItem;
import app.cpu.temp.CpuTempUtils;
import cleaner.main.app.functions.clean.event.CleanFinishedEvent;
import app.ui.ratedialog.CleanModel;
import app.cpu.monitor.CpuStateManager;
import app.cpu.cooling.ui.CpuCoolerFragment;
import app.monitor.model.ProcessInfo;
import app.monitor.model.ProcessSnapshot;
import app.monitor.model.Temperature;
import app.feedback.FeedbackLauncher;
import app.home.card.state.CardState;
import app.home.fragment.BaseFragment;
import app.home.fragment.ScanListener;
import app.report.ReportHelper;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import app.storage2.flags.FeatureFlags;
import app.storage2.log.Logger;
import app.stats.event.TimeInfo;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.AnimatorObject;
import com.pelmezo.cleanmst.core.common.ui.ZoomFrameLayout;
import com.pelmezo.cleanmst.core.common.ui.ZoomLinearLayout;
import com.pelmezo.cleanmst.functions.boost.activity.AccessibilityBoostAidActivity;
import com.pelmezo.cleanmst.functions.boost.activity.BoostMainActivity;
import com.pelmezo.cleanmst.functions.boost.activity.NormalBoostDoneActivity;
import com.pelmezo.cleanmst.functions.boost.activity.RootBoostingActivity;
import com.pelmezo.cleanmst.main.home.ab.view.ArcView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class HomeSpeedFragment extends BaseFragment implements View.OnClickListener {
    public static final int INITIAL_PROGRESS = 0;
    public ArcView layoutArc;
    public ArcView backgroundArc;
    public ArcView progressArc;
    public TextView ramOccupiedTv;
    public TextView percentNumTv;
    public TextView percentContentTv;
    public TextView freeUpContentTv;
    public Button boostButton;
    public TextView batteryTv;
    public TextView processTv;
    public TextView temperatureTv;
    public ZoomLinearLayout batteryLayout;
    public TextView batteryValueTv;
    public ZoomLinearLayout processLayout;
    public TextView processValueTv;
    public ZoomLinearLayout temperatureLayout;
    public TextView temperatureValueTv;
    public ZoomLinearLayout detectLayout;
    public ZoomFrameLayout centerLayout;
    public RelativeLayout progressBarLayout;
    public GifImageView temperatureLock;
    public ViewGroup temperatureLockLayout;
    public ViewGroup feedbackEntranceLayout;
    public TextView feedbackTv;

    /**
     * Cached results of refreshData, which updateDial and the click handlers read between
     * refreshes.
     */
    public int batteryPercent;
    public int usedRamPercent;
    /**
     * Sum of the memory of running apps that also appear in whitelistApps, scaled by 1024 in
     * refreshData.
     */
    public long cleanableRam;
    /**
     * Holds ProcessCleaner's available-memory figure times 1024, not a used amount, so totalRam -
     * usedRam is the part treated as used.
     */
    public long usedRam;
    public long totalRam;
    public CpuTempItem speedModel;
    public Temperature dialData;
    public List<RunningAppInfo> runningApps = new ArrayList<>();
    public List<RunningAppInfo> whitelistApps = new ArrayList<>();
    /**
     * Fraction of RAM shown as used on the dial, from 0 up to the 0.95 cap kept by refreshData and
     * updateDial.
     */
    public float usedRamRatio;
    public AppListLoader scanner;
    public CleanModel eventHelper;

    /**
     * Hides the loading overlay before the isAdded check, so the overlay is hidden even when the
     * fragment is detached and the dial is not redrawn.
     */
    public AnimatorObject dialAnimator = new AnimatorObject() {
        public void setInterpolated(float interpolated) {
            progressBarLayout.setVisibility(View.GONE);
            if (!isAdded()) {
                return;
            }
            updateDial(interpolated);
        }
    };

    /**
     * Hides the temperature lock whenever a clean finishes; the event bus delivers this on the
     * main thread, so touching views here is allowed.
     */
    public MainThreadEventListener<CleanFinishedEvent> cleanEventListener = new MainThreadEventListener<CleanFinishedEvent>() {
        @Override
        public void onEventMainThread(CleanFinishedEvent event) {
            hideTemperatureLock();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.home_speed_fgm;
    }

    @Override
    public void initViews() {
        layoutArc = (ArcView) findView(R.id.home_acr_layout_bg);
        backgroundArc = (ArcView) findView(R.id.home_acr_bg);
        progressArc = (ArcView) findView(R.id.home_acr_progress);

        ramOccupiedTv = (TextView) findView(R.id.tv_ram_occupied);
        percentNumTv = (TextView) findView(R.id.s_fgm_percent_num_tv);
        percentContentTv = (TextView) findView(R.id.s_fgm_percent_content_tv);
        freeUpContentTv = (TextView) findView(R.id.home_free_up_content_tv);
        batteryTv = (TextView) findView(R.id.home_battery_tv);
        processTv = (TextView) findView(R.id.home_process_tv);
        temperatureTv = (TextView) findView(R.id.home_temperature_tv);

        batteryLayout = (ZoomLinearLayout) findView(R.id.home_battery_layout);
        batteryValueTv = (TextView) findView(R.id.home_battery);
        processLayout = (ZoomLinearLayout) findView(R.id.home_process_layout);
        processValueTv = (TextView) findView(R.id.home_process);
        temperatureLayout = (ZoomLinearLayout) findView(R.id.home_temperature_layout);
        temperatureValueTv = (TextView) findView(R.id.home_temperature);
        detectLayout = (ZoomLinearLayout) findView(R.id.home_detect_layout);
        centerLayout = (ZoomFrameLayout) findView(R.id.home_center_layout);

        temperatureLock = (GifImageView) findView(R.id.home_temperature_lock);
        temperatureLockLayout = (ViewGroup) findView(R.id.home_temperature_lock_layout);
        progressBarLayout = (RelativeLayout) findView(R.id.home_progress_bar_layout);

        feedbackEntranceLayout = (ViewGroup) findView(R.id.layout_feedback_entrance);
        feedbackTv = (TextView) findView(R.id.tv_feedback);
        boostButton = (Button) findView(R.id.btn_boost);

        batteryLayout.setOnClickListener(this);
        processLayout.setOnClickListener(this);
        temperatureLayout.setOnClickListener(this);
        detectLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);

        layoutArc.setArcWidth(5);
        layoutArc.setColor(getResources().getColor(R.color.home_speed_dial_circle_bg));
        layoutArc.setDrawAll(true);
        backgroundArc.setArcWidth(12);
        backgroundArc.setColor(getResources().getColor(R.color.home_speed_dial_acr_bg));
        // background arc covers 99 of 100 steps of the dial
        backgroundArc.maxProcess = 100;
        float max = 100;
        backgroundArc.sweepAngle = 99 / max * 300.0f;
        backgroundArc.stepAngle = 1 / max * 300.0f;
        backgroundArc.postInvalidate();
        progressArc.setArcWidth(12);
        progressArc.setColor(getResources().getColor(R.color.home_speed_dial_color));
        // Placeholder position; updateDial replaces it as soon as the dial animates.
        progressArc.setCurProcess(55);
        feedbackEntranceLayout.setVisibility(View.GONE);

        refreshData();
        showProgressBar();

        Context context = CleanApplication.getAppContext();
        boostButton.setText(context.getString(R.string.boost_phone_now));
        batteryValueTv.setText(context.getString(R.string.battery));
        processValueTv.setText(context.getString(R.string.process));
        temperatureValueTv.setText(context.getString(R.string.temperature));
        ramOccupiedTv.setText(context.getString(R.string.ram_occupied));
        feedbackTv.setText(getString(R.string.menu_feedback));
        String free = StorageUtil.formatSizeDecimal(cleanableRam).toString();
        // Same formula as refreshData, e.g. 512 MB cleanable of 4096 MB total gives 12%.
        String percent = String.valueOf((int) ((float) cleanableRam / totalRam * 100)) + "%";
        freeUpContentTv.setText(AutoStartUtil.isForegroundRecently() ?
                getString(R.string.reached_the_best_state) : getString(R.string.speed_fgm_content, free, percent));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CleanApplication.eventBus.register(cleanEventListener);
        eventHelper = new CleanModel();
        // The scanner reports back through ScanListener, which holds a reference to this fragment.
        scanner = new AppListLoader(getActivity());
        scanner.listener = new ScanListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CleanApplication.eventBus.unregister(cleanEventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
        // One-shot flag: when it is set, it is cleared and the animation runs even if the app was
        // in the foreground recently; otherwise a recent foreground visit skips the re-animation
        // and the lock reset.
        boolean isNeedAnim = AppConfig.holder.store.getBoolean("home_speed_is_need_anim", false);
        if (isNeedAnim) {
            AppConfig.holder.store.putBoolean("home_speed_is_need_anim", false);
        } else {
            if (AutoStartUtil.isForegroundRecently()) {
                return;
            }
        }
        showProgressBar();
        hideTemperatureLock();
    }

    public final void showProgressBar() {
        if (!isAdded()) {
            return;
        }
        // Skips while a scan is already running, so repeated resumes don't start overlapping
        // loads.
        if (scanner.loading) {
            return;
        }
        progressBarLayout.setVisibility(View.VISIBLE);
        // Draws the dial at zero so the animation starts from an empty state.
        updateDial(0f);
        scanner.loadApps();
    }

    public final void refreshData() {
        if (!isAdded()) {
            return;
        }
        CpuStateManager.instance.updateCurrentResult();
        ProcessSnapshot result = CpuStateManager.instance.getCurrentResult();
        int unitFlag = result.unitFlags;
        Temperature temperature = result.temperature;
        boolean isHot = CpuStateManager.instance.isCooling();

        String procPkg = null;
        int procCpu = 0;
        // The top CPU process is used only when the snapshot needs conversion and has at least one
        // item; otherwise the model gets a null package and 0%.
        if (result.needsConversion()) {
            List<ProcessInfo> topProcList = result.items;
            if (topProcList.size() > 0) {
                ProcessInfo proc = topProcList.get(0);
                procPkg = proc.packageName;
                procCpu = proc.cpuPercent;
            }
        }

        //CPU 最高应用名称、占用比信息
        speedModel = new CpuTempItem(unitFlag, temperature, procPkg, procCpu, isHot);
        // Despite its name, the field holds the configured temperature unit, which convertTo uses
        // to express the temperature that the dial and texts show.
        usedRamPercent = AppConfig.holder.config.getTemperatureUnit();
        dialData = speedModel.cpuInfo.convertTo(usedRamPercent);
        batteryPercent = BatteryMonitor.instance.getPowerLevel();
        ProcessCleaner processCleaner = ProcessCleaner.getInstance(getActivity());
        usedRam = processCleaner.getAvailMemory() * 1024;
        totalRam = processCleaner.getTotalMemory() * 1024;
        if (AutoStartUtil.isForegroundRecently()) {
            // Simplifies to totalRam - usedRam / 2 in long arithmetic: with 4000 total and 1000
            // available, usedRam becomes 3500, which shrinks the share shown as used.
            usedRam = totalRam - (totalRam - (totalRam - usedRam)) / 2;
        }
        // Without the adjustment above, 1000 available of 4000 gives a ratio of 0.25 and
        // usedRamRatio 0.75; with it, 3500 / 4000 gives 0.875 and 0.125.
        processCleaner.ratio = (float) usedRam / totalRam;
        usedRamRatio = 1 - processCleaner.ratio;

        cleanableRam = 0;
        // Each running app is counted at most once, because the inner loop breaks at the first
        // whitelist entry with the same prefKey, and apps with no positive memory add nothing. If
        // either list is null, cleanableRam stays 0.
        if (whitelistApps != null && runningApps != null) {
            Logger.log("qmt", "not null");
            for (RunningAppInfo runningApp : runningApps) {
                for (RunningAppInfo whiteApp : whitelistApps) {
                    if (whiteApp.prefKey.equals(runningApp.prefKey)) {
                        if (runningApp.memory > 0) {
                            //计算总的可以清理的空间
                            cleanableRam += runningApp.memory;
                        }
                        break;
                    }
                }
            }
            // The multiplication happens once, after the loop, so each memory value is scaled
            // exactly once.
            cleanableRam = cleanableRam * 1024;
        }

        if (AutoStartUtil.isForegroundRecently()) {
            // After a recent foreground visit the used share is raised by 0.1 but capped at 0.95,
            // so 0.125 becomes 0.225 and 0.9 becomes 0.95.
            usedRamRatio = (float) (usedRamRatio + 0.1);
            if (usedRamRatio >= 0.95) {
                usedRamRatio = 0.95f;
            }
        }
        String free = StorageUtil.formatSizeDecimal(cleanableRam).toString();
        int percent = (int) ((float) cleanableRam / totalRam * 100);
        Context context = CleanApplication.getAppContext();
        String percentString = String.valueOf(percent) + "%";
        freeUpContentTv.setText(AutoStartUtil.isForegroundRecently() ? context.getString(R.string.reached_the_best_state) :
                context.getString(R.string.speed_fgm_content, free, percentString));
        // Shows the real value at once; the animation later recomputes this text from the same
        // dialData.
        temperatureTv.setText((int) dialData.value + CpuTempUtils.temperatureUnitSuffix(dialData.unit));
        batteryTv.setText(batteryPercent + "%");
    }

    public final void updateDial(float interpolated) {
        // Applies the cap again because usedRamRatio is a public field that can change between
        // refreshData and an animation frame.
        if (usedRamRatio >= 0.95) {
            usedRamRatio = 0.95f;
        }
        // Percent grows with the animation fraction, e.g. fraction 0.5 and ratio 0.75 give (int)
        // 37.5 = 37.
        int percent = (int) ((interpolated * 100) * usedRamRatio);
        percentNumTv.setText(String.valueOf(percent));
        // Animates the used amount from 0 up to totalRam - usedRam, the part that is not
        // available.
        String used = StorageUtil.formatSizeDecimal((long) (interpolated * (totalRam - usedRam))).toString();
        String total = StorageUtil.formatSizeDecimal(totalRam).toString();
        percentContentTv.setText(used + "/" + total);
        // Color and button background are only re-set when the percent changes, so frames with an
        // unchanged value skip the resource lookups.
        if (progressArc.getCurProcess() != percent) {
            progressArc.setCurProcess(percent);
            // At 70 or more the arc turns red and the detect button gets the red background; below
            // 70 both return to the normal speed style.
            if (percent >= 70) {
                progressArc.setColor(getResources().getColor(R.color.default_red));
                detectLayout.setBackgroundResource(R.drawable.home_red_button);
            } else {
                progressArc.setColor(getResources().getColor(R.color.home_speed_dial_color));
                detectLayout.setBackgroundResource(R.drawable.home_speed_button);
            }
        }
        // Side panels fade in from 0.2 as the fraction grows, and each background gets its own
        // drawable level.
        batteryLayout.setAlpha(0.2f + interpolated);
        batteryLayout.getBackground().setLevel(1);
        processLayout.setAlpha(0.2f + interpolated);
        processLayout.getBackground().setLevel(2);
        temperatureLayout.setAlpha(0.2f + interpolated);
        temperatureLayout.getBackground().setLevel(3);

        int runningAppSize;
        // After a recent foreground visit the count comes from AutoStartUtil instead of the
        // scanned list.
        if (AutoStartUtil.isForegroundRecently()) {
            runningAppSize = AutoStartUtil.getHomeSpeedProtectNum();
        } else {
            runningAppSize = runningApps.size();
        }
        batteryTv.setText((int) (batteryPercent * interpolated) + "%");
        processTv.setText(String.valueOf((int) (runningAppSize * interpolated)));
        int realTemperature = (int) dialData.value;

        int currentTemperature;
        // A negative reading is replaced by a random whole number from 5 to 24 on each frame,
        // while non-negative readings scale with the fraction.
        if (realTemperature >= 0) {
            currentTemperature = (int) (realTemperature * interpolated);
        } else {
            currentTemperature = (int) (Math.random() * 20 + 5);
        }

        temperatureTv.setText(currentTemperature + CpuTempUtils.temperatureUnitSuffix(dialData.unit));
        // The detect button widens from zero to full scale along with the animation.
        detectLayout.setScaleX(interpolated);
    }

    @Override
    public void onClick(View v) {
        // Battery and process taps go to an immediate boost when FeatureFlags.boostAvailable is
        // set and to the boost page otherwise; temperature starts cooling; detect and center
        // always boost. Each branch reports its own tab number and label.
        if (v.equals(batteryLayout)) {
            AppUtils.reportCoolerClick(false, "4");
            if (FeatureFlags.boostAvailable) {
                boost();
            } else {
                openBoostPage(1);
            }
            ReportHelper.reportEventWithValue("c000_speedtab_battery", batteryTv.getText().toString());
            TimeInfo info = new TimeInfo();
            info.event = "c000_ncjs_tab_cli";
            info.tab = "3";
            Analytics.track(info);
            ReportHelper.reportEventWithLabel("c000_speed_fini_new", "2");
        } else if (v.equals(processLayout)) {
            AppUtils.reportCoolerClick(false, "5");
            if (FeatureFlags.boostAvailable) {
                boost();
            } else {
                openBoostPage(1);
            }
            ReportHelper.reportEventWithValue("c000_speedtab_process", processTv.getText().toString());
            TimeInfo info = new TimeInfo();
            info.event = "c000_ncjs_tab_cli";
            info.tab = "4";
            Analytics.track(info);
            ReportHelper.reportEventWithLabel("c000_speed_fini_new", "3");
        } else if (v.equals(temperatureLayout)) {
            AppUtils.reportCoolerClick(false, "1");
            CpuCoolerFragment.startCooling(getActivity());
            ReportHelper.reportEventWithValue("c000_speedtab_temp", temperatureTv.getText().toString());
            TimeInfo info = new TimeInfo();
            info.event = "c000_ncjs_tab_cli";
            info.tab = "5";
            Analytics.track(info);
            ReportHelper.reportEventWithLabel("c000_speed_fini_new", "4");
        } else if (v.equals(detectLayout)) {
            AppUtils.reportCoolerClick(false, "6");
            ReportHelper.reportEvent("c000_speedtab_boostcli");
            TimeInfo info = new TimeInfo();
            info.event = "c000_ncjs_tab_cli";
            info.tab = "2";
            Analytics.track(info);
            ReportHelper.reportEventWithLabel("c000_speed_fini_new", "1");
            boost();
        } else if (v.equals(centerLayout)) {
            AppUtils.reportCoolerClick(false, "3");
            ReportHelper.reportEventWithValue("c000_speedtab_maindial", String.valueOf(progressArc.getCurProcess()));
            TimeInfo info = new TimeInfo();
            info.event = "c000_ncjs_tab_cli";
            info.tab = "1";
            Analytics.track(info);
            ReportHelper.reportEventWithLabel("c000_speed_fini_new", "6");
            boost();
        } else if (v.getId() == R.id.layout_feedback_entrance) {
            // The feedback launcher is created on first use and then reused through its static
            // field.
            if (FeedbackLauncher.sInstance == null) {
                FeedbackLauncher.sInstance = new FeedbackLauncher();
            }
            FeedbackLauncher.sInstance.openFeedback(getActivity());
        }
    }

    public final void boost() {
        if (!isAdded()) {
            return;
        }
        if (runningApps == null) {
            return;
        }

        BoostManager boostManager = BoostManager.instance;
        boostManager.scanCount = 1;
        boostManager.logBoostMode(false);
        // A new list is stored, so later changes to runningApps do not change what was handed off,
        // though the app entries are shared.
        DataStore.put("key_to_boost_running_apps", new ArrayList<>(runningApps));
        int boostMode = boostManager.boostMode;
        Intent intent;
        // Mode 2 opens the accessibility boost, mode 1 the normal done screen, and any other value
        // the root boost. Modes 2 and others record the current available memory in BoostProtector
        // first; mode 1 does not.
        if (boostMode == 2) {
            intent = new Intent(getActivity(), AccessibilityBoostAidActivity.class);
            BoostProtector.getInstance().updateAvailMemory(ProcessCleaner.getInstance(CleanApplication.getInstance()).getAvailableMemory(false));
        } else if (boostMode == 1) {
            intent = new Intent(getActivity(), NormalBoostDoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(getActivity(), RootBoostingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BoostProtector.getInstance().updateAvailMemory(ProcessCleaner.getInstance(CleanApplication.getInstance()).getAvailableMemory(false));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // Bookkeeping, events and the ad load run only after the target activity has been started.
        boostManager.markBoostTime();
        CleanApplication.eventBus.post(new AdRewardEvent());
        CleanApplication.eventBus.post(new BoostStartedEvent());
        AdManager.getInstance();
        FullPageAdManager.getInstance().loadFullPageAd(2, 1);
        // 记录上次飘红的时间点
        AppConfig.holder.store.putLong("home_speed_fgm_red_show_last_time", System.currentTimeMillis());
        // Tells listeners that the card is no longer active, with the number of apps handed to the
        // boost.
        CleanApplication.eventBus.post(new CardState(false, runningApps.size()));
    }

    public void openBoostPage(int scene) {
        Activity activity = getActivity();
        // The dial's used fraction, already capped at 0.95, is passed to the boost page as an
        // extra.
        float percentageOfUsedRam = this.usedRamRatio;
        Intent intent = BoostMainActivity.createIntent(activity, scene);
        intent.putExtra("extra_key_in_used_ram_percentage", percentageOfUsedRam);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    /**
     * Called when a clean finishes and on resumes that re-run the animation.
     */
    public final void hideTemperatureLock() {
        temperatureLockLayout.setVisibility(View.GONE);
    }
}
