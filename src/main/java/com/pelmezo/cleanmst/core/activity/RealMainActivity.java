/*
 * Hosts the home screen by forwarding its lifecycle, back, key, new-intent and activity-result
 * callbacks to a HomeTabsPresenter, which holds the screen's behaviour. The presenter is created
 * in onCreate before any other forwarded callback can reach it, and each later callback calls the
 * framework method alongside the presenter. A launch intent carrying the boolean extra
 * goToAppManager also opens the app manager statistics screen on top of the home screen.
 */
package com.pelmezo.cleanmst.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.activity.host.ActivityCallbacks;
import app.activity.host.listeners.HomeTabsPresenter;
import app.base.BaseComponent;

import com.pelmezo.cleanmst.functions.appmanager.activity.AppManagerActivity;

public class RealMainActivity extends BaseComponent {
    public ActivityCallbacks delegate;
    public final static int MODE_DEFAULT;
    static {
        MODE_DEFAULT = 0;
    }
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, RealMainActivity.class);
        // The MAIN action and LAUNCHER category make this intent look like a launcher start, which
        // is how MainActivity opens this screen.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(requestCode, resultCode, data);
    }
    public void onBackPressed() {
        // The presenter gets the first say, and the default handling, which finishes the activity,
        // runs only when the presenter reports that it did not consume the press.
        if (!delegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = new HomeTabsPresenter(this);
        delegate.onCreateState(savedInstanceState);
        Intent intent = getIntent();
        // The extra defaults to false, so a plain launch skips the app manager.
        boolean goToAppManager = intent.getBooleanExtra("goToAppManager",false);
        if(goToAppManager){
            Intent intent1 = AppManagerActivity.createStatisticsIntent(this,1);
            startActivity(intent1);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }

    public boolean onKeyDown(int keyCode,  KeyEvent event) {
        // A true result from the presenter consumes the key; otherwise the framework handling
        // runs.
        if (delegate.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onNewIntent( Intent intent) {
        super.onNewIntent(intent);
        delegate.onNewIntent(intent);
    }

    public void onPause() {
        super.onPause();
        delegate.onPause();
    }

    public void onRestart() {
        super.onRestart();
        delegate.onRestart();
    }

    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    public void onStart() {
        super.onStart();
        delegate.onStart();
    }

    public void onStop() {
        super.onStop();
        delegate.onStop();
    }
}
