package com.pelmezo.cleanmst.functions.filecategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import com.pelmezo.cleanmst.MediaStoreHost;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryActivity;
import com.pelmezo.cleanmst.functions.filecategory.duplicate.DuplicatePhotoActivity;
import java.io.File;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp")
public class DuplicatePhotoTest {

    @Test
    public void twoCopiesOfOnePhotoAreGroupedAndTheSelectedCopyIsDeleted() throws Exception {
        MediaStoreHost media = MediaStoreHost.install();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File first = FileCategoryTest.photo(camera, "p1.png", Color.RED, "2024:05:01 10:00:00");
        File copy = FileCategoryTest.photo(camera, "p2.png", Color.RED, "2024:05:01 10:01:00");
        File other = FileCategoryTest.photo(camera, "p3.png", Color.BLUE, "2024:05:01 10:02:00");
        for (File f : new File[] {first, copy, other}) {
            media.add(f, 1, "image/png");
        }
        Application app = Steps.start();

        FileCategoryActivity categories = FileCategoryTest.openCategories(app);
        String shown = String.join("|", Steps.texts(categories));
        assertTrue(shown, shown.contains("Photos|1KB|3|photos|2|duplicates"));
        FileCategoryTest.tapRow(categories, 0, R.id.filecategory_sec_item_picture_duplicate_click_wrapper);
        DuplicatePhotoActivity duplicates = Steps.open(DuplicatePhotoActivity.class);
        // the list comes when the scan it starts has finished
        for (int i = 0; i < 50 && !Steps.texts(duplicates).contains("01/05/2024 10:00"); i++) {
            Steps.idle(100);
        }
        // the scan decodes on the app's own threads: on a loaded machine it may need more real time; the app's clock
        // goes on meanwhile, for what the scan's end posts with a delay
        for (int i = 0; i < 1500 && !Steps.texts(duplicates).contains("01/05/2024 10:00"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        List<String> listed = Steps.texts(duplicates);
        assertTrue(listed.toString(), listed.contains("01/05/2024 10:00"));

        Steps.tapId(duplicates.getWindow().getDecorView(), "fragment_duplicate_child_img_check");
        Steps.tapId(duplicates.getWindow().getDecorView(), "duplicate_main_clean_btn");
        Steps.confirm("OK");

        assertFalse(first.exists());
        assertTrue(copy.exists() && other.exists());
        assertEquals(2, media.count());
    }
}
