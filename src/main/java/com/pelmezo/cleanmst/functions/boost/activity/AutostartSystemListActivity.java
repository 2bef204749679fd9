/*
 * Hosts the system autostart list around AutostartListDelegate, which is asked first on Back. The
 * shared ImageLoader is registered to this activity while it lives.
 */
package com.pelmezo.cleanmst.functions.boost.activity;

import android.os.Bundle;

import app.ui.base.FragmentHostActivity;
import app.ui.fragment.FragmentNavigator;
import app.boost.presenter.AutostartListDelegate;
import app.storage2.image.ImageLoader;

public class AutostartSystemListActivity extends FragmentHostActivity {

    @Override
    public FragmentNavigator createController() {
        return new AutostartListDelegate(this);
    }

    @Override
    public void onBackPressed() {
        // Falls back to the default Back behaviour only when the delegate returns false.
        if (!((AutostartListDelegate) controller).handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //不再恢复Fragment
        super.onCreate(null);
        //注册ImageLoader
        ImageLoader.init(getApplicationContext());
        // Registered after init and released in onDestroy, so the two calls must stay paired.
        ImageLoader.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        ImageLoader.getInstance().unregister(this);
        super.onDestroy();
    }
}
