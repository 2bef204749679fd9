/*
 * Drives the CPU cooler screen. The constructor binds a CpuAnimContainer scene to the animation
 * view at 60 fps, prepares the title bar, and registers the page plus six listener objects on the
 * application event bus. A TaskState or CounterBean event makes the page unregister itself, show
 * the title bar and call startCooling. startCooling creates a BoostTask and, one second later,
 * starts the done-panel entrance. showBoostDone must run before status events arrive, because the
 * StatusInfo handler uses boostDoneHolder without a null check.
 */
package app.cpu.anim;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.event.bus.MainThreadEventListener;
import app.ads.events.load.ReportStub;
import app.anim.scene.AnimController;
import app.data.DataStore;
import app.boost.done.BoostDoneHolder;
import app.boost.done.effect.EffectColors;
import app.ui.common.StatsTracker;
import app.ui.common.TitleBarHelper;
import app.monitor.bean.CounterBean;
import app.monitor.bean.StatusInfo;
import app.monitor.bean.TaskState;
import app.ads.fullpage.BoostTask;
import app.ad.event.AdClickEvent;
import app.ad.event.AdLoadEvent;
import app.ad.event.AdRewardEvent;
import app.ad.event.AdShowEvent;
import app.ad.event.AdSkipEvent;
import app.ad.model.RewardAdModel;
import app.ad.model.SplashAdModel;
import app.stats.Analytics;
import app.stats.CpuStatsTracker;
import app.ui.base2.ViewWrapper;
import app.stats.event.TimeInfo;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

import de.greenrobot.event.EventBus;

import java.util.Objects;

public class CpuCoolerPage extends ViewWrapper {
    public Context appContext;
    public Activity activity;
    public CpuAnimContainer animScene;
    public AnimController animView;
    public CommonTitle titleBar;
    /**
     * Set by showBoostDone. A value of 3 turns off startCooling and all three stage reports
     * (stages 1, 2 and 3).
     */
    public int boostMode;
    /**
     * Chooses the ad model in startCooling: 3 selects RewardAdModel, and any other value selects
     * SplashAdModel.
     */
    public int sceneType;
    public BoostTask boostTask;
    public BoostDoneHolder boostDoneHolder;
    /**
     * Each listener is its own subscriber, so these stay registered after the page unregisters
     * itself in the TaskState or CounterBean handlers. Only release removes them.
     */
    public final MainThreadEventListener<AdSkipEvent> bgColorListener = new MainThreadEventListener<AdSkipEvent>() {
        @Override
        public void onEventMainThread(AdSkipEvent adSkipEvent) {
            FrameLayout frameLayout = CpuCoolerPage.this.titleBar;
            if (frameLayout != null) {
                frameLayout.setBackgroundColor(EffectColors.accentColor);
            }
        }
    };
    public final MainThreadEventListener<AdRewardEvent> closeListener = new MainThreadEventListener<AdRewardEvent>() {
        @Override
        public void onEventMainThread(AdRewardEvent adRewardEvent) {
            CpuCoolerPage.this.activity.finish();
        }
    };

    public final MainThreadEventListener<ReportStub> stageOneListener = new MainThreadEventListener<ReportStub>() {
        @Override
        public void onEventMainThread(ReportStub ev) {
            if (CpuCoolerPage.this.boostMode != 3) {
                CpuStatsTracker.getInstance().reportStop(1);
            }
        }
    };
    public final MainThreadEventListener<AdLoadEvent> stageTwoListener = new MainThreadEventListener<AdLoadEvent>() {
        @Override
        public void onEventMainThread(AdLoadEvent ev) {
            if (CpuCoolerPage.this.boostMode != 3) {
                CpuStatsTracker.getInstance().reportStop(2);
            }
        }
    };
    public final MainThreadEventListener<AdShowEvent> shareListener = new MainThreadEventListener<AdShowEvent>() {

        @Override
        public void onEventMainThread(AdShowEvent adShowEvent) {
            TitleBarHelper.applyTitleStyle(CpuCoolerPage.this.titleBar);
        }
    };
    public final MainThreadEventListener<AdClickEvent> exitListener = new MainThreadEventListener<AdClickEvent>() {

        @Override
        public void onEventMainThread(AdClickEvent adClickEvent) {
            StatsTracker.reportDpadClose(3);
            CpuCoolerPage.this.activity.finish();

        }
    };

