/*
 * Main memory-boost screen, built around BoostMainDelegate, which takes Back first. A static
 * factory builds the launch Intent with an entry-source extra. Creation binds ImageLoader and
 * bumps a capped launch counter in the preference cache. Destruction unbinds ImageLoader and
 * dismisses the accessibility guide float window before the base teardown.
 */
package com.pelmezo.cleanmst.functions.boost.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.fragment.FragmentNavigator;
import app.config.AppConfig;
import app.analytics2.PreferenceCache;
import memory.boost.accessibility.AccessibilityGuideFloatWindow;
import app.boost.presenter.BoostMainDelegate;
import app.base.TypedBaseComponent;
import app.storage2.image.ImageLoader;

/**
 * 内存大师主界面
 */
public class BoostMainActivity extends TypedBaseComponent {
    @Override
    public FragmentNavigator createController() {
        return new BoostMainDelegate(this);
    }

    /**
     * enterSource is stored under extra_for_enter_statistics, the same key IgnoreListActivity
     * reads for its entry analytics.
     */
    public static Intent createIntent(Context context, int enterSource) {
        Intent intent = new Intent(context, BoostMainActivity.class);
        intent.putExtra("extra_for_enter_statistics", enterSource);
        // Starting an activity from a non-Activity context, such as an application or service
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void onBackPressed() {
        if (!((BoostMainDelegate) controller).handleBackPress()) {
            // An IllegalStateException from the default Back handling is printed and swallowed, so
            // the press does not crash the screen.
            try {
                super.onBackPressed();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 不再恢复Fragment
        super.onCreate(null);
        // 注册ImageLoader
        ImageLoader.init(getApplicationContext());
        ImageLoader.getInstance().register(this);
        // 记录createCount
        PreferenceCache preferenceCache = AppConfig.contextHolder.preferenceCache;
        int createCount = preferenceCache.getInt("key_boost_main_activity_create_time", 0);
        // The counter stops growing once it passes 5. A stored 5 becomes 6, while a stored 6 is
        // left as is, so 6 is the ceiling.
        if (createCount <= 5) {
            createCount++;
            preferenceCache.putInt("key_boost_main_activity_create_time", createCount);
        }
    }

    @Override
    public void onDestroy() {
        ImageLoader.getInstance().unregister(this);
        AccessibilityGuideFloatWindow.dismissGuide(false);
        super.onDestroy();
    }
}
