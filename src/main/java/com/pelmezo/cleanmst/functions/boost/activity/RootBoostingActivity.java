/*
 * Root-mode one-tap boost progress screen around RootBoostingPresenter. Back goes to the presenter
 * first. An Intent delivered to the live instance restarts the boosting display through that same
 * presenter.
 */
package com.pelmezo.cleanmst.functions.boost.activity;

import android.content.Intent;
import android.os.Bundle;

import app.ui.base.FragmentHostActivity;
import app.ui.fragment.FragmentNavigator;
import app.boost.presenter.RootBoostingPresenter;

/**
 * ROOT方式一键加速过程
 */
public class RootBoostingActivity extends FragmentHostActivity {

    @Override
    public void onBackPressed() {
        if (!((RootBoostingPresenter) controller).handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public FragmentNavigator createController() {
        return new RootBoostingPresenter(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RootBoostingPresenter controller = (RootBoostingPresenter) this.controller;
        // Reuses the presenter from first creation; onCreate does no setup beyond dropping the
        // saved state.
        controller.showMemoryBoosting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 不恢复Fragment
        super.onCreate(null);
    }
}
