package com.pelmezo.cleanmst.functions.deepclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import app.clean.facebook.FacebookScanner;
import app.clean.facebook.FacebookScanner.FacebookDataBean;
import app.clean.scan.CleanManager;
import app.clean.twitter.TwitterCacheScanner;
import app.clean.twitter.TwitterCacheScanner.TwitterFileGroup;
import app.whatsapp.WhatsappScanTask;
import cleanup.scan.events.DeepCacheScanEvent;
import com.pelmezo.cleanmst.MediaStoreHost;
import com.pelmezo.cleanmst.functions.clean.activity.DeepCachePromoteActivity;
import com.pelmezo.cleanmst.functions.clean.deep.facebook.FacebookImgActivity;
import com.pelmezo.cleanmst.functions.clean.deep.twitter.TwitterImgActivity;
import com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view.WhatsappFileActivity;
import com.pelmezo.cleanmst.functions.filecategory.FileCategoryTest;
import com.pelmezo.cleanmst.functions.filecategory.Steps;
import com.pelmezo.cleanmst.functions.filecategory.deepclean.facebook.FacebookDeepCleanActivity;
import com.pelmezo.cleanmst.functions.filecategory.deepclean.twitter.TwitterDeepCleanActivity;
import com.pelmezo.cleanmst.functions.filecategory.deepclean.whatsapp.WhatsAppDeepCleanActivity;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The messenger folders come from encrypted path configs that this build cannot read, so the deep scan finds nothing;
 * the files a scan would hand on are put into its result here, and the screens list and delete them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp")
public class DeepCleanTest {

    private final File root = Environment.getExternalStorageDirectory();

    /** The storage screen starts the deep scan; it runs through to its empty end. */
    private CleanManager scanned(Application app) throws Exception {
        FileCategoryTest.openCategories(app);
        for (int i = 0; i < 50 && !DeepCacheScanEvent.DeepCacheScanDoneEvent.done; i++) {
            Steps.idle(100);
        }
        assertTrue(DeepCacheScanEvent.DeepCacheScanDoneEvent.done);
        CleanManager manager = CleanManager.getInstance(app);
        assertEquals(0, manager.getScanState().totalSize + manager.getJunkState().totalSize + manager.getSystemState().totalSize);
        return manager;
    }

    @Test
    public void whatsappScanEndsEmptyAndTheDocumentListDeletesWhatItIsHanded() throws Exception {
        MediaStoreHost.install();
        Application app = Steps.start();
        WhatsappScanTask.ScanResult result = scanned(app).getScanState();
        Activity promote = Robolectric.buildActivity(DeepCachePromoteActivity.class).setup().get();
        assertTrue(String.join("|", Steps.texts(promote)).contains("0B"));

        File doc = Steps.write(new File(root, "wa"), "d0.pdf", 3000);
        File doc2 = Steps.write(new File(root, "wa"), "d1.pdf", 3000);
        result.documentsReceived.files.add(doc);
        result.documentsReceived.files.add(doc2);
        result.documentsReceived.updateSize();
        result.updateTotal();
        Steps.tapId(promote.getWindow().getDecorView(), "deep_cache_promote_btn_ok");
        WhatsAppDeepCleanActivity deepClean = Steps.open(WhatsAppDeepCleanActivity.class);
        String shown = String.join("|", Steps.texts(deepClean));
        assertTrue(shown, shown.contains("Documents\n6KB"));
        Steps.tap(deepClean.getWindow().getDecorView(), "Documents\n6KB");
        WhatsappFileActivity files = Steps.open(WhatsappFileActivity.class);
        List<String> listed = Steps.texts(files);
        assertTrue(listed.toString(), listed.contains("d0.pdf") && listed.contains("d1.pdf"));
        Steps.tap(files.getWindow().getDecorView(), "Received (2)");
        files.receivedFragment.selectAllBox.performClick();
        Steps.idle(100);
        Steps.tap(files.getWindow().getDecorView(), "Delete");
        Steps.confirm("OK");

        assertFalse(doc.exists() || doc2.exists());
        assertTrue(result.documentsReceived.files.isEmpty());
    }

    @Test
    public void facebookAndTwitterImagesAreListedAndDeleted() throws Exception {
        MediaStoreHost.install();
        Application app = Steps.start();
        CleanManager manager = scanned(app);
        // a folder's files under each storage root add up in the one group
        TwitterCacheScanner scanner = manager.cacheStore.deepCacheScanner;
        TwitterFileGroup gallery = new TwitterFileGroup();
        Steps.write(new File(root, "a/gallery"), "a.jpg", 1000);
        Steps.write(new File(root, "b/gallery"), "b.jpg", 2000);
        scanner.scanDirectory(root + "/a", "/gallery", scanner.imageFilter, gallery);
        scanner.scanDirectory(root + "/b", "/gallery", scanner.imageFilter, gallery);
        assertEquals(3000, gallery.totalSize);
        FacebookScanner facebookScanner = manager.cacheStore.systemCacheScanner;
        FacebookDataBean saved = new FacebookDataBean();
        facebookScanner.listDirectory(root + "/a", "/gallery", facebookScanner.imageFilter, saved);
        facebookScanner.listDirectory(root + "/b", "/gallery", facebookScanner.imageFilter, saved);
        assertEquals(3000, saved.totalSize);

        File fb = Steps.write(new File(root, "fb"), "f0.jpg", 1000);
        manager.getJunkState().chatImages.files.add(fb);
        manager.getJunkState().chatImages.updateSize();
        File tw = Steps.write(new File(root, "tw"), "t0.jpg", 1000);
        manager.getSystemState().fileGalleryFiles.files.add(tw);
        manager.getSystemState().fileGalleryFiles.computeSize();

        Activity facebook = Robolectric.buildActivity(FacebookDeepCleanActivity.class).setup().get();
        Steps.tap(facebook.getWindow().getDecorView(), "Facebook images\n1KB");
        FacebookImgActivity fbImages = Steps.open(FacebookImgActivity.class);
        Steps.tap(fbImages.getWindow().getDecorView(), "Saved (1)");
        Steps.tapId(fbImages.getWindow().getDecorView(), "duplicate_photo_parent_group_btn");
        Steps.tap(fbImages.getWindow().getDecorView(), "Delete");
        Steps.confirm("OK");
        assertFalse(fb.exists());

        Activity twitter = Robolectric.buildActivity(TwitterDeepCleanActivity.class).setup().get();
        Steps.tap(twitter.getWindow().getDecorView(), "Twitter images\n1KB");
        TwitterImgActivity twImages = Steps.open(TwitterImgActivity.class);
        Steps.tapId(twImages.getWindow().getDecorView(), "duplicate_photo_parent_group_btn");
        Steps.tap(twImages.getWindow().getDecorView(), "Delete");
        Steps.confirm("OK");
        assertFalse(tw.exists());
    }
}
