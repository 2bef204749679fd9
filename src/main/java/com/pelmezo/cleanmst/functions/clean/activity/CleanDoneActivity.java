/*
 * Shows the screen that follows a clean: first a progress view and an animation scene, then a
 * result panel with the freed size, a title bar and an ad container. Bus events drive the page:
 * each listener field is registered with eventRegistry in onCreate, and all of them are dropped in
 * onDestroy. A Tip event ends the progress phase, binds the scene and turns off the back-to-exit
 * path. An AnimFinishedEvent fills in the result texts and starts the panel's entrance, while ad
 * events restyle the title, close the page or go through handleBackAction. Timing in pageStayStats
 * starts at the Tip event, and reportStop is called with code 1, 2 or 3.
 */
package com.pelmezo.cleanmst.functions.clean.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import app.stats.event.StatEvent;
import app.ui.base.BaseActivity;
import app.anim.scene.AnimController;
import app.event.bus.EventRegistry;
import app.event.bus.MainThreadEventListener;
import app.ads.events.load.ReportStub;
import app.data.DataStore;
import app.ads.fullpage.BoostTask;
import app.ad.event.AdClickEvent;
import app.ad.event.AdLoadEvent;
import app.ad.event.AdRewardEvent;
import app.ad.event.AdShowEvent;
import app.ad.event.AdSkipEvent;
import app.ad.event.CloseAdEvent;
import app.ad.model.AdModel;
import app.ad.model.FeedAdModel;
import app.ad.model.NativeAdModel;
import app.boost.done.BoostDoneHolder;
import app.boost.done.anim.AnimFinishedEvent;
import app.boost.done.anim.BoostAnimView;
import app.boost.done.effect.EffectColors;
import app.clearing.cache.ClearingProcessView;
import app.clean.scan.CleanManager;
import app.cleaner.core.feature.clean.done.CleanDoneData;
import app.cleaner.core.feature.clean.done.CleanDoneScene;
import app.clean.event.CleanMainPresenter;
import app.clean.list.CounterUpdateListener;
import c.g.a.g.d.t.w.model.Tip;
import app.ui.common.DelayedReadyFlag;
import app.ui.common.StatsTracker;
import app.ui.common.TitleBarHelper;
import app.stats.Analytics;
import app.stats.CleanStatsTracker;
import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;
import app.report.sdk.core.api.entry.ReportManager;
import app.report.sdk.core.api.entry.ReportType;
import app.util.StringUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

public class CleanDoneActivity extends BaseActivity implements CommonTitle.OnBackListener {
    /**
     * Source code passed to StatsTracker when the title back or extra button is used; it is
     * static, so every instance shares it.
     */
    public static int entrySource = 2;
    /**
     * Holds every listener registered in onCreate so that onDestroy can unregister them in one
     * call.
     */
    public final EventRegistry eventRegistry = new EventRegistry();
    public final CleanStatsTracker pageStayStats = new CleanStatsTracker();

    public BoostTask resultDialog;
    public BoostDoneHolder doneView;
    public CommonTitle titleBar;
    public ClearingProcessView processView;
    public AnimController animView;
    public CleanDoneScene animScene;
    /**
     * True while the progress phase runs, when back exits the animation scene instead of
     * finishing; the Tip and AnimFinishedEvent listeners both set it to false.
     */
    public boolean backPressEnabled = true;
    /**
     * Set when back was used during the progress phase; it suppresses the "clean_can" event once
     * the Tip event arrives.
     */
    public boolean backPressed;
    /**
     * Back handling is ignored until this flag reports ready; it is built with 3000 ms, and
     * onResume calls schedule on it.
     */
    public final DelayedReadyFlag clickDebouncer = new DelayedReadyFlag(3000L);

    /**
     * Counts from 0 up to the deleted size passed in the intent; onCreate starts it only when that
     * size is positive.
     */
    public ValueAnimator sizeAnimator = new ValueAnimator();

