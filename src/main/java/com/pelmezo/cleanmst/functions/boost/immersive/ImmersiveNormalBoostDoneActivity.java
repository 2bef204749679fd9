/*
 * Hosts an ImmersiveNormalBoostDoneRouter as its fragment controller and offers each back press to
 * that router first. Default back handling runs only when handleBackPress returns false.
 */
package com.pelmezo.cleanmst.functions.boost.immersive;

import android.os.Bundle;

import app.ui.base.FragmentHostActivity;
import app.ui.fragment.FragmentNavigator;
import memory.boost.immersive.ImmersiveNormalBoostDoneRouter;

public class ImmersiveNormalBoostDoneActivity extends FragmentHostActivity {

    @Override
    public void onBackPressed() {
        if (((ImmersiveNormalBoostDoneRouter) this.controller).handleBackPress()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public FragmentNavigator createController() {
        return new ImmersiveNormalBoostDoneRouter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes null, so any saved instance state is ignored.
        super.onCreate(null);
    }

}
