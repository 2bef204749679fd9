/*
 * Overlay view that shows disable progress and then reveals a result page in an expanding circle.
 * The static instance is set by the activity and cleared by dismiss, which also removes the window
 * and unsubscribes eventReceiver. The process page sits at child index 0 and is filled from
 * AppListHolder. When both dataLoaded (set by AppGroups) and animationReady (set by SpareModel)
 * are true, showDonePage adds the done page at index 1. drawChild then paints the done page as a
 * circle using its drawing cache until the reveal ends, and after that it hides the process page.
 */
package com.pelmezo.cleanmst.functions.boost.accessibility.disable.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import app.util2.LongEvaluator;
import app.data.DataStore;
import app.ad.event.AdSkipEvent;
import app.manager.preinstall.model.PreinstallApp;
import app.boost.disable.anim.PageAnimUpdater;
import app.boost.disable.anim.ProcessAlphaListener;
import app.boost.disable.model.AppGroups;
import app.boost.disable.model.AppListHolder;
import app.boost.disable.model.ItemHolder;
import app.ads.events.load.LabelHolder;
import app.boost.disable.model.NameHolder;
import app.boost.disable.model.SpareModel;
import app.boost.disable.model.SpareModelC;
import app.boost.done.effect.EffectColors;
import app.boost.done.effect.RevealRadiusAnimation;
import app.cache.model.AppCacheEntry;
import app.stats.Analytics;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class AppsDisableAnimPage extends FrameLayout implements CommonTitle.OnBackListener {
    public static AppsDisableAnimPage instance;

    /**
     * Returns early when instance is null, so a repeated call after the first one does nothing.
     */
    public static void dismiss() {
        if (instance == null) {
            return;
        }
        instance.windowManager.removeView(instance);
        CleanApplication.eventBus.unregister(instance.eventReceiver);
        if (instance.doneAnimPage != null) {
            instance.doneAnimPage.animView.stop();
        }
        instance = null;
    }

    @Override
    public void onBackClicked() {
        if (disableRunning && processPage != null) {
            processPage.waitTipsView.setVisibility(View.VISIBLE);
            ValueAnimator animator = ValueAnimator.ofInt(255, 0, 255);
            animator.setDuration(1500);
            animator.setRepeatCount(1000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(new ProcessAlphaListener(processPage));
            animator.start();
        }
        SpareModelC event = new SpareModelC();
        CleanApplication.eventBus.post(event);
        Analytics.trackEvent("pre_back_cli");
    }

    public CommonTitle titleBar;
    public WindowManager windowManager;
    public LayoutInflater layoutInflater;

    /**
     * Total used as the denominator of the speed percentage in showDonePage.
     */
    public int allEnabledCount;

    /**
     * Apps from the latest AppListHolder; its size becomes the success count on the done page.
     */
    public final List<PreinstallApp> disabledApps = new ArrayList<PreinstallApp>();
    /**
     * Filled from AppGroups.primary; only the eventReceiver handler writes to it.
     */
    public final List<PreinstallApp> pendingApps = new ArrayList<PreinstallApp>();

    public RevealRadiusAnimation revealAnim;
    public BitmapShader bitmapShader;
    public Paint paint;
    /**
     * Created on the first reveal frame that has a drawing cache; a non-null value means the
     * shader is ready.
     */
    public Canvas offscreenCanvas;

    public AppsDisableProcessAnimPage processPage;
    /**
     * Turned on by LabelHolder and off by NameHolder; onBackClicked shows the wait tip only while
     * it is true.
     */
    public boolean disableRunning = false;

    public AppsDisableDoneAnimPage doneAnimPage;
    /**
     * showDonePage needs both flags, whichever of the two events arrives second.
     */
    public boolean animationReady;
    public boolean dataLoaded;

    public Context context;

    /**
     * Subscribed from the constructor until dismiss, so events posted before the window is
     * attached are still received.
     */
    public final Object eventReceiver = new Object() {
        public void onEventMainThread(AppGroups event) {
            dataLoaded = true;
            pendingApps.clear();
            pendingApps.addAll(event.primary);
            showDonePage(AppsDisableAnimPage.this);
        }

        // Resets doneCount to zero and rebuilds the process page's map keyed by package name; a
        // later duplicate package replaces the earlier entry.
        public void onEventMainThread(AppListHolder event) {
            disabledApps.clear();
            disabledApps.addAll(event.items);
            if (processPage != null) {
                processPage.doneCount = 0;
                processPage.totalCount = disabledApps.size();
                processPage.pendingApps.clear();
                for (PreinstallApp app : disabledApps) {
                    AppsDisableProcessAnimPage.AppItem item = new AppsDisableProcessAnimPage.AppItem();
                    AppCacheEntry info = app.appItem;
                    item.label = info.label;
                    item.packageName = info.packageName;
                    processPage.pendingApps.put(item.packageName, item);
                }
                processPage.updateProgress();
            }
        }

        public void onEventMainThread(ItemHolder event) {
            if (processPage != null) {
                processPage.showApp(event.item.appItem.packageName);
            }
        }

        public void onEventMainThread(NameHolder event) {
            disableRunning = false;
        }

        public void onEventMainThread(LabelHolder event) {
            disableRunning = true;
        }

        public void onEventMainThread(SpareModel event) {
            animationReady = true;
            showDonePage(AppsDisableAnimPage.this);
        }

        public void onEventMainThread(AdSkipEvent event) {
            if (titleBar != null) {
                titleBar.setBackgroundColor(EffectColors.accentColor);
            }
        }

    };

    /**
     * Inflates the process page at index 0 so that the done page, added later at index 1, draws
     * above it.
     */
    public AppsDisableAnimPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = getContext();

        CleanApplication.eventBus.register(eventReceiver);
        // The stored value is cast to int, so the store must hold a number under this key.
        allEnabledCount = (int) DataStore.get("key_accessibilitty_all_enabled_apps_count");

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        processPage = (AppsDisableProcessAnimPage) layoutInflater.inflate(R.layout.boost_disable_apps_process_layout, this, false);
        addView(processPage, 0);
    }

    /**
     * Runs once: it returns if the done page exists or if either flag is still false.
     */
    public static void showDonePage(AppsDisableAnimPage animPage) {
        if (animPage.doneAnimPage != null || !(animPage.dataLoaded && animPage.animationReady)) {
            return;
        }

        animPage.doneAnimPage = (AppsDisableDoneAnimPage) animPage.layoutInflater.inflate(R.layout.boost_disable_apps_done_layout, animPage, false);
        AppsDisableDoneAnimPage donePage = animPage.doneAnimPage;
        int allCount = animPage.allEnabledCount;
        int successCount = animPage.disabledApps.size();
        Logger.log("dev", "allDisableCount : " + allCount + " successDisabledCount : " + successCount);
        donePage.disabledCount = successCount;
        // scale the success ratio down to at least 3, then round up to a step of 5 up to 30
        int percent = (int) (Math.sqrt(successCount) / Math.sqrt(allCount) * 100.0);
        percent = Math.max((int) (percent * 0.3f), 3);
        if (percent <= 5) {
            if (percent != 3) {
                percent = 5;
            }
        } else if (percent <= 10) {
            percent = 10;
        } else if (percent <= 15) {
            percent = 15;
        } else if (percent <= 20) {
            percent = 20;
        } else if (percent <= 25) {
            percent = 25;
        } else if (percent <= 30) {
            percent = 30;
        }
        donePage.speedPercent = percent;
        donePage.updateCount();
        donePage.updateSpeed();
        animPage.addView(animPage.doneAnimPage, 1);
        // The drawing cache provides the bitmap that drawChild uses as a shader during the reveal.
        animPage.doneAnimPage.setDrawingCacheEnabled(true);

        animPage.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        animPage.paint.setStyle(Paint.Style.FILL);
        animPage.paint.setColor(Color.BLACK);

        animPage.revealAnim = new RevealRadiusAnimation();
        animPage.revealAnim.setDuration(600);
        // The reveal is centred on the view and sized from the view's width and height at that
        // moment.
        animPage.revealAnim.setup(animPage.getWidth() / 2, animPage.getHeight() / 2, animPage.getWidth(), animPage.getHeight());

        // Drives the reveal over its own duration; PageAnimUpdater receives each frame.
        ValueAnimator animator = ValueAnimator.ofObject(new LongEvaluator(), 0, animPage.revealAnim.getDuration());
        animator.setDuration(animPage.revealAnim.getDuration());
        animator.addUpdateListener(new PageAnimUpdater(animPage));
        animator.start();
        Analytics.trackEvent("pre_can_cli");
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (doneAnimPage != null && child == doneAnimPage && revealAnim != null && !revealAnim.hasEnded()) {
            if (offscreenCanvas == null) {
                Bitmap bitmap = doneAnimPage.getDrawingCache();
                if (bitmap != null) {
                    offscreenCanvas = new Canvas();
                    offscreenCanvas.setBitmap(bitmap);
                    bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    paint.setShader(bitmapShader);
                }
            }
            if (offscreenCanvas != null) {
                canvas.save();
                canvas.drawCircle(revealAnim.pivotX, revealAnim.pivotY, revealAnim.radius, paint);
                canvas.restore();
            }
            return false;
        }

        // On the first draw after the reveal ends, the shader objects and the cache are released
        // and the process page is hidden under the done page.
        if (revealAnim != null && revealAnim.hasEnded()) {
            revealAnim = null;
            bitmapShader = null;
            paint = null;
            doneAnimPage.setDrawingCacheEnabled(false);
            doneAnimPage.destroyDrawingCache();
            processPage.setVisibility(View.INVISIBLE);
        }

        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void onFinishInflate() {
        // The title bar is looked up only after inflation has added the children, and this page is
        // set as its back listener.
        super.onFinishInflate();
        titleBar = (CommonTitle) findViewById(R.id.apps_disable_title_layout);
        titleBar.setTitleName(context.getString(R.string.app_manager));
        titleBar.hidePanel();
        titleBar.setOnBackListener(this);
    }
}
