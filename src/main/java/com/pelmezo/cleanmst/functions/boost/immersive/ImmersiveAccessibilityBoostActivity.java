/*
 * Starts ImmersiveAccessibilityBoostAidActivity on creation, with extra_boost_immediately set to
 * true and no launch animation, then waits for a BooleanValue event on the main thread. A true
 * value opens MainActivity, and every event finishes this activity. The listener is registered in
 * onCreate and released in onDestroy, so it lives only as long as this activity.
 */
package com.pelmezo.cleanmst.functions.boost.immersive;

import android.content.Intent;
import android.os.Bundle;

import app.event.bus.EventRegistry;
import app.event.bus.MainThreadEventListener;
import app.ui.base.BaseActivity;
import app.model.flags.BooleanValue;

import com.pelmezo.cleanmst.core.activity.MainActivity;

public class ImmersiveAccessibilityBoostActivity extends BaseActivity {
    public static final int NONE = 0;
    public final EventRegistry busRegistrar = new EventRegistry();

    public final MainThreadEventListener<BooleanValue> boostEventListener
            = new MainThreadEventListener<BooleanValue>(){

        @Override
        public void onEventMainThread(BooleanValue event) {
            if (event.value) {
                startActivity(new Intent(ImmersiveAccessibilityBoostActivity.this,
                        MainActivity.class)
                );
            }

            // Runs for false values too, so a false result closes this screen without opening
            // MainActivity.
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.busRegistrar.registerAll(
                boostEventListener
        );

        Intent intent = new Intent(this, ImmersiveAccessibilityBoostAidActivity.class);
        intent.putExtra("extra_boost_immediately", true);
        //add this flag in order to disable the animation of activity launching.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.busRegistrar.unregisterAll();
    }
}
