/*
 * Hosts a BoostDoneController as its fragment controller. Back presses reach the default handling
 * only when the controller does not consume them. onCreate passes null, so saved state never
 * reaches the base class.
 */
package com.pelmezo.cleanmst.main.notification.toggle;

import android.os.Bundle;

import app.notification.toggle.BoostDoneController;
import app.ui.base.FragmentHostActivity;
import app.ui.fragment.FragmentNavigator;

public class NotificationToggleNormalBoostDoneActivity extends FragmentHostActivity {

    @Override
    public void onBackPressed() {
        BoostDoneController prt = (BoostDoneController) controller;
        if (prt.handleBackPress()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public FragmentNavigator createController() {
        return new BoostDoneController(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }
}
