/*
 * Hosts the WhatsApp image screen and delegates its fragment navigation to the WhatsappImageHost
 * returned by createController. Back presses go to that host first. ImageLoader2's cache is
 * cleared when the activity is destroyed or the system reports low memory.
 */
package com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view;

import android.os.Bundle;
import android.util.Log;

import app.ads.events.load.ViewModelStub;
import app.ads.events.load.ViewStub2;
import app.ui.base.FragmentHostActivity;
import app.ui.fragment.FragmentNavigator;
import app.clean.whatsapp.file.ui.WhatsappImageHost;
import app.clean.main.util.image.ImageLoader2;

public class WhatsappImgActivity extends FragmentHostActivity {

    public final static int DEFAULT_TYPE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes null instead of the saved bundle, so the superclass gets no saved state to
        // restore here.
        super.onCreate(null);
    }

    @Override
    public void onBackPressed() {
        // When the host reports that it handled the press, the activity stays open.
        if (((WhatsappImageHost) controller).handleBackPress()) {
            return;
        }
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public FragmentNavigator createController() {
        return new WhatsappImageHost(this);
    }

    //测试用的 测试打印
    public void onEventMainThread(ViewStub2 event) {
        Log.i("test", "SettingFloatViewONEvent");
    }

    //测试用的 测试打印
    public void onEventMainThread(ViewModelStub event) {
        Log.i("test", "onEventMainThread");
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