    @SuppressLint({"NewApi"})
    public CpuCoolerPage(Activity activity, View contentView, int sceneType) {
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        setContentView(contentView);
        this.sceneType = sceneType;
        this.animScene = new CpuAnimContainer(this.appContext, this.sceneType);
        this.animView = (AnimController) findViewById2(R.id.cpu_anim_view);
        this.animView.setAnimScene(this.animScene);
        this.animView.setFPS(60);
        this.titleBar = (CommonTitle) findViewById2(R.id.cpu_anim_title_layout);
        this.titleBar.hidePanel();
        this.titleBar.setTitleName(R.string.cpu_cooler);
        this.titleBar.showBackSignAnimated();
        this.titleBar.setBackIcon(R.drawable.common_title_back);
        this.titleBar.setBackSignVisibility(false);
        EventBus eventBus = CleanApplication.eventBus;
        // Registering the page subscribes its own onEventMainThread methods for AdSkipEvent,
        // StatusInfo, TaskState and CounterBean.
        eventBus.register(this);
        eventBus.register(this.closeListener);
        eventBus.register(this.bgColorListener);
        eventBus.register(this.stageOneListener);
        eventBus.register(this.stageTwoListener);
        eventBus.register(this.shareListener);
        eventBus.register(this.exitListener);
    }

    public void release() {
        // Tear-down order is: stop the animation view, destroy the ad task, then drop every event
        // subscription so none of this page's handlers run afterwards.
        this.animView.release();
        BoostTask boostTask = this.boostTask;
        if (boostTask != null) {
            boostTask.destroy();
            this.boostTask = null;
        }
        EventBus eventBus = CleanApplication.eventBus;
        // Guarded because the TaskState or CounterBean handler may already have unregistered the
        // page.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        BoostDoneHolder boostDoneHolder = this.boostDoneHolder;
        if (boostDoneHolder != null) {
            Objects.requireNonNull(boostDoneHolder);
            eventBus.unregister(boostDoneHolder);
        }
        eventBus.unregister(this.closeListener);
        eventBus.unregister(this.bgColorListener);
        eventBus.unregister(this.stageOneListener);
        eventBus.unregister(this.stageTwoListener);
        eventBus.unregister(this.shareListener);
        eventBus.unregister(this.exitListener);
    }

    public void showBoostDone(int i) {
        this.boostMode = i;
        // Creates the done panel on its layout view with the arguments 8 and 31 and keeps its OK
        // button disabled. startCooling's delayed task and the event handlers below use this
        // holder.
        this.boostDoneHolder = new BoostDoneHolder(findViewById2(R.id.cpu_boosting_done_layout), 8, 31);
        this.boostDoneHolder.disableOkButton();
    }

    /**
     * Stops the task but keeps the reference, unlike release, which destroys and clears it.
     */
    public void pauseTask() {
        BoostTask boostTask = this.boostTask;
        if (boostTask != null) {
            boostTask.stop();
        }
    }

    /**
     * Same effect as bgColorListener, but this subscription ends when the page unregisters itself.
     */
    public void onEventMainThread(AdSkipEvent adSkipEvent) {
        FrameLayout frameLayout = this.titleBar;
        if (frameLayout != null) {
            frameLayout.setBackgroundColor(EffectColors.accentColor);
        }
    }

    public void onEventMainThread(StatusInfo statusInfo) {
        int i = statusInfo.level, i2;
        BoostDoneHolder boostDoneHolder;
        Context context;
        int i3;
        // The size text is code minus level followed by the message: level 45, code 52 and message
        // m give "7m". If either value is zero or negative, the size text is cleared, the stored
        // finish-page text is blanked and the no_temp tip is shown.
        if (i > 0 && (i2 = statusInfo.code) > 0) {
            String str = statusInfo.message;
            this.boostDoneHolder.setSizeText(String.valueOf(i2 - i) + str);
            boostDoneHolder = this.boostDoneHolder;
            context = this.appContext;
            i3 = R.string.cpu_anim_cooldown_done_dropped;
        } else {
            this.boostDoneHolder.sizeText.setText("");
            DataStore.put("key_finish_page_size_text", "");
            boostDoneHolder = this.boostDoneHolder;
            context = this.appContext;
            i3 = R.string.cpu_anim_cooldown_done_no_temp;
        }
        boostDoneHolder.setTipsText(context.getString(i3));
    }

