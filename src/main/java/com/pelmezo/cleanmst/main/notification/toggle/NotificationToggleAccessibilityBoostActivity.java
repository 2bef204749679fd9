/*
 * Launches the accessibility boost aid activity with an immediate-boost extra and no transition
 * animation. It then waits on the event bus for a BooleanValue result. A true value opens the main
 * activity, and any value closes this one.
 */
package com.pelmezo.cleanmst.main.notification.toggle;

import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseActivity;
import app.event.bus.EventRegistry;
import app.event.bus.MainThreadEventListener;
import app.model.flags.BooleanValue;

import com.pelmezo.cleanmst.core.activity.MainActivity;

public class NotificationToggleAccessibilityBoostActivity extends BaseActivity {

    /**
     * DEFAULT_VALUE is not read anywhere in this class.
     */
    public static final int DEFAULT_VALUE = 0;

    public final EventRegistry busRegistry = new EventRegistry();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before the aid activity starts, so a result posted early is
        // not missed.
        busRegistry.registerAll(resultListener);
        Intent boostIntent = new Intent(this, NotificationToggleAccessibilityBoostAidActivity.class);
        boostIntent.putExtra("extra_boost_immediately", true);
        boostIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(boostIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy ends event delivery once the activity is gone.
        busRegistry.unregisterAll();
    }

    /**
     * As a field initializer, this runs during construction, so it is non-null when onCreate
     * registers it.
     */
    public final MainThreadEventListener<BooleanValue> resultListener = new MainThreadEventListener<BooleanValue>() {
        @Override
        public void onEventMainThread(BooleanValue event) {
            if (event.value) {
                startActivity(new Intent(NotificationToggleAccessibilityBoostActivity.this, MainActivity.class));
            }
            finish();
        }
    };
}