    /**
     * On a ReportStub event, stops the timing with code 1.
     */
    public final MainThreadEventListener<ReportStub> pageLeaveListener =
            new MainThreadEventListener<ReportStub>() {
                @Override public void onEventMainThread(ReportStub event) {
                    pageStayStats.reportStop(1);
                }
            };
    /**
     * Registered alongside the other ReportStub listener, but does nothing with the event.
     */
    public final MainThreadEventListener<ReportStub> noOpListener =
            new MainThreadEventListener<ReportStub>() {
                @Override public void onEventMainThread(ReportStub event) {}
            };
    /**
     * On an AdLoadEvent, stops the timing with code 2.
     */
    public final MainThreadEventListener<AdLoadEvent> cleanFinishedListener =
            new MainThreadEventListener<AdLoadEvent>() {
                @Override public void onEventMainThread(AdLoadEvent event) {
                    pageStayStats.reportStop(2);
                }
            };
    /**
     * On an AdSkipEvent, repaints the title bar with the shared accent colour; the null check
     * covers an event seen before onCreate assigns titleBar.
     */
    public final MainThreadEventListener<AdSkipEvent> backgroundColorListener =
            new MainThreadEventListener<AdSkipEvent>() {
                @Override public void onEventMainThread(AdSkipEvent event) {
                    if (titleBar != null) {
                        titleBar.setBackgroundColor(EffectColors.accentColor);
                    }
                }
            };
    /**
     * Ends the progress phase on a Tip event: hides the progress view, binds the scene, starts
     * timing and creates the ad container once.
     */
    public final MainThreadEventListener<Tip> animStartListener =
            new MainThreadEventListener<Tip>() {
                @Override public void onEventMainThread(Tip event) {
                    processView.setVisibility(View.GONE);
                    CleanDoneData data;
                    Intent intent = getIntent();
                    // A missing intent or a zero "done_activity_intent_extra" shows the cleaned
                    // total from CleanManager with the normal tips; any non-zero value shows 0
                    // with the "none" tips.
                    if (intent == null
                            || intent.getIntExtra("done_activity_intent_extra", 0) == 0) {
                        data = new CleanDoneData(animScene,
                                CleanManager.getInstance(CleanDoneActivity.this).totalSize,
                                getResources().getString(R.string.clean_done_tips));
                    } else {
                        data = new CleanDoneData(animScene, 0,
                                getResources().getString(R.string.clean_done_none_tips));
                    }
                    animScene.bind(data);
                    // Start point that the later reportStop calls measure against.
                    pageStayStats.startTime = SystemClock.elapsedRealtime();
                    // From here on, back and the title back button finish the page instead of
                    // exiting the scene.
                    backPressEnabled = false;

                    // Reports "clean_can" only if the user did not cut the progress phase short
                    // with back.
                    if (!backPressed) {
                        final StatEvent event1 = new StatEvent("clean_can");
                        event1.label = "1";
                        Analytics.report(event1);
                    }

                    // Built only once, so a repeated Tip event keeps the first container; finish
                    // and onDestroy null it after destroying it.
                    if (resultDialog == null) {
                        final int type;
                        final AdModel model;
                        // A first-install clean gets a feed model with type 5; any other clean
                        // gets a native model with type 1.
                        if (CleanMainPresenter.isFirstInstallClean()) {
                            type = 5;
                            model = new FeedAdModel(CleanDoneActivity.this);
                        } else {
                            type = 1;
                            model = new NativeAdModel(CleanDoneActivity.this);
                        }
                        resultDialog = new BoostTask(
                                CleanDoneActivity.this,
                                findViewById(R.id.clean_done_content_view),
                                model,
                                type,
                                false);
                    }
                }
            };
    /**
     * On AnimFinishedEvent, starts the result panel's entrance, and only now wires the title back
     * button to onBackClicked.
     */
    public final MainThreadEventListener<AnimFinishedEvent> backEnabledListener =
            new MainThreadEventListener<AnimFinishedEvent>() {
                @Override public void onEventMainThread(AnimFinishedEvent event) {
                    backPressEnabled = false;
                    doneView.startEntranceAnimation();
                    titleBar.setOnBackListener(CleanDoneActivity.this);
                }
            };
    /**
     * Second AnimFinishedEvent listener, which fills in the freed size and the tip texts.
     */
    public final MainThreadEventListener<AnimFinishedEvent> resultTextListener =
            new MainThreadEventListener<AnimFinishedEvent>() {
                @Override public void onEventMainThread(AnimFinishedEvent event) {
                    long cleanSize = CleanManager.getInstance(CleanDoneActivity.this).totalSize;
                    int intDeleteSize = getIntent()
                            .getIntExtra("done_activity_intent_delete_size", 0);
                    long deleteSize = (long) intDeleteSize;
                    // CleanManager's total is used unless it is zero or negative, in which case
                    // the intent's delete size replaces it; for example, a total of 0 with an
                    // extra of 2048 formats 2048.
                    if (cleanSize <= 0) {
                        cleanSize = deleteSize;
                    }

                    final CleanDoneActivity act = CleanDoneActivity.this;
                    final FormattedSize size = StorageUtil.formatSizeDecimal(cleanSize);
                    final String sizeTxt = size.value + size.unit.toString();
                    // A first-install clean shows a fixed message instead of the size and stores
                    // nothing; otherwise the formatted size is shown and saved under
                    // "key_finish_page_size_text".
                    if (CleanMainPresenter.isFirstInstallClean()) {
                        act.doneView.setSizeText(
                                act.getResources().getString(R.string.clean_done_new_tips));
                    } else {
                        act.doneView.sizeText.setText(sizeTxt);
                        DataStore.put("key_finish_page_size_text", sizeTxt);
                        act.doneView.setTipsText(act.getResources().getString(R.string.clean_done_tips));
                    }
                }
            };
    /**
     * On AdShowEvent, restyles the title and makes its extra button report a close with
     * entrySource before taking the same path as back.
     */
    public final MainThreadEventListener<AdShowEvent> finishFromTitleListener =
            new MainThreadEventListener<AdShowEvent>() {
                @Override public void onEventMainThread(AdShowEvent event) {
                    TitleBarHelper.applyTitleStyle(titleBar);
                    titleBar.setOnExtraListener(new CommonTitle.OnExtraListener() {
                        @Override public void onExtraClick() {
                            StatsTracker.reportDpadClose(entrySource);
                            handleBackAction();
                        }
                    });
                }
            };
    /**
     * On AdClickEvent, reports a close with the fixed code 2 and finishes.
     */
    public final MainThreadEventListener<AdClickEvent> extraClickListener =
            new MainThreadEventListener<AdClickEvent>() {
                @Override public void onEventMainThread(AdClickEvent event) {
                    StatsTracker.reportDpadClose(2);
                    finish();
                }
            };
    /**
     * On AdRewardEvent, finishes directly.
     */
    public final MainThreadEventListener<AdRewardEvent> finishListener =
            new MainThreadEventListener<AdRewardEvent>() {
                @Override public void onEventMainThread(AdRewardEvent event) {
                    finish();
                }
            };
    /**
     * On CloseAdEvent, takes the same path as the title back button, including the ready check.
     */
    public final MainThreadEventListener<CloseAdEvent> extraListenerHandler =
            new MainThreadEventListener<CloseAdEvent>() {
                @Override public void onEventMainThread(CloseAdEvent event) {
                    handleBackAction();
                }
            };

