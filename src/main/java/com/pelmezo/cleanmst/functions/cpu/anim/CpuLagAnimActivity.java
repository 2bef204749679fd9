/*
 * Shows the CPU cooling page in mode 3 and starts cooling at once, without reading any launch
 * extras. The page lives in binding, and every exit path drops it through releaseBinding, which is
 * safe to repeat. A CloseAdEvent on the event bus also closes the screen. Both title actions and
 * the system back are ignored until delayTimer is ready.
 */
package com.pelmezo.cleanmst.functions.cpu.anim;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.ad.event.CloseAdEvent;
import app.cpu.anim.CpuCoolerPage;
import app.event.bus.MainThreadEventListener;
import app.ui.common.DelayedReadyFlag;
import app.ui.common.StatsTracker;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

public class CpuLagAnimActivity extends Activity
        implements CommonTitle.OnBackListener, CommonTitle.OnExtraListener {
    public static final int DEFAULT_TYPE = 0;
    public CpuCoolerPage binding;
    /**
     * Becomes ready 3000 ms after each schedule call from onResume; back and extra actions made
     * before then return with no effect.
     */
    public final DelayedReadyFlag delayTimer = new DelayedReadyFlag(3000L);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);

        binding = new CpuCoolerPage(this, CpuCoolerPage.inflateView(inflater, null, false),
                3);

        binding.showBoostDone(-1);
        binding.titleBar.setOnBackListener(this);
        binding.titleBar.setOnExtraListener(this);
        if (binding.titleBar != null) {
            // The title bar is made visible explicitly before cooling starts.
            binding.titleBar.setVisibility(View.VISIBLE);
        }
        // Cooling starts here in onCreate, unlike the clean and scan animation screens.
        binding.startCooling();

        this.setContentView(binding.contentView);
        // Registered at the end of onCreate and removed in onDestroy, so a CloseAdEvent finishes
        // the screen only while it is alive.
        CleanApplication.eventBus.register(cleanFinishedListener);
    }

    @Override
    public void onBackClicked() {
        if (!delayTimer.ready) {
            return;
        }
        StatsTracker.reportBackClick(3);
        releaseBinding();
        this.finish();
    }

    @Override
    public void onExtraClick() {
        if (!delayTimer.ready) {
            return;
        }
        StatsTracker.reportDpadClose(3);
        releaseBinding();
        this.finish();
    }

    @Override
    public void onBackPressed() {
        if (!delayTimer.ready) {
            return;
        }
        // The default back handling runs before the page is released; the later release in
        // onDestroy then finds binding null and does nothing.
        super.onBackPressed();
        releaseBinding();
    }

    @Override
    public void onDestroy() {
        releaseBinding();
        CleanApplication.eventBus.unregister(cleanFinishedListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // binding is null after any exit path has released the page, hence the check here and in
        // onStop.
        if (binding != null) {
            binding.pauseTask();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        delayTimer.schedule();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (binding != null) {
            binding.reportStage();
        }
    }

    /**
     * The page is released only once, because the first call nulls binding.
     */
    public final void releaseBinding() {
        if (binding != null) {
            binding.release();
            binding = null;
        }
    }

    public final MainThreadEventListener<CloseAdEvent> cleanFinishedListener =
            new MainThreadEventListener<CloseAdEvent>() {
        @Override
        public void onEventMainThread(CloseAdEvent event) {
            releaseBinding();
            finish();
        }
    };
}
