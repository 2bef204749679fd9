package com.pelmezo.cleanmst;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import app.cache.PrefsHelper;
import app.cache.scan.AppCacheManager;
import app.config.AppConfig;
import app.data.DataStore;
import app.util.AppUtils;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout of the app inflates with the app's theme, once the app is set up as its start sets it up, unless a view
 * it names is a class of the app not yet in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper.getDefault().commitValue("key_agree_privacy", true);
        AppUtils.initApplication(app);
        // the start reads its settings and the apps on its threads
        for (int i = 0; i < 400 && (AppConfig.instance.worker.isAlive() || !AppCacheManager.instance.ready); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // the disable page reads the count that the pre-installed apps screen stores before it opens the page
        DataStore.put("key_accessibilitty_all_enabled_apps_count", 0);
        ContextThemeWrapper context = new ContextThemeWrapper(app, R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                boolean merge = new String(Files.readAllBytes(new File("src/main/res/layout", file).toPath())).contains("<merge");
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), merge);
                inflated++;
            } catch (RuntimeException e) {
                String missing = missingClass(e);
                if (missing == null || !new File("src/main/java/" + missing.replace('.', '/') + ".java").exists()) {
                    failures.add(name + ": " + rootCause(e));
                }
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());
        assertTrue(inflated > 0);
    }

    /** The class that could not be loaded, where that is why the inflation failed. */
    private static String missingClass(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof ClassNotFoundException || t instanceof NoClassDefFoundError) {
                String name = t.getMessage();
                return name == null ? null : name.replace('/', '.').replaceAll("^.*: ", "").trim();
            }
        }
        return null;
    }

    private static String rootCause(Throwable e) {
        Throwable t = e;
        while (t.getCause() != null) {
            t = t.getCause();
        }
        return t.toString();
    }
}
