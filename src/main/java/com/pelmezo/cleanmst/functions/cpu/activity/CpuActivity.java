/*
 * Hosts the CPU cooling screen, whose navigation is run by the CpuActivityController built in
 * createController. Back presses go to that controller first, and the shared image loader is
 * attached to this activity for its whole lifetime.
 */
package com.pelmezo.cleanmst.functions.cpu.activity;

import android.os.Bundle;

import app.cpu.cooling.ui.CpuActivityController;
import app.storage2.image.ImageLoader;
import app.ui.fragment.FragmentNavigator;
import app.base.TypedBaseComponent;

public class CpuActivity extends TypedBaseComponent {
    @Override
    public void onBackPressed() {
        // The cast relies on createController returning a CpuActivityController; when the
        // controller consumes the press, the default back handling is skipped.
        if (((CpuActivityController)controller).handleBackPress()) {
            return;
        }

        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public FragmentNavigator createController() {
        return new CpuActivityController(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Null is passed, so saved instance state is never handed to the superclass.
        super.onCreate(null);
        // Init runs before getInstance so that the loader exists when this activity attaches;
        // onDestroy detaches it before calling super.
        ImageLoader.init(getApplicationContext());
        ImageLoader.getInstance().attach(this);
    }

    @Override
    public void onDestroy() {
        ImageLoader.getInstance().detach(this);
        super.onDestroy();
    }
}
