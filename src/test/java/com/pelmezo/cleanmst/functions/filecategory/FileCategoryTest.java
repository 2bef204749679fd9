package com.pelmezo.cleanmst.functions.filecategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import app.activity.host.listeners.HomeTabsPresenter;
import app.clean.duplicate.ui.SecFileCategoryFragment;
import com.pelmezo.cleanmst.MediaStoreHost;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.activity.RealMainActivity;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryActivity;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryDocumentActivity;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryImageActivity;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryMusicActivity;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryNoContentActivity;
import com.pelmezo.cleanmst.functions.filecategory.bigfile.FileCategoryBigFileActivity;
import com.pelmezo.cleanmst.functions.filecategory.video.FileCategoryVideoActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp")
public class FileCategoryTest {

    private final File root = Environment.getExternalStorageDirectory();

    /** A small PNG with the EXIF date the duplicate scan groups by. */
    public static File photo(File dir, String name, int color, String time) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, time);
        exif.saveAttributes();
        return f;
    }

    /** The storage screen as the user opens it, from the home's tools tab; its rows have loaded, large files too. */
    public static FileCategoryActivity openCategories(Application app) throws Exception {
        RealMainActivity home = Robolectric.buildActivity(RealMainActivity.class, RealMainActivity.createIntent(app)).setup().get();
        HomeTabsPresenter tabs = (HomeTabsPresenter) home.delegate;
        ((ViewGroup) tabs.bottomNavigation.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(2).performClick();
        Steps.idle(100);
        Steps.tap(((ListFragment) tabs.listFragment).getListView(), "Storage");
        FileCategoryActivity activity = Steps.open(FileCategoryActivity.class);
        for (int i = 0; i < 1500 && Steps.texts(activity).contains("Loading…"); i++) {
            Steps.idle(100);
        }
        return activity;
    }

    /** Taps the category row of this id (0 photos, 4 music, 5 video, 7 big files). */
    public static void tapRow(FileCategoryActivity activity, int categoryId, int clickId) {
        SecFileCategoryFragment fragment = (SecFileCategoryFragment) activity.getSupportFragmentManager().getFragments().get(0);
        for (int i = 0; i < fragment.listView.getChildCount(); i++) {
            View wrapper = fragment.listView.getChildAt(i).findViewById(clickId);
            if (wrapper != null && wrapper.getTag() != null
                    && ((SecFileCategoryFragment.SecListAdapter.ItemViewHolder) wrapper.getTag()).item.id == categoryId) {
                wrapper.performClick();
                return;
            }
        }
        throw new AssertionError("no clickable row " + categoryId);
    }

    @Test
    public void categoriesCountTheMediaStoreAndTheVideoListDeletesForReal() throws Exception {
        MediaStoreHost media = MediaStoreHost.install();
        File clip = Steps.write(new File(root, "Movies"), "clip.mp4", 5000);
        media.add(clip, 3, "video/mp4");
        media.add(Steps.write(new File(root, "Music"), "song.mp3", 3000), 2, "audio/mpeg");
        media.add(Steps.write(new File(root, "Pictures"), "a.png", 1000), 1, "image/png");
        Application app = Steps.start();

        FileCategoryActivity categories = openCategories(app);
        String shown = String.join("|", Steps.texts(categories));
        assertTrue(shown, shown.contains("Videos|5KB|1|video"));
        assertTrue(shown, shown.contains("Audio|3KB|1|song"));

        tapRow(categories, 5, R.id.filecategory_sec_item_click_wrapper);
        FileCategoryVideoActivity videos = Steps.open(FileCategoryVideoActivity.class);
        assertTrue(Steps.texts(videos).contains("Movies"));
        Steps.tapId(videos.getWindow().getDecorView(), "bigfile_group_checkbox");
        Steps.tapId(videos.getWindow().getDecorView(), "file_category_bigfile_btn");
        Steps.confirm("Delete");

        assertFalse(clip.exists());
        assertEquals("the media store row goes with the file", 2, media.count());
        assertTrue(Steps.texts(videos).contains("No files"));
    }

    @Test
    public void deletingTheLastAlbumDeletesItsImagesAndShowsTheEmptyCategory() throws Exception {
        MediaStoreHost media = MediaStoreHost.install();
        File a = Steps.write(new File(root, "Pictures"), "a.png", 1000);
        File b = Steps.write(new File(root, "Pictures"), "b.png", 1000);
        media.add(a, 1, "image/png");
        media.add(b, 1, "image/png");
        Application app = Steps.start();

        tapRow(openCategories(app), 0, R.id.filecategory_sec_item_picture_detail_wrapper);
        FileCategoryImageActivity images = Steps.open(FileCategoryImageActivity.class);
        List<String> shown = Steps.texts(images);
        assertTrue(shown.toString(), shown.contains("Pictures") && shown.contains("2"));
        Steps.tapId(images.getWindow().getDecorView(), "file_category_image_album_item_checkbox");
        Steps.tapId(images.getWindow().getDecorView(), "base_right_title_view_right_layout");
        Steps.confirm("Delete");

        assertFalse(a.exists() || b.exists());
        assertEquals(0, media.count());
        assertTrue(images.isFinishing());
        Steps.open(FileCategoryNoContentActivity.class);
    }

    @Test
    public void theJunkScansBigFileIsListedAndDeleted() throws Exception {
        MediaStoreHost.install();
        File big = new File(new File(root, "Download"), "big.zip");
        big.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            raf.setLength(60L << 20);
        }
        Application app = Steps.start();
        // the screen starts the junk scan, which finds the big files, when none has run yet
        FileCategoryActivity categories = openCategories(app);
        assertTrue(String.join("|", Steps.texts(categories)).contains("Large files|62.9MB|1|file"));

        tapRow(categories, 7, R.id.filecategory_sec_item_click_wrapper);
        FileCategoryBigFileActivity list = Steps.open(FileCategoryBigFileActivity.class);
        assertTrue(Steps.texts(list).contains("big.zip"));
        Steps.tapId(list.getWindow().getDecorView(), "bigfile_group_checkbox");
        Steps.confirm("OK");
        Steps.tapId(list.getWindow().getDecorView(), "file_category_bigfile_btn");
        Steps.confirm("Delete");
        assertFalse(big.exists());
    }

    @Test
    public void musicAndDocumentListsGroupTheMediaStoreFiles() throws Exception {
        MediaStoreHost media = MediaStoreHost.install();
        media.add(Steps.write(new File(root, "Music"), "song.mp3", 3000), 2, "audio/mpeg");
        media.add(Steps.write(new File(root, "Recordings"), "call.m4a", 2000), 2, "audio/mp4");
        media.add(Steps.write(new File(root, "Download"), "report.pdf", 2000), 0, "application/pdf");
        media.add(Steps.write(new File(root, "Download"), "notes.txt", 100), 0, "text/plain");
        Application app = Steps.start();

        tapRow(openCategories(app), 4, R.id.filecategory_sec_item_click_wrapper);
        FileCategoryMusicActivity music = Steps.open(FileCategoryMusicActivity.class);
        String shown = String.join("|", Steps.texts(music));
        assertTrue(shown, shown.contains("song.mp3"));
        Activity documents = Robolectric.buildActivity(FileCategoryDocumentActivity.class).setup().get();
        Steps.idle(1500);
        shown = String.join("|", Steps.texts(documents));
        assertTrue(shown, shown.contains("report.pdf"));
        assertFalse("only the first group with files is open", shown.contains("notes.txt"));
    }
}
