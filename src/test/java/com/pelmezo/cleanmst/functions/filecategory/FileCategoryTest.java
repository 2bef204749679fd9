package com.pelmezo.cleanmst.functions.filecategory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.util.AppUtils;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.ext.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileCategoryTest {

    static void dump(View v, String ind) {
        if (!v.isShown()) return;
        if (v instanceof TextView) System.out.println(ind + v.getClass().getSimpleName() + " '" + ((TextView) v).getText() + "'");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static File write(File dir, String name, int bytes) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    @Test
    public void explore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(app);
        MediaStoreHost media = MediaStoreHost.install();
        File root = Environment.getExternalStorageDirectory();
        media.add(write(new File(root, "Movies"), "clip.mp4", 5000), 3, "video/mp4");
        media.add(write(new File(root, "Music"), "song.mp3", 3000), 2, "audio/mpeg");
        media.add(write(new File(root, "Download"), "doc.pdf", 2000), 0, "application/pdf");
        media.add(write(new File(root, "Pictures"), "a.png", 1000), 1, "image/png");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        java.util.ArrayList<View> out = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(out, "Continue", View.FIND_VIEWS_WITH_TEXT);
        out.get(0).performClick();
        idle(500);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AppUtils.startTransitIntent(app, AppUtils.createTransitBundle("FileCategoryActivity", 1, "", null));
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().endsWith("FileCategoryActivity")) next = shadowOf(app).getNextStartedActivity();
        System.out.println("next " + next);
        ActivityController<? extends Activity> cat = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        idle(3000);
        dump(cat.get().getWindow().getDecorView(), "");
    }
}
