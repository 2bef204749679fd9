/*
 * Runs the cache-cleaning animation screen: a wrapped content view with a title bar, a progress
 * panel, and an AnimController whose scene is the ResultPage queue. bindAndShow registers the
 * event-bus listeners and supplies the cache items, and the queue calls back onSceneStart.
 * onSceneStart animates the shown size from 0 to the selected size over a duration that grows with
 * the item count. Bus events post result and icon tasks onto the queue, stop the stats timers,
 * restyle the title bar and lazily create the ad task.
 */
package app.clearing.cache;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import app.anim.scene.AnimController;
import app.anim.scene.AnimListener;
import app.event.bus.EventRegistry;
import app.event.bus.MainThreadEventListener;
import app.ads.events.load.ReportStub;
import c.g.a.g.d.t.w.model.Badge;
import c.g.a.g.d.t.w.model.Caption;
import c.g.a.g.d.t.w.model.Tip;
import c.g.a.g.d.t.w.rocket.PostIconTask;
import c.g.a.g.d.t.w.rocket.ResultPage;
import c.g.a.g.d.t.w.rocket.ShowResultTask;
import c.g.a.g.d.t.w.rocket.VerifyResultTask;
import app.boost.done.effect.EffectColors;
import app.clean.scan.CleanManager;
import app.clean.event.CleanMainPresenter;
import cleanup.scan.events.CacheScanStateI;
import app.ads.fullpage.BoostTask;
import app.ad.model.NativeAdModel;
import app.ad.event.AdLoadEvent;
import app.ad.event.AdShowEvent;
import app.ad.event.AdSkipEvent;
import app.ui.common.TitleBarHelper;
import app.stats.Analytics;
import app.stats.CleanStatsTracker;
import app.stats.SessionTracker;
import app.ui.base2.ViewWrapper;
import app.storage2.AppUtils;
import app.stats.event.StatEvent;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class ClearingCacheView extends ViewWrapper implements AnimListener {
    public final SessionTracker sessionTracker;
    /**
     * startTime is set when the result tasks start; reportStop gets 1 for a ReportStub event and 2
     * for an AdLoadEvent.
     */
    public final CleanStatsTracker cleanStats;

    public BoostTask boostTask;


    public final MainThreadEventListener<ReportStub> reportStubListener;
    public final MainThreadEventListener<AdLoadEvent> adLoadListener;
    public final MainThreadEventListener<Badge> hideProcessListener;

    public EventRegistry eventBus;
    /**
     * A Badge event hides the progress panel; nothing shown here makes it visible again.
     */
    private void onHideProcessList(Badge ignore) {
        processView.setVisibility(View.INVISIBLE);
    }

    public final MainThreadEventListener<AdSkipEvent> backgroundListener;

    private void onChangeBackgroundColor(AdSkipEvent event) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(EffectColors.accentColor);
        }
    }

    public final MainThreadEventListener<CacheScanStateI> cleanCanListener;

    /**
     * The BoostTask is built only on the first scan-state event (count argument 5 on a
     * first-install clean, otherwise 1), but "clean_can" with label "2" is tracked on every event.
     */
    private void onCleanCan(CacheScanStateI complete) {
        if (boostTask == null) {
            boostTask = new BoostTask(context, contentView, new NativeAdModel(context), CleanMainPresenter.isFirstInstallClean() ? 5 :1, true);
        }
        StatEvent event = new StatEvent("clean_can");
        event.label ="2";
        Analytics.track(event);
    }

    public ValueAnimator progressAnimator;
    public Context context;
    /**
     * Scene queue shared with animView; result and icon tasks are posted to it, and bindAndShow
     * makes this view its listener.
     */
    public ResultPage taskQueue;
    public CommonTitle titleBar;
    public ClearingProcessView processView;
    public List<Caption> cacheItems;
    public AnimController animView;

    public boolean processShown;
    public boolean started;
    public boolean taskStarted;

    public final MainThreadEventListener<Tip> taskStartListener;

    /**
     * The taskStarted guard turns later Tip events into no-ops; the show task is posted before the
     * verify task, which receives the scanner's total size.
     */
    private void onStartTask(Tip event) {
        if (!taskStarted) {
            taskStarted = true;
            long cleanCleanSize = CleanManager.getInstance(context).totalSize;
            taskQueue.post(new ShowResultTask(taskQueue));
            taskQueue.post(new VerifyResultTask(taskQueue, cleanCleanSize));
            sessionTracker.start();
            cleanStats.startTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Set only by bindAndShow; onSceneStart shows the panel only when it is true.
     */
    public boolean hasItems;

    public ClearingCacheView(Context context, View contentView) {
        sessionTracker = new SessionTracker(1);
        cleanStats = new CleanStatsTracker();
        reportStubListener = new MainThreadEventListener<ReportStub>() {
            @Override
            public void onEventMainThread(ReportStub stub) {
                cleanStats.reportStop(1);
            }
        };
        adLoadListener = new MainThreadEventListener<AdLoadEvent>() {
            @Override
            public void onEventMainThread(AdLoadEvent adLoad) {
                cleanStats.reportStop(2);
            }
        };
        eventBus = new EventRegistry();
        hideProcessListener = new MainThreadEventListener<Badge>() {
            @Override
            public void onEventMainThread(Badge badge) {
                onHideProcessList(badge);
            }
        };
        backgroundListener = new MainThreadEventListener<AdSkipEvent>() {
            @Override
            public void onEventMainThread(AdSkipEvent adSkip) {
                onChangeBackgroundColor(adSkip);
            }
        };
        cleanCanListener = new MainThreadEventListener<CacheScanStateI>() {
            @Override
            public void onEventMainThread(CacheScanStateI state) {
                onCleanCan(state);
            }
        };
        progressAnimator = new ValueAnimator();
        cacheItems = new ArrayList<>();
        processShown = false;
        started = false;
        taskStarted = false;
        taskStartListener = new MainThreadEventListener<Tip>() {
            @Override
            public void onEventMainThread(Tip event) {
                onStartTask(event);
            }
        };
        hasItems = false;
        iconCount = 0;
        iconLoadedListener = new MainThreadEventListener<Caption>() {
            @Override
            public void onEventMainThread(Caption event) {
                onLoadIcon(event);
            }
        };
        refreshListener = new MainThreadEventListener<AdShowEvent>() {
            @Override
            public void onEventMainThread(AdShowEvent refresh) {
                onRefresh(refresh);
            }
        };
        this.context = context;
        taskQueue =  new ResultPage(this.context);
        setContentView(contentView);
        titleBar = (CommonTitle) findViewById2(R.id.clearing_cache_title_layout);
        titleBar.hidePanel();
        titleBar.setTitleName(this.context.getString(R.string.clean_main_act_title));
        processView = new ClearingProcessView(findViewById2(R.id.clearing_cache_process_layout));
        animView = (AnimController) findViewById2(R.id.clearing_cache_anim_view);
        // Animation frames come from taskQueue, which also reports scene start back to this view
        // once bindAndShow sets its listener.
        animView.setAnimScene(taskQueue);
        processView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSceneStart() {
        started = true;
        if (hasItems) {
            if (!processShown) {
                processShown = true;
                processView.setVisibility(View.VISIBLE);
            }
        }

        // The long selected size is narrowed to int for the animator's int range.
        long selectedSize = CleanManager.getInstance(context).selectedSize;
        progressAnimator.setIntValues(0, (int) selectedSize);
        // Duration is 4500 ms plus 1000 ms per item; for example, 3 items give 4500 + 3000 = 7500
        // ms. A null list gives 4500 ms.
        if (cacheItems != null) {
            int count = cacheItems.size();
            // at least 4.5s, plus 1s per item
            long dur = 3 * 1500;
            final long durPerItem = 1000;
            dur += count * durPerItem;
            progressAnimator.setDuration(dur);
        } else {
            progressAnimator.setDuration(3 * 1500);
        }
        progressAnimator.setInterpolator(new AccelerateInterpolator());
        progressAnimator.start();
        // Each frame rewrites the size text through ProgressUpdateListener.
        progressAnimator.addUpdateListener(new ProgressUpdateListener(this));
    }

    @Override
    public void onSceneStop() {

    }

    /**
     * Registers all eight listeners and marks hasItems, so a scene start after this shows the
     * panel and sizes the animation by these items.
     */
    public void bindAndShow(List<Caption> cacheItems) {
        eventBus.registerAll(taskStartListener, hideProcessListener, cleanCanListener, backgroundListener, reportStubListener, adLoadListener, iconLoadedListener, refreshListener);
        this.cacheItems = cacheItems;
        this.hasItems = true;
        taskQueue.listener = this;
        processView.sizeText.setVisibility(View.VISIBLE);
        processView.tipsText.setText(context.getString(R.string.clean_process_cleaning_tips));
    }

    public int iconCount;
    public final MainThreadEventListener<Caption> iconLoadedListener;

    /**
     * Counts loaded icons, looks up the icon for the package in event.text and posts a
     * PostIconTask that carries it onto the scene queue.
     */
    private void onLoadIcon(Caption event) {
        iconCount++;
        ResultPage windowManager = taskQueue;
        Drawable ico = AppUtils.getAppIcon(taskQueue, event.text);
        windowManager.post(new PostIconTask(windowManager, ico));
    }
    public final MainThreadEventListener<AdShowEvent> refreshListener;

    /**
     * On each AdShowEvent the title bar style is reapplied.
     */
    private void onRefresh(AdShowEvent event) {
        TitleBarHelper.applyTitleStyle(titleBar);
    }
}
