/*
 * Whitelist screen hosted around IgnoreListPresenter, which takes Back first. On each creation it
 * binds ImageLoader and records in the preference cache that the whitelist screen was used. It
 * also logs an analytics entry event when the launch Intent carries an entry source.
 */
package com.pelmezo.cleanmst.functions.boost.activity;

import android.content.Intent;
import android.os.Bundle;

import app.ui.base.FragmentHostActivity;
import app.ui.fragment.FragmentNavigator;
import app.config.AppConfig;
import app.boost.presenter.IgnoreListPresenter;
import app.stats.Analytics;
import app.storage2.image.ImageLoader;

public class IgnoreListActivity extends FragmentHostActivity {
    @Override
    public void onBackPressed() {
        if (!((IgnoreListPresenter) controller).handleBackPress()) {
            super.onBackPressed();
        }
    }

    public static final int NO_EXTRA = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 不恢复当前Fragment
        super.onCreate(null);
        // 注册ImageLoader
        ImageLoader.init(getApplicationContext());
        ImageLoader.getInstance().register(this);

        // Set to true on every creation, including recreations; nothing in this class clears it.
        AppConfig.contextHolder.preferenceCache.putBoolean("key_whitelist_activity_used", true);

        Intent intent = getIntent();
        if (intent != null) {
            // -1 marks a missing extra. An Intent without it logs nothing, while any real source,
            // even 0, is logged.
            int extra = intent.getIntExtra("extra_for_enter_statistics", -1);
            if (extra != -1) {
                Analytics.logEvent("ig_whlist_enter", extra);
            }
        }
    }

    @Override
    public void onDestroy() {
        ImageLoader.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public FragmentNavigator createController() {
        return new IgnoreListPresenter(this);
    }
}
