package com.pelmezo.cleanmst.functions.clean;

import static com.pelmezo.cleanmst.PhoneHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import app.analytics2.BaseCache;
import app.cache.PrefsHelper;
import app.clean.scan.CleanManager;
import app.clean.scan.engine.CleanEngine;
import app.dialog.ConfirmDialog;
import app.util.AppUtils;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.activity.FileBrowserExtendActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Browsing a folder of the big files and deleting one of its files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class FolderBrowserTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        AppUtils.appInitialized = false;
        BaseCache.caches.clear();
        CleanManager.instance = null;
        CleanEngine.instance = null;
        PrefsHelper.getDefault().commitValue("key_agree_privacy", true);
        AppUtils.initApplication(app);
        idle(1000);
    }

    /** The junk scan lists big files, not folders: the browser opens with the intent FileOpenListener builds for a folder row. */
    private FileBrowserExtendActivity open(File dir) throws Exception {
        Intent intent = new Intent(app, FileBrowserExtendActivity.class).putExtra("title", dir.getName())
                .putExtra("extra_dirs", new String[] {dir.getPath()}).putExtra("extra_show_folder", true)
                .putExtra("extra_entrance", 7);
        FileBrowserExtendActivity browser = Robolectric.buildActivity(FileBrowserExtendActivity.class, intent).setup().get();
        idle(500);
        return browser;
    }

    @Test
    public void aFolderIsListedAndTheSelectedFileDeleted() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Videos");
        File a = write(new File(dir, "a.bin"), 3_000);
        File b = write(new File(dir, "b.bin"), 5_000);
        FileBrowserExtendActivity browser = open(dir);
        assertEquals(List.of("a.bin|3KB", "b.bin|5KB"), rows(browser));

        // the user ticks the first row and confirms the selection prompt, then deletes and confirms
        ListView list = browser.getListView();
        list.getChildAt(0).findViewById(R.id.file_browser_extend_file_item_checkbox).performClick();
        confirm();
        assertTrue(browser.cleanButton.isEnabled());
        browser.cleanButton.performClick();
        confirm();
        // the file is deleted on the app's threads
        until(() -> !a.exists());

        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals(List.of("b.bin|5KB"), rows(browser));
    }

    /** Going up through the path bar drops what was ticked in the subfolder, whose files are no longer shown. */
    @Test
    public void goingUpThePathBarDropsTheSubfolderSelection() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        write(new File(dir, "a.bin"), 3_000);
        File c = write(new File(dir, "sub/c.bin"), 2_000);
        FileBrowserExtendActivity browser = open(dir);
        ListView list = browser.getListView();
        // folders sort first; a tap on one opens it
        browser.onItemClick(list, list.getChildAt(0), 0, 0);
        idle(500);
        assertEquals(List.of("c.bin|2KB"), rows(browser));
        list.getChildAt(0).findViewById(R.id.file_browser_extend_file_item_checkbox).performClick();
        confirm();
        assertTrue(browser.cleanButton.isEnabled());

        browser.breadcrumb.items.getFirst().performClick();
        idle(500);
        assertEquals(2, rows(browser).size());
        assertFalse(browser.cleanButton.isEnabled());
        assertTrue(browser.selectedItems.isEmpty());
        assertTrue(c.exists());
    }

    private static void confirm() throws Exception {
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        idle(300);
    }

    private static List<String> rows(FileBrowserExtendActivity browser) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < browser.fileAdapter.getCount(); i++) {
            FileBrowserExtendActivity.ViewHolder row =
                    (FileBrowserExtendActivity.ViewHolder) browser.fileAdapter.getView(i, null, browser.getListView()).getTag();
            out.add(row.titleView.getText() + "|" + row.sizeView.getText() + row.unitView.getText());
        }
        return out;
    }

    private static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
