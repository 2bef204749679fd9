/*
 * Shows the boost result page. Once the activity exists, it loads the running-app list stored in
 * DataStore. When the animation scene starts, it either runs a boost through BoostManager (for
 * subscribers) or schedules a purchase screen. Four event-bus listeners are registered in
 * onViewCreated and dropped in onDestroyView. The freed-memory listener sums the freed memory,
 * starts the text and animation tasks, and after a configured delay swaps the animation for the
 * result view and builds the ad presenter. pageFinished is shared by that delayed task and
 * onAppsRestarted, so only the first of them starts the entrance animation. Teardown cancels the
 * animators and, if a boost ran, saves its time and a random protect count.
 */
package app.boost.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ad.model.TypedAdModel;
import app.ads.events.load.ItemList;
import app.ads.events.load.LoaderStub;
import app.ads.events.load.VisibleFlag;
import app.ads.fullpage.BoostTask;
import app.analytics2.ProcessWhitelist;
import app.anim.scene.AnimController;
import app.anim.scene.AnimListener;
import app.billing.BillingManager;
import app.boost.BoostManager;
import app.boost.BoostProtector;
import app.boost.RunningAppRestarter;
import app.boost.done.BoostDoneHolder;
import app.boost.done.anim.AnimStepOneTask;
import app.boost.done.anim.AnimStepTwoTask;
import app.boost.done.anim.BoostAnimView;
import app.boost.done.effect.StartTextAnimationTask;
import app.boost.done.effect.TextScene;
import app.config.AppConfig;
import app.data.DataStore;
import app.event.bus.EventRegistry;
import app.event.bus.MainThreadEventListener;
import app.lifecycle.AppRuntime;
import app.model.flags.EnabledFlag;
import app.model.flags.ItemListHolder;
import app.startup.util.AutoStartUtil;
import app.stats.Analytics;
import app.stats.SessionTracker;
import app.stats.SpeedStatsTracker;
import app.stats.event.StatEvent;
import app.stats.event.TimeInfo;
import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;
import app.ui.common.DelayedReadyFlag;
import app.ui.common.StatsTracker;
import app.ui.expandlist.RunningAppInfo;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import memory.boost.accessibility.AccessibilityGuideFloatWindow;
import memory.boost.accessibility.BoostAccessibilityService;
import memory.boost.accessibility.SettingsFragmentValidator;
import c.g.a.g.d.t.w.rocket.LoadingPage;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.activity.MainActivity;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.functions.boost.boosting.BoostDoneAnimViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 智能加速界面。
 */
