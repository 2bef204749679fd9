/*
 * Hosts the file category fragments under a CategoryHostPresenter navigator. Creation records a
 * "spa_enter" analytics event, back presses go to the presenter first, and the ImageLoader2 cache
 * is cleared on destroy and on low memory.
 */
package com.pelmezo.cleanmst.functions.filecategory.activity;

import android.os.Bundle;

import app.filecategory.controller.CategoryHostPresenter;
import app.stats.Analytics;
import app.ui.base.FragmentHostActivity;
import app.ui.fragment.FragmentNavigator;
import app.clean.main.util.image.ImageLoader2;
import app.stats.event.StatEvent;

public class FileCategoryActivity extends FragmentHostActivity {

    public static final int defaultIndex = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass is given no saved bundle, so it starts fresh even after recreation.
        super.onCreate(null);
        StatEvent event = new StatEvent();
        event.eventName = "spa_enter";
        Analytics.track(event);
    }
    
    @Override
    public FragmentNavigator createController() {
        return new CategoryHostPresenter(this);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Setting the app class loader lets Parcelable values of app classes in the bundle be
        // unparcelled; the same is done when saving.
        savedInstanceState.setClassLoader(getClass().getClassLoader());
        super.onRestoreInstanceState(savedInstanceState);
    };
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.setClassLoader(getClass().getClassLoader());
        super.onSaveInstanceState(outState);
    };
    
    @Override
    public void onBackPressed() {
        // The cast relies on controller being the CategoryHostPresenter built by createController;
        // a true return means the presenter consumed the press.
        if (((CategoryHostPresenter)controller).handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoader2.clearCache();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader2.clearCache();
    }
}
