/*
 * Hosts the screen for adding apps to the whitelist. AddToIgnoreListDelegate drives the fragments
 * and gets the first say on Back. The shared ImageLoader is bound to this activity from creation
 * to destruction.
 */
package com.pelmezo.cleanmst.functions.boost.activity;

import android.os.Bundle;

import app.ui.base.FragmentHostActivity;
import app.ui.fragment.FragmentNavigator;
import app.boost.presenter.AddToIgnoreListDelegate;
import app.storage2.image.ImageLoader;

/**
 * 添加到白名单的Activity
 */
public class AddToIgnoreListActivity extends FragmentHostActivity {
    @Override
    public FragmentNavigator createController() {
        return new AddToIgnoreListDelegate(this);
    }

    @Override
    public void onBackPressed() {
        // Default Back handling runs only when the delegate reports that it did not consume the
        // press.
        if (!((AddToIgnoreListDelegate) controller).handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 不再恢复Fragment
        super.onCreate(null);
        // 注册ImageLoader
        ImageLoader.init(getApplicationContext());
        // init must come before getInstance, and this registration must stay paired with the
        // unregister in onDestroy.
        ImageLoader.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        ImageLoader.getInstance().unregister(this);
        super.onDestroy();
    }
}
