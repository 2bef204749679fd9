package com.pelmezo.cleanmst.functions.clean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.cache.PrefsHelper;
import app.util.AppUtils;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.functions.clean.activity.CleanMainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JunkExploreTest {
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
    static void write(File f, int n) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[n]); }
    }

    @Test
    public void explore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(app);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        PrefsHelper.getDefault().commitValue("key_agree_privacy", true);
        AppUtils.initApplication(app);
        File sd = Environment.getExternalStorageDirectory();
        System.out.println("sd " + sd);
        write(new File(sd, "Download/old.apk"), 30000);
        write(new File(sd, "logs/app.log"), 20000);
        write(new File(sd, "tmp/x.tmp"), 10000);
        write(new File(app.getExternalCacheDir(), "c.bin"), 50000);
        write(new File(app.getCacheDir(), "c2.bin"), 50000);
        idle(2000);
        Intent intent = CleanMainActivity.buildIntent(app, 1);
        ActivityController<CleanMainActivity> c = Robolectric.buildActivity(CleanMainActivity.class, intent).setup();
        for (int i = 0; i < 6; i++) {
            idle(2000);
            PhoneHost.refreshStorage(app);
            System.out.println("---- t=" + (i * 2));
            dump(c.get().getWindow().getDecorView(), "");
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) System.out.println("started " + next);
    }
}