    /**
     * Reports stage 3 to the CPU stats tracker, skipped in mode 3 like stages 1 and 2.
     */
    public void reportStage() {
        if (this.boostMode != 3) {
            CpuStatsTracker.getInstance().reportStop(3);
        }
    }

    public void startCooling() {
        if (this.boostMode != 3) {
            // The task is created only once; a later call only schedules the done-panel entrance
            // again.
            if (this.boostTask == null) {
                int i = this.sceneType;
                // sceneType 3 picks the reward ad model, while 1 and any other value pick the
                // splash model, so the two outer branches build the same task.
                if (i != 1) {
                    if (i != 3) {
                        this.boostTask = new BoostTask(this.activity, this.contentView, new SplashAdModel(this.appContext), 3, false);
                    } else {
                        this.boostTask = new BoostTask(this.activity, this.contentView, new RewardAdModel(this.appContext), 3, false);
                    }
                } else {
                    this.boostTask = new BoostTask(this.activity, this.contentView, new SplashAdModel(this.appContext), 3, false);
                }
                CpuStatsTracker instance = CpuStatsTracker.getInstance();
                Objects.requireNonNull(instance);
                // The start time is set only when a task is created, so it marks the first cooling
                // start, not later calls.
                instance.startTime = SystemClock.elapsedRealtime();
            }
            // After one second the done panel animates in and a show event is reported. If
            // showBoostDone never ran, the task does nothing.
            CleanApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CpuCoolerPage.this.boostDoneHolder != null) {
                        CpuCoolerPage.this.boostDoneHolder.startEntranceAnimation();
                        TimeInfo hangout_time = new TimeInfo();
                        hangout_time.hour = "f000_cpujw_wcy_show";
                        Analytics.report(hangout_time);
                    }
                }
            }, 1000L);
        }
    }

    public void onEventMainThread(TaskState taskState) {
        // Unregistering first means later TaskState, CounterBean and StatusInfo events no longer
        // reach the page.
        EventBus eventBus = CleanApplication.eventBus;
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        this.titleBar.setVisibility(View.VISIBLE);
        startCooling();
    }

    /**
     * Does the same as the TaskState handler, then sets the done texts by scan type. Count 2 uses
     * the cool strings, 1 uses the memory strings, and any other value leaves the texts unchanged.
     */
    public void onEventMainThread(CounterBean counterBean) {
        EventBus eventBus = CleanApplication.eventBus;
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        this.titleBar.setVisibility(View.VISIBLE);
        startCooling();
        BoostDoneHolder boostDoneHolder = this.boostDoneHolder;
        if (boostDoneHolder != null) {
            int i = counterBean.count;
            if (i == 2) {
                boostDoneHolder.setSizeText(this.appContext.getString(R.string.cpu_anim_cooldown_done_scantype_cool_above));
                this.boostDoneHolder.setTipsText(this.appContext.getString(R.string.cpu_anim_cooldown_done_scantype_cool_below));
            } else if (i == 1) {
                boostDoneHolder.setSizeText(this.appContext.getString(R.string.cpu_anim_cooldown_done_scantype_memory_above));
                this.boostDoneHolder.setTipsText(this.appContext.getString(R.string.cpu_anim_cooldown_done_scantype_memory_below));
            }
        }
    }

    /**
     * Picks the surface-view layout when isSurface is true. The view is inflated with no parent,
     * so the caller must attach it.
     */
    public static View inflateView(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean isSurface) {
        return layoutInflater.inflate(isSurface ? R.layout.cpu_anim_surfaceview : R.layout.cpu_anim_view, null, false);
    }

}