    @Override public void onResume() {
        super.onResume();
        // Each resume calls schedule on the gate that handleBackAction and onBackPressed check.
        clickDebouncer.schedule();
    }

    /**
     * Reports "clean_inteclean_cli" with the source as label (1 from handleBackAction, 2 from the
     * system back) and extra "1".
     */
    public final void reportCleanClick(int source) {
        StatEvent event = new StatEvent("clean_inteclean_cli");
        event.label = StringUtils.concatInt("", source);
        event.extra = "1";
        Analytics.report(event);
    }

    @Override public void onBackClicked() {
        StatsTracker.reportBackClick(entrySource);

        handleBackAction();
    }

    /**
     * Shared by the title back button, the title extra button and CloseAdEvent: during the
     * progress phase it exits the scene, and afterwards it finishes.
     */
    public final void handleBackAction() {
        if (!clickDebouncer.ready) {
            return;
        }

        if (backPressEnabled) {
            reportCleanClick(1);
            backPressed = true;
            animScene.exit();
        } else {
            finish();
        }
    }

    /**
     * Makes the same choice as handleBackAction, but uses click source 2 and, once the progress
     * phase is over, the default back behaviour instead of finish.
     */
    @Override public void onBackPressed() {
        if (!clickDebouncer.ready) {
            return;
        }
        if (backPressEnabled) {
            reportCleanClick(2);
            backPressed = true;
            animScene.exit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Releases the animation controller and destroys the ad container before finishing; nulling
     * the container keeps onDestroy from destroying it a second time.
     */
    @Override public void finish() {
        animView.release();
        if (resultDialog != null) {
            resultDialog.destroy();
            resultDialog = null;
        }
        super.finish();
    }

    /**
     * Stops the ad container while the page is paused.
     */
    @Override public void onPause() {
        super.onPause();
        if (resultDialog != null) {
            resultDialog.stop();
        }
    }


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_clean_done);

        // Registration happens before the fields below are assigned; the listeners read
        // processView, titleBar, doneView and animScene, so they depend on those fields being set
        // by the end of onCreate.
        eventRegistry.registerAll(
                noOpListener,
                pageLeaveListener,
                finishListener,
                backgroundColorListener,
                cleanFinishedListener,
                animStartListener,
                extraClickListener,
                backEnabledListener,
                resultTextListener,
                finishFromTitleListener,
                extraListenerHandler);

        processView = new ClearingProcessView(findViewById(R.id.clean_done_process_layout));
        doneView = new BoostDoneHolder(findViewById(R.id.clean_done_done_layout), 1, 21);
        titleBar = (CommonTitle) findViewById(R.id.clean_done_title_layout);
        titleBar.hidePanel();
        titleBar.setTitleName(R.string.clean_main_act_title);
        titleBar.showBackSignAnimated();
        titleBar.setBackIcon(R.drawable.common_title_back);

        animScene = new CleanDoneScene(this);
        new BoostAnimView(this);
        this.animView = (AnimController) findViewById(R.id.clean_done_anim_view);
        this.animView.setAnimScene(animScene);

        titleBar.setBackSignVisibility(false);
        doneView.titleListener = this;

        // The progress view stays visible until the Tip event hides it.
        processView.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            int intDeleteSize = intent.getIntExtra("done_activity_intent_delete_size", 0);
            // Only a positive delete size starts the counter; for example, 5000 runs from 0 to
            // 5000 over 3500 ms, speeding up as it goes, and each update is passed to
            // CounterUpdateListener.
            if (intDeleteSize > 0) {
                sizeAnimator.setIntValues(0, intDeleteSize);
                sizeAnimator.setDuration(3500L);
                sizeAnimator.setInterpolator(new AccelerateInterpolator());
                sizeAnimator.start();
                sizeAnimator.addUpdateListener(new CounterUpdateListener(this));
            }
        }

        ReportManager.report(ReportType.FUNCTION_DONE);
    }

    /**
     * Stops the timing with code 3 whenever the page stops after onCreate has built the result
     * panel.
     */
    @Override public void onStop() {
        super.onStop();
        if (doneView != null) {
            pageStayStats.reportStop(3);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Drops every bus listener so that no further event reaches this page.
        eventRegistry.unregisterAll();

        if (resultDialog != null) {
            resultDialog.destroy();
            resultDialog = null;
        }
        // Also removes the result panel from the application event bus.
        if (doneView != null) {
            CleanApplication.eventBus.unregister(doneView);
        }
    }
}