public class BoostDoneFragment
        extends ContentFragment
        implements CommonTitle.OnBackListener, AnimListener, BoostDoneHolder.BoostDoneListener, RunningAppRestarter.RestartListener
{

    public CommonTitle titleBar;
    public BoostDoneHolder boostDoneView;
    public BoostDoneAnimViewHolder animViewHolder;
    public AnimController animView;

    public BoostAnimView boostAnimPresenter;
    public TextScene cleanTaskRunner;
    public LoadingPage animScene;

    /**
     * 广告部分
     */
    public BoostTask tipPresenter;

    /**
     * Takes the enabled flag of the event that made this page open EnableSuperFragment.
     */
    public boolean openedByBoostDone = false;

    public RunningAppRestarter scanTask;
    public List<RunningAppInfo> runningApps;
    public List<RunningAppInfo> pendingApps;

    /**
     * When true, the next onResume either boosts (for subscribers) or opens MainActivity, then
     * clears the flag so this happens once.
     */
    public boolean needsBoostOnResume;
    public boolean boostStarted = false;
    /**
     * Set by whichever path first shows the result view, either the delayed task or an empty
     * restart result, so the other path skips it.
     */
    public boolean pageFinished = false;
    public boolean guiCardReported = false;
    // 退出时是否返回首页
    public boolean backToHome = false;

    /**
     * Highest remaining-app count shown so far; the tips are redrawn only when a larger count
     * arrives.
     */
    public int lastAppCount = 0;
    /**
     * Built with 3000 ms and rescheduled on every resume; while its ready flag is false, back
     * presses are absorbed without leaving the page.
     */
    public final DelayedReadyFlag rateLimiter = new DelayedReadyFlag(3000L);
    public final SessionTracker timerTask = new SessionTracker(1);
    public final SpeedStatsTracker pageStatTracker = new SpeedStatsTracker();
    /**
     * Set only after a subscribed boost has started; onDestroyView then saves the boost time and
     * protect count.
     */
    public boolean shouldRecordBoost;
    public final EventRegistry eventRegistry = new EventRegistry();

    public BoostDoneFragment(FragmentNavigator navigator) {
        super(navigator);
    }

    public final MainThreadEventListener<EnabledFlag> boostFinishedListener = new MainThreadEventListener<EnabledFlag>() {
        @Override
        public void onEventMainThread(EnabledFlag event) {
            // Skips events that arrive while the fragment is not attached, because navigation and
            // getString need an activity.
            if (!isAdded()) {
                return;
            }

            SettingsFragmentValidator.settingsVersion = 1;
            SettingsFragmentValidator.mode = 2;
            SettingsFragmentValidator.instance.isValid = true;
            Bundle arg = new Bundle();
            // Tells EnableSuperFragment that it was opened from this result page.
            arg.putBoolean("extra_key_is_open_by_boost_done_page", true);

            navigator.navigateTo(BoostDoneFragment.this, EnableSuperFragment.class, arg);

            openedByBoostDone = event.enabled;
        }
    };

    public final MainThreadEventListener<ItemListHolder> appListListener = new MainThreadEventListener<ItemListHolder>() {
        @Override
        public void onEventMainThread(ItemListHolder event) {
            pendingApps = event.items;
        }
    };

    public final MainThreadEventListener<ItemList> memoryFreedListener = new MainThreadEventListener<ItemList>() {
        @Override
        public void onEventMainThread(ItemList event) {
            // 算一下本次总释放内存量
            long freed = 0;
            for (RunningAppInfo info : event.items) {
                freed += info.memory;
            }

            cleanTaskRunner.post(new StartTextAnimationTask(cleanTaskRunner, freed));

            // If the app was in the foreground recently, a fixed "optimized just now" text
            // replaces the freed size.
            boostDoneView.setSizeText(
                    AutoStartUtil.isForegroundRecently() ? getString(R.string.optimized_just_now)
                            : formatFreedSize(BoostDoneFragment.this, freed));

            if (getActivity() != null) {
                boostDoneView.setTipsText(getActivity().getString(R.string.app_manager_freed));
            }

            BoostAnimView scene = boostAnimPresenter;
            formatFreedSize(BoostDoneFragment.this, freed);
            scene.post(new AnimStepOneTask(scene));

            if (getActivity() != null) {
                scene = boostAnimPresenter;
                getActivity().getString(R.string.app_manager_freed);

                scene.post(new AnimStepTwoTask(scene));

            }

            // The delay comes from config, defaulting to 5000 ms, and becomes 0 after a recent
            // foreground so the result shows at once.
            long ms = AppConfig.instance.store.getLong("key_ab_http_boost_done_time",
                    5000L);
            if (AutoStartUtil.isForegroundRecently()) {
                ms = 0;
            }
            CleanApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops here if onAppsRestarted already showed the result, so the entrance
                    // animation does not start a second time.
                    if (pageFinished) {
                        return;
                    }

                    // This runnable may fire after the activity or this fragment's view has gone
                    // away. Views are touched only while both are still alive.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()
                            || getView() == null) {
                        return;
                    }

                    pageFinished = true;
                    boostDoneView.startEntranceAnimation();

                    animViewHolder.setVisibility(View.GONE);

                    // The ad presenter is created only once per fragment and is then reused;
                    // onStop and onDestroyView act on it only when it exists.
                    if (tipPresenter == null) {
                        View rlRoot = findViewInRoot(R.id.rl_root);
                        TypedAdModel typedAdModel = new TypedAdModel(getActivity(), 1);
                        tipPresenter = new BoostTask(getActivity(), rlRoot, typedAdModel, 2, false);
                    }
                }
            }, ms);

            BoostProtector protector = BoostProtector.getInstance();
            protector.markChecked();
        }
    };

    public final MainThreadEventListener<VisibleFlag> cancelListener = new MainThreadEventListener<VisibleFlag>() {
        @Override
        public void onEventMainThread(VisibleFlag event) {
            // A hidden flag cancels the restarter; the null check covers the window after
            // onDestroyView sets scanTask to null.
            if (!event.shown) {
                if (scanTask != null) {
                    scanTask.cancelTask();
                }
            }
        }
    };

    /**
     * Joins the formatted value and its unit with no separator.
     */
    public static String formatFreedSize(BoostDoneFragment fragment, long freed) {
        FormattedSize freedMemory = StorageUtil.formatKilobytes(freed);
        return freedMemory.value + freedMemory.unit.toString();
    }

    /**
     * Subscribers get a logged boost through the current mode over runningApps, plus speed
     * tracking and a flag to record the boost. Everyone else gets PurchaseOpener posted to the
     * background after 2000 ms, and nothing is marked for recording.
     */
    public final void startBoosting() {
        if (BillingManager.instance.isSubscribed()) {
            BoostManager boostManager = BoostManager.instance;
            boostManager.logBoostMode(false);
            boostManager.createCurrentMode().boost(runningApps);
            pageStatTracker.start();
            shouldRecordBoost = true;
        } else {
            AppRuntime.postToBackgroundDelayed(new PurchaseOpener(this), 2000L);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        CommonTitle commonTitle;
        super.onActivityCreated(savedInstanceState);

        titleBar.setTitleName(R.string.boost_main_act_title);
        commonTitle = this.titleBar;
        commonTitle.showBackSignAnimated();

        // The restarter reports back through onAppsRestarted because this fragment is its
        // listener.
        scanTask = new RunningAppRestarter(getActivity());
        scanTask.listener = this;

        List<RunningAppInfo> tasks = (List) DataStore.get("key_to_boost_running_apps");
        // A missing or empty stored list becomes a fresh empty list, so runningApps is never null
        // when boosting.
        if (tasks == null || tasks.size() == 0) {
            tasks = new ArrayList<RunningAppInfo>();
        }
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, or without this key, leaving the page does not reopen the home
            // screen.
            backToHome = args.getBoolean("arg_back_to_home_page", false);
        }
        runningApps = tasks;

        pageStatTracker.mode = 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering first stops later bus events from reaching the views being torn down; the
        // delayed task posted earlier checks getView itself.
        eventRegistry.unregisterAll();

        if (tipPresenter != null) {
            tipPresenter.destroy();
        }

        // Relies on scanTask having been created in onActivityCreated; it is nulled afterward so
        // cancelListener skips it.
        scanTask.cancelTask();
        scanTask = null;

        if (boostDoneView != null) {
            CleanApplication.eventBus.unregister(boostDoneView);
        }

        animViewHolder.progressAnimator.cancel();
        animViewHolder.rotateAnimator.cancel();
        for (BoostDoneAnimViewHolder.StarParticle item : animViewHolder.starParticles) {
            item.image.clearAnimation();
            item.motion.cancel();
        }

        if (shouldRecordBoost) {
            //记录上次智能加速执行的时间。
            AppConfig config = AppConfig.instance;
            config.store.putLong("home_speed_fgm_last_time", System.currentTimeMillis());
            //保存本次加速的保护数（随机值）。
            int killNum = new Random().nextInt(4)+1;
            config.store.putInt("home_speed_protect_num", killNum);
        }
    }

    @Override
    public void onPause() {
        CleanApplication.eventBus.post(new LoaderStub());

        // The session timer started in onAttach is stopped and reported only when the result view
        // holder was built.
        if (boostDoneView != null) {
            timerTask.flag = false;
            timerTask.report();
        }
        super.onPause();
    }

    @Override
    public void onAppsRestarted(List<RunningAppInfo> remaining) {
        if (remaining.size() > 0) {
            if (remaining.size() > lastAppCount) {
                lastAppCount = remaining.size();
                boostDoneView.showBoostedPowerTips(lastAppCount);
            }

            if (!guiCardReported) {
                guiCardReported = true;

                StatEvent statEvent = new StatEvent();
                statEvent.name = "gui_card_act";
                Analytics.reportEvent(statEvent);

                // reset count
                ProcessWhitelist.entries.clear();
                Analytics.setInt("lead_pro_eme", 0);
            }
        } else {
            if (!pageFinished) {
                pageFinished = true;

                boostDoneView.startEntranceAnimation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The subscription is checked again here, so a user who did not subscribe is sent to
        // MainActivity instead of being boosted.
        if (needsBoostOnResume) {
            if (BillingManager.instance.isSubscribed()) {
                startBoosting();
            } else {
                openMainActivity();
            }

            needsBoostOnResume = false;
        }

        // Restarts the back-press delay on every resume, not only the first.
        rateLimiter.schedule();

        // always try dismiss this
        AccessibilityGuideFloatWindow.dismissGuide(false);
    }

    @Override
    public boolean hasBackStackEntries() {
        // Returns true in every path; during the delay nothing else happens, so the first back
        // presses are consumed.
        if (!rateLimiter.ready) {
            return true;
        }

        if (backToHome) { //需要返回首页时，重新打开MainActivity。
            openMainActivity();
        }

        finishActivityIfEmpty();
        return true;
    }

    @Override
    public void finishActivityIfEmpty() {
        // The animation is released before the fragment is replaced.
        animView.release();
        navigator.replaceFragment(BoostDoneFragment.this);
    }

    @Override
    public void onBackClicked() {
        //顶部back 返回箭头点击上报
        StatsTracker.reportBackClick(1);
        // Reopening MainActivity happens before this page is replaced, so home becomes the screen
        // the user sees.
        if (backToHome) { //需要返回首页时，重新打开MainActivity。
            openMainActivity();
        }
        finishActivityIfEmpty();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears a static flag on BoostAccessibilityService when this page is destroyed.
        BoostAccessibilityService.globalActionEnabled = false;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        // The "need anim" preference is written only when the app was not in the foreground
        // recently.
        if (!AutoStartUtil.isForegroundRecently()) {
            AppConfig.instance.store.putBoolean("home_speed_is_need_anim", true);
        }
        cleanTaskRunner = new TextScene(getActivity());

        boostAnimPresenter = new BoostAnimView(getActivity());

        animScene = new LoadingPage(getActivity());
        boostDoneView = new BoostDoneHolder(
                findViewInRoot(R.id.memory_boosting_done_layout), 2, 11
        );
        titleBar = (CommonTitle) findViewInRoot(R.id.memory_boosting_title_layout);
        animViewHolder = new BoostDoneAnimViewHolder(findViewInRoot(R.id.boost_done_ani_layout), getActivity());
        // After a recent foreground, the boosting animation is skipped, the back arrow is shown at
        // once, and a time event is reported; otherwise the animation is shown and the back arrow
        // stays hidden.
        if (AutoStartUtil.isForegroundRecently()) {
            animViewHolder.setVisibility(View.GONE);
            titleBar.setBackSignVisibility(true);
            titleBar.showBackSignAnimated();

            TimeInfo timeInfo = new TimeInfo();
            timeInfo.hour = "f000_ncjs_gnbh_cli";
            Analytics.reportTime(timeInfo);
        } else {
            animViewHolder.setVisibility(View.VISIBLE);
            titleBar.setBackSignVisibility(false);
        }

        titleBar.setOnBackListener(this);
        titleBar.hidePanel();
        animView = (AnimController) findViewInRoot(R.id.memory_boosting_anim_view);

        animView.setAnimScene(animScene);

        boostDoneView.setVisibility(View.VISIBLE);

        // 电池使用时间文字初始化时不显示
        boostDoneView.disableOkButton();
        View powerModeTips = boostDoneView.powerModeTips;
        powerModeTips.setClickable(false);
        powerModeTips.setVisibility(View.INVISIBLE);
        boostDoneView.showBoostedPowerTips(99);

        boostDoneView.callback = this;
        boostDoneView.callback = this;

        // The scene calls onSceneStart when it begins, which is what triggers the boost.
        animScene.listener = this;

        eventRegistry.registerAll(
                boostFinishedListener,
                appListListener,
                memoryFreedListener,
                cancelListener
        );
    }

    public final void openMainActivity() {
        Intent mainIntent = new Intent(getActivity(), MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the front and
        // finishes the activities above it.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("notification_entrance", true);
        startActivity(mainIntent);
    }

    @Override
    public void onSceneStart() {
        // Guards against repeated scene starts, so each fragment instance boosts at most once.
        if (boostStarted) {
            return;
        }

        boostStarted = true;

        startBoosting();
    }

    @Override
    public void onSceneStop() {
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Reports the speed tracker's stop with code 3 when the fragment leaves its activity.
        pageStatTracker.reportStop(3);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // start timer
        timerTask.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_normal_boost_done, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (tipPresenter != null) {
            tipPresenter.stop();
        }
    }
}
