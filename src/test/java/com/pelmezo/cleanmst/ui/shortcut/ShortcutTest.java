package com.pelmezo.cleanmst.ui.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.time.Duration;
import app.boost.BoostManager;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.activity.MainActivity;
import com.pelmezo.cleanmst.main.notification.Started;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    /** The shortcut settings ask the launcher for the app's shortcut; the boost shortcut's screen opens, boosts and plays its animation out. */
    @Test
    public void shortcutIsRequestedAndBoostShortcutOpens() throws Exception {
        Application app = Started.app();
        ShortcutSettingActivity settings = Robolectric.buildActivity(ShortcutSettingActivity.class).setup().get();
        Started.click(settings.getWindow().getDecorView(), app.getString(R.string.app_name));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals(MainActivity.class.getName(),
                ((Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

        ShortcutBoostAniActivity boost = Robolectric.buildActivity(ShortcutBoostAniActivity.class,
                new Intent(app, ShortcutBoostAniActivity.class)).setup().get();
        View screen = boost.getWindow().getDecorView();
        Canvas display = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 200 && !boost.isFinishing(); frame++) {
            screen.draw(display);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        }
        assertTrue("the animation ran to its end and closed the screen", boost.isFinishing());
        // the running apps are read on the app's threads
        Started.until(() -> BoostManager.instance.getStore().listener == null);
        assertNull("the boost is done", BoostManager.instance.getStore().listener);
    }
}
