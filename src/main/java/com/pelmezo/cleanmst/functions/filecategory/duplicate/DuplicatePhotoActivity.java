/*
 * Hosts the duplicate-photo screens in a fragment-host activity and hands their navigation to a
 * DuplicatePhotoHostActivity controller, which it creates. That controller gets the first chance
 * to handle each back press. ImageLoader2's memory cache is cleared both when the activity is
 * destroyed and when the system reports low memory.
 */
package com.pelmezo.cleanmst.functions.filecategory.duplicate;

import android.os.Bundle;
import android.util.Log;

import app.ads.events.load.ViewModelStub;
import app.ads.events.load.ViewStub2;
import app.ui.base.FragmentHostActivity;
import app.ui.fragment.FragmentNavigator;
import app.duplicate.photo.DuplicatePhotoHostActivity;
import app.clean.main.util.image.ImageLoader2;

public class DuplicatePhotoActivity extends FragmentHostActivity {
    @Override
    public void onBackPressed() {
        // A true result from the controller means it consumed the back press, so the default back
        // handling is skipped.
        if (((DuplicatePhotoHostActivity) this.controller).handleBackPress()) {
            return;
        }
        // If the default back handling throws IllegalStateException, the exception is printed and
        // swallowed, so the activity does not crash.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public FragmentNavigator createController() {
        return new DuplicatePhotoHostActivity(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Passes null instead of the incoming bundle, so the superclass never receives saved
        // instance state.
        super.onCreate(null);
    }

    public void onEventMainThread(ViewModelStub viewModelStub) {
        Log.i("test", "SettingFloatViewONEvent");
    }

    public void onEventMainThread(ViewStub2 viewStub2) {
        Log.i("test", "onEventMainThread");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoader2.clearMemoryCache();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader2.clearMemoryCache();
    }
}
