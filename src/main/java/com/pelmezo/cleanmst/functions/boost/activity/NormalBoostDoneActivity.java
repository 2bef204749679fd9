/*
 * Normal-mode boost completion screen driven by NormalBoostDonePresenter. Every creation reports a
 * function-done event. A new Intent delivered to the running instance reuses the existing
 * presenter and asks it to show the boosting state again, instead of rebuilding the screen.
 */
package com.pelmezo.cleanmst.functions.boost.activity;

import android.content.Intent;
import android.os.Bundle;

import app.ui.base.FragmentHostActivity;
import app.ui.fragment.FragmentNavigator;
import app.boost.presenter.NormalBoostDonePresenter;
import app.report.sdk.core.api.entry.ReportManager;
import app.report.sdk.core.api.entry.ReportType;

/**
 * 普通模式优化完成的界面
 */
public class NormalBoostDoneActivity extends FragmentHostActivity {
    @Override
    public void onBackPressed() {
        if (!((NormalBoostDonePresenter) controller).handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public FragmentNavigator createController() {
        return new NormalBoostDonePresenter(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NormalBoostDonePresenter controller = (NormalBoostDonePresenter) this.controller;
        // The presenter here is the one createController built when the instance was first
        // created.
        controller.showMemoryBoosting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 不恢复Fragment
        super.onCreate(null);

        // Runs on every creation, so a recreated activity reports again.
        ReportManager.report(ReportType.FUNCTION_DONE);
    }
}
