/*
 * Plays the CPU cooling page in mode 1 and posts the start and end temperatures from the launch
 * intent on the app event bus. The page is held in binding until releaseBinding drops it, and
 * every exit path calls that release: title back, title extra, system back, a CloseAdEvent and
 * destruction. The title back button and the system back are ignored until delayTimer reports
 * ready; onResume schedules it with 3000 ms each time.
 */
package com.pelmezo.cleanmst.functions.cpu.anim;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.ad.event.CloseAdEvent;
import app.base.BaseComponent;
import app.cpu.anim.CpuCoolerPage;
import app.event.bus.MainThreadEventListener;
import app.monitor.bean.StatusInfo;
import app.ui.common.DelayedReadyFlag;
import app.ui.common.StatsTracker;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

public class CpuCleanAnimActivity extends BaseComponent
        implements CommonTitle.OnBackListener, CommonTitle.OnExtraListener {
    public static final int DEFAULT_TYPE = 0;
    public CpuCoolerPage binding;
    /**
     * Becomes ready 3000 ms after schedule, which onResume calls; until then both back paths
     * return early.
     */
    public final DelayedReadyFlag delayTimer = new DelayedReadyFlag(3000L);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        binding = new CpuCoolerPage(this, CpuCoolerPage.inflateView(inflater, null, false), 1);
        binding.showBoostDone(-1);
        binding.titleBar.setOnBackListener(this);
        binding.titleBar.setOnExtraListener(this);
        this.setContentView(binding.contentView);
        Intent intent = getIntent();
        if (intent != null) {
            String temUnit;
            int startLev;
            int endLev;
            // Missing extras fall back to 0 for both temperatures, and a missing unit string stays
            // null.
            startLev = intent.getIntExtra("intent_extra_start_temp", 0);
            endLev = intent.getIntExtra("intent_extra_end_temp", 0);
            temUnit = intent.getStringExtra("intent_extra_temp_unit");

            // Posted for whatever subscriber handles StatusInfo; nothing is posted when the
            // activity has no intent.
            StatusInfo status = new StatusInfo(startLev, endLev, temUnit);
            CleanApplication.eventBus.post(status);
        }

        // Registered at the end of onCreate and unregistered in onDestroy, so a CloseAdEvent
        // closes the page only while the activity lives.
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
        StatsTracker.reportDpadClose(3);
        releaseBinding();
        this.finish();
    }

    @Override
    public void onBackPressed() {
        if (!delayTimer.ready) {
            return;
        }
        // The default handling runs first and the page is released afterwards; the later release
        // in onDestroy then does nothing.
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
        // binding may already be null after an exit path released it, so this hook and onStop both
        // check it.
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
     * Repeated calls do nothing, because the first call nulls binding.
     */
    public final void releaseBinding() {
        if (binding != null) {
            binding.release();
            binding = null;
        }
    }

    public final MainThreadEventListener<CloseAdEvent> cleanFinishedListener = new MainThreadEventListener<CloseAdEvent>() {
        @Override
        public void onEventMainThread(CloseAdEvent event) {
            releaseBinding();
            finish();
        }
    };
}
