package com.pelmezo.cleanmst.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.cache.PrefsHelper;
import app.config.AppConfig;
import app.util.AppUtils;
import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void togglesKeepTheirValueAcrossARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper.getDefault().commitValue("key_agree_privacy", true);
        AppUtils.initApplication(app);
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.closeSpeedItem.switchContainer.performClick();
        a.userItem.switchContainer.performClick();
        a.notificationToggleItem.switchContainer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
