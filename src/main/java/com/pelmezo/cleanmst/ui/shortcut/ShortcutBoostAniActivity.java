/*
 * Plays a full-screen, transparent boost animation placed over the screen bounds of the launcher
 * item that started it. onCreate registers the activity as the listener of the BoostManager store
 * and asks the store to load running apps. It then picks PowerBoostPage for "Widget" requests and
 * BoostPage otherwise, and registers itself as that page's listener. When the page reports
 * onMemoryBoosted, the activity sets scanCount and starts the store's boost. The store listener is
 * cleared in onBoostFinished and again in onDestroy. The activity finishes in onStop with no
 * transition.
 */
package com.pelmezo.cleanmst.ui.shortcut;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.ui.expandlist.RunningAppInfo;
import app.boost.BoostManager;
import app.boost.FloatWindowBooster;
import app.ui.boost.toast.BoostAdToastController;
import app.stats.Analytics;
import app.boost.animation.BoostListener;
import app.boost.animation.BoostPage;
import app.boost.animation.PowerBoostPage;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.anim.AnimView;

import java.util.List;

public class ShortcutBoostAniActivity extends Activity implements BoostListener, FloatWindowBooster.BoostListener, BoostAdToastController.ToastHost {
    /**
     * Holds the start time passed to onMemoryBoosted.
     */
    public float startTime;

    public View rootView;
    public AnimView animView;
    public BoostAdToastController boostHelper;

    public boolean pendingFinish = false;
    /**
     * Set in onCreate: false for widget requests, true otherwise.
     */
    public boolean fromKeyRequest = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No window animation on entry, so the animation appears in place over the icon.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_shortcut_boost_ani);

        // Transparent bars and layout behind them put the root's coordinates at the screen's
        // top-left corner, which lets the screen-space source bounds be used directly as margins.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // The listener is set before loadRunningApps so scan results reach this activity. It is cleared
        // in onBoostFinished and onDestroy.
        BoostManager.instance.getStore().listener = this;
        BoostManager.instance.getStore().loadRunningApps();

        rootView = findViewById(R.id.shortcut_boost_ani_root);
        animView = findViewById(R.id.shortcut_boost_animview);
        // Only the exact extra "Widget" selects the widget scene; a missing or different value
        // falls to the key branch.
        if ("Widget".equals(getIntent().getStringExtra("Request_Code"))) {
            fromKeyRequest = false;
            Analytics.logClick("wig_acc_cli");
            PowerBoostPage boostPage = new PowerBoostPage(this);
            // The page's listener is attached to its boostView when that view exists, and to the
            // page itself otherwise.
            if (boostPage.boostView == null) {
                boostPage.listener3 = this;
            } else {
                boostPage.boostView.listener = this;
            }
            animView.setAnimScene(boostPage);
            // Source bounds are null when the launcher did not supply them, and then the root
            // keeps its size from the layout file.
            Rect rect = getIntent().getSourceBounds();
            if (rect != null) {
                // set location
                int padding = (int) getResources().getDimension(R.dimen.shortcut_boost_padding);
                int contentWidth = rect.width();
                int contentHeight = rect.height();
                // Example: with a padding of 10 px, a 100x80 rect grows to 120x100; with a minimum
                // of 150 px it becomes 150x150. The margins below move the box left and up by the
                // padding, and any growth from the minimum extends only right and down.
                contentWidth += padding * 2;
                contentHeight += padding * 2;
                int min = (int) getResources().getDimension(R.dimen.shortcut_boost_length);
                contentWidth = Math.max(contentWidth, min);
                contentHeight = Math.max(contentHeight, min);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth, contentHeight);
                params.gravity = Gravity.NO_GRAVITY;
                params.leftMargin = rect.left - padding;
                // the status bar height is looked up but not subtracted
                Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
                params.topMargin = rect.top - 0 - padding;
                rootView.setLayoutParams(params);
            }
        } else {
            fromKeyRequest = true;
            Analytics.logClick("key_cli");
            BoostPage boostPage = new BoostPage(this);
            if (boostPage.boostView == null) {
                boostPage.listener2 = this;
            } else {
                boostPage.boostView.listener = this;
            }
            animView.setAnimScene(boostPage);
            Rect rect = getIntent().getSourceBounds();
            if (rect != null) {
                // set location
                int contentWidth = rect.width();
                int contentHeight = rect.height();
                int min = (int) getResources().getDimension(R.dimen.shortcut_boost_length);
                contentWidth = Math.max(contentWidth, min);
                contentHeight = Math.max(contentHeight, min);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth, contentHeight);
                params.gravity = Gravity.NO_GRAVITY;
                params.leftMargin = rect.left;
                // the status bar height is looked up but not subtracted
                Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
                params.topMargin = rect.top - 0;
                rootView.setLayoutParams(params);
            }
        }
        boostHelper = new BoostAdToastController(4);
        boostHelper.loadAdIfAllowed();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation is also suppressed.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        animView.release();
        // Clearing the store listener stops it from calling back into a destroyed activity.
        BoostManager.instance.getStore().listener = null;
    }


    @Override
    public void onMemoryBoosted(long startTime) {
        this.startTime = startTime;
        BoostManager boostManager = BoostManager.instance;
        // Scanning triggers cleaning, and scanCount is set before startBoost begins.
        boostManager.scanCount = 6;
        // The boost starts only after scanCount has been set.
        boostManager.getStore().startBoost();
    }

    @Override
    public void onBoostFinished() {
        BoostManager.instance.getStore().listener = null;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen for any reason ends the activity, so it is never resumed from the
        // background.
        finish();
    }

    @Override
    public void onProcessesLoaded(List<RunningAppInfo> processes) {
    }
}
