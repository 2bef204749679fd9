/*
 * Hosts a RootBoostingController as its fragment controller. Back presses reach the default
 * handling only when the controller does not consume them. onCreate passes null, so saved state
 * never reaches the base class.
 */
package com.pelmezo.cleanmst.main.notification.toggle;

import android.os.Bundle;

import app.notification.toggle.RootBoostingController;
import app.ui.base.FragmentHostActivity;
import app.ui.fragment.FragmentNavigator;

public class NotificationToggleRootBoostingActivity extends FragmentHostActivity {

    @Override
    public void onBackPressed() {
        RootBoostingController prt = (RootBoostingController) controller;
        if (prt.handleBackPress()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public FragmentNavigator createController() {
        return new RootBoostingController(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }
}
