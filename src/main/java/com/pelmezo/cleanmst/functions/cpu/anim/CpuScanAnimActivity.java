/*
 * Runs the CPU scan animation page in mode 2, then decides where to go when a scan result arrives.
 * onCreate builds the page, reports analytics, subscribes this activity to the event bus and
 * starts an AppListLoader that reports to a RunningAppsCollector. A CacheState event calls
 * openResult. For subscribers, openResult either opens CpuActivity (scan type 3) or posts a
 * CounterBean. For other users, it schedules a ScanStartTask after 2000 ms. resumePending makes
 * onResume repeat this decision once.
 */
package com.pelmezo.cleanmst.functions.cpu.anim;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.ad.event.CloseAdEvent;
import app.ads.fullpage.FullPageAdManager;
import app.base.BaseComponent;
import app.billing.BillingManager;
import app.boost.AppListLoader;
import app.cpu.anim.CpuCoolerPage;
import app.cpu.anim.RunningAppsCollector;
import app.cpu.anim.ScanStartTask;
import app.event.bus.MainThreadEventListener;
import app.cleaner.core.framework.data.store.UsageStore;
import app.lifecycle.AppRuntime;
import app.monitor.bean.CacheState;
import app.monitor.bean.CounterBean;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.stats.event.TimeInfo;
import app.storage2.log.Logger;
import app.ui.common.DelayedReadyFlag;
import app.ui.common.StatsTracker;
import app.report.sdk.core.api.entry.ReportManager;
import app.report.sdk.core.api.entry.ReportType;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.functions.cpu.activity.CpuActivity;

import de.greenrobot.event.EventBus;

import java.util.Objects;

public class CpuScanAnimActivity extends BaseComponent
        implements CommonTitle.OnBackListener, CommonTitle.OnExtraListener {
    public static final int DEFAULT_TYPE = 0;
    public CpuCoolerPage binding;
    /**
     * Kept from onCreate so that openResult can read the scan type later; openResult does nothing
     * while it is null.
     */
    public Intent launchIntent = null;
    public final DelayedReadyFlag delayTimer = new DelayedReadyFlag(3000L);
    /**
     * When it is true at the next onResume, the subscription check runs once and the flag is
     * cleared.
     */
    public boolean resumePending;

    /**
     * Releases the page at most once, since binding is nulled, and always finishes the activity.
     */
    public final void releaseAndFinish() {
        if (binding != null) {
            binding.release();
            binding = null;
        }
        finish();
    }

    @Override
    public void onExtraClick() {
        if (!delayTimer.ready) {
            return;
        }
        StatsTracker.reportDpadClose(3);
        releaseAndFinish();
    }

    @Override
    public void onBackClicked() {
        if (!delayTimer.ready) {
            return;
        }
        StatsTracker.reportBackClick(3);
        releaseAndFinish();
    }

    @Override
    public void onBackPressed() {
        if (!delayTimer.ready) {
            return;
        }
        // Runs the default back handling first, then releases and nulls the page without calling
        // finish itself.
        super.onBackPressed();
        if (binding != null) {
            binding.release();
            binding = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Any Exception or Error while inflating or constructing the page is printed, and the
        // activity finishes at once, skipping all registration and reporting below.
        try {
            binding = new CpuCoolerPage(this, CpuCoolerPage.inflateView(inflater, null,
                    false), 2);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        } catch (Error e) {
            e.printStackTrace();
            finish();
            return;
        }

        if (binding != null) {
            launchIntent = getIntent();
            // Without an intent the scan type is 3; with one, a missing extra gives 0.
            int intExtra = 3;
            if (launchIntent != null) {
                intExtra = launchIntent.getIntExtra("intent_extra_scan_type", 0);
                StatEvent m = new StatEvent();
                m.eventId = "f000_cpujw_show";
                // The new_entry extra, 3 when absent, is sent as a string with the show event.
                m.value = launchIntent.getIntExtra("new_entry", 3) + "";
                Analytics.reportEvent(m);
            }

            binding.showBoostDone(intExtra);
            binding.titleBar.setOnBackListener(this);
            binding.titleBar.setOnExtraListener(this);
            this.setContentView(binding.contentView);
            // Registers this activity so that onEventMainThread receives CacheState events.
            CleanApplication.eventBus.register(this);
            AppListLoader appListLoader = new AppListLoader(this);
            appListLoader.listener = new RunningAppsCollector(this);
            // App loading starts only after the bus registration above.
            appListLoader.loadApps();
            Logger.debug("CpuFragment", "anim set data...");
        }
        // These reports run whenever page construction did not throw.
        ReportManager.report(ReportType.FUNCTION_DONE);
        TimeInfo info = new TimeInfo();
        info.hour = "f000_cpujw_sm_show";
        Analytics.reportTime(info);
        // Throws NullPointerException if the full-page ad manager has no instance, which stops
        // onCreate before the listener is registered below.
        Objects.requireNonNull(FullPageAdManager.getInstance());
        UsageStore.from(this).record(8, 1);
        CleanApplication.eventBus.register(cleanFinishedListener);
    }

    @Override
    public void onDestroy() {
        if (binding != null) {
            binding.release();
        }

        EventBus bus = CleanApplication.eventBus;
        // The activity is registered only when construction succeeded, so the registration is
        // checked before unregistering.
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
        bus.unregister(cleanFinishedListener);
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CacheState event) {
        openResult();
    }

    public final void openResult() {
        if (launchIntent == null) {
            return;
        }
        // A user without a subscription gets a ScanStartTask on a background thread after 2000 ms
        // instead of an immediate result.
        if (!BillingManager.instance.isSubscribed()) {
            AppRuntime.postToBackgroundDelayed(new ScanStartTask(this), 2000L);
        } else {
            int intExtra = launchIntent.getIntExtra("intent_extra_scan_type", 0);
            // Scan type 3 starts CpuActivity as a new task, finishes this screen and posts
            // CounterBean(3). Type 1 only posts CounterBean(1), and this screen stays open.
            if (intExtra == 3) {
                Intent intent = new Intent();
                intent.setClass(this, CpuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                CleanApplication.eventBus.post(new CounterBean(intExtra));
            } else {
                CleanApplication.eventBus.post(new CounterBean(intExtra));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (binding != null) {
            binding.pauseTask();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (resumePending) {
            // A subscriber gets the result now; for anyone else the screen is closed.
            if (BillingManager.instance.isSubscribed()) {
                openResult();
            } else {
                releaseAndFinish();
            }
            // Cleared after handling, so later resumes skip this block.
            resumePending = false;
        }
        // Each resume restarts the 3000 ms wait before back and extra actions are accepted.
        delayTimer.schedule();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (binding != null) {
            binding.reportStage();
        }
    }

    public final MainThreadEventListener<CloseAdEvent> cleanFinishedListener = new MainThreadEventListener<CloseAdEvent>() {
        @Override
        public void onEventMainThread(CloseAdEvent event) {
            // A CloseAdEvent releases the page and finishes the screen.
            releaseAndFinish();
        }
    };
}
