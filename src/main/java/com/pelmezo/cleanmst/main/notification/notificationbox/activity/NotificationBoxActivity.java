/*
 * Hosts the notification box screen in a fragment host, with a NotificationBoxMainPresenter as its
 * controller. Back presses go to that presenter first, and fall back to default handling only when
 * the presenter does not consume them. onCreate registers this activity with the image loader and
 * logs where the user came from; onDestroy undoes the registration.
 */
package com.pelmezo.cleanmst.main.notification.notificationbox.activity;

import android.content.Intent;
import android.os.Bundle;

import notification.box.main.NotificationBoxMainPresenter;
import app.ui.base.FragmentHostActivity;
import app.ui.fragment.FragmentNavigator;
import app.stats.Analytics;
import app.storage2.image.ImageLoader;

/**
 * The <code>NotificationBoxActivity</code> is the container of
 * {@link NotificationBoxMainPresenter}.
 */
public class NotificationBoxActivity extends FragmentHostActivity {

    public static final int DEFAULT_VALUE = 0;

    public int enterSource;

    @Override
    public void onBackPressed() {
        // The cast relies on controller holding the presenter built in createController.
        NotificationBoxMainPresenter page = (NotificationBoxMainPresenter) controller;
        if (page.handleBackPress()) {
            return;
        }
        // If the default back handling throws IllegalStateException, the activity is finished
        // directly instead of crashing.
        try {
            super.onBackPressed();
        } catch (IllegalStateException ex) {
            finish();
        }
    }

    @Override
    public FragmentNavigator createController() {
        return new NotificationBoxMainPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no saved state reaches the base class.
        super.onCreate(null);
        // The loader is initialised before getInstance is used, and the register here is paired
        // with the unregister in onDestroy.
        ImageLoader.init(getApplicationContext());
        ImageLoader.getInstance().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            // -1 marks a missing extra, so only launches that carry a source are tracked.
            enterSource = intent.getIntExtra("extra_for_enter_statistics", -1);
            if (enterSource != -1) {
                Analytics.trackValue("notify_box_enter", enterSource);
            }
        }
    }

    @Override
    public void onDestroy() {
        ImageLoader.getInstance().unregister(this);
        super.onDestroy();
    }
}
