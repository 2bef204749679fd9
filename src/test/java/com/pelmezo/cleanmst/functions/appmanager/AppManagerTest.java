package com.pelmezo.cleanmst.functions.appmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.ext.SplashActivity;
import com.pelmezo.cleanmst.functions.appmanager.activity.AppManagerActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    static void dump(View v, String ind) {
        if (!v.isShown()) return;
        if (v instanceof TextView) System.out.println(ind + v.getClass().getSimpleName() + " '" + ((TextView) v).getText() + "'");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void install(Application app, String pkg, String label, boolean system, int bytes) throws Exception {
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[bytes]);
        }
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = "1.0";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.sourceDir = apk.getPath();
        pi.applicationInfo.enabled = true;
        if (system) pi.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Test
    public void explore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(app);
        install(app, "com.example.big", "Big App", false, 300000);
        install(app, "com.example.small", "Small App", false, 1000);
        install(app, "com.vendor.music", "Vendor Music", true, 5000);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> out = new ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List) out, "Continue", View.FIND_VIEWS_WITH_TEXT);
        out.get(0).performClick();
        idle(1000);
        ActivityController<AppManagerActivity> c = Robolectric.buildActivity(AppManagerActivity.class,
                AppManagerActivity.createStatisticsIntent(app, 1)).setup();
        idle(3000);
        dump(c.get().getWindow().getDecorView(), "");
    }
}
