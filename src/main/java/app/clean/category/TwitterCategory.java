/*
 * Twitter deep-clean card in group 4, wrapping the TwitterCacheScanner result that CategoryManager
 * assigns to scanResult. Three getters split the result's buckets into cache, image and video
 * VideoGroups. Each group object is created once and reused, while its files list and totalSize
 * are rebuilt from scanResult on every call. scanResult must be non-null before any getter is
 * called.
 */
package app.clean.category;

import app.clean.twitter.TwitterCacheScanner;
import app.scan.video.VideoGroup;

import com.pelmezo.cleanmst.R;

import java.io.File;
import java.util.ArrayList;

public class TwitterCategory extends CategoryItem {

    public TwitterCacheScanner.TwitterScanResult scanResult = null;
    public VideoGroup cacheGroup;
    public VideoGroup imageGroup;
    public VideoGroup videoGroup;

    public TwitterCategory(int glabal_id) {
        super(glabal_id);
        this.group = 4;
    }

    /**
     * Files come from the four temp buckets; the size comes from getTotalSize, which sums the same
     * four, so list and size agree.
     */
    public VideoGroup getCacheGroup() {
        if (cacheGroup == null) {
            cacheGroup = new VideoGroup(1, R.drawable.deep_clean_title_icon_other, R.string.twitter_deep_clean_title_cache);
        }
        ArrayList<File> files = new ArrayList<>();

        files.addAll(scanResult.userTempFiles.files);
        files.addAll(scanResult.imageTempFiles.files);
        files.addAll(scanResult.photoTempFiles.files);
        files.addAll(scanResult.cacheTempFiles.files);

        cacheGroup.files = files;
        cacheGroup.totalSize = getTotalSize();
        return cacheGroup;
    }

    /**
     * Covers only the temp buckets; the gallery and video buckets are summed elsewhere.
     */
    public long getTotalSize() {
        return scanResult.cacheTempFiles.totalSize + scanResult.imageTempFiles.totalSize + scanResult.photoTempFiles.totalSize + scanResult.userTempFiles.totalSize;
    }


    /**
     * Collects the four gallery buckets, video and movie galleries included, and takes its size
     * from getImageSize.
     */
    public VideoGroup getImageGroup() {
        if (imageGroup == null) {
            imageGroup = new VideoGroup(2, R.drawable.deep_clean_title_icon_image, R.string.twitter_deep_clean_title_img);
        }
        ArrayList<File> files = new ArrayList<>();
        files.addAll(scanResult.fileGalleryFiles.files);
        files.addAll(scanResult.twitterGalleryFiles.files);
        files.addAll(scanResult.videoGalleryFiles.files);
        files.addAll(scanResult.movieGalleryFiles.files);

        imageGroup.files = files;
        imageGroup.totalSize = getImageSize();
        return imageGroup;
    }

    /**
     * Sums the same four gallery buckets that getImageGroup adds.
     */
    public long getImageSize() {

        return scanResult.fileGalleryFiles.totalSize + scanResult.twitterGalleryFiles.totalSize + scanResult.videoGalleryFiles.totalSize + scanResult.movieGalleryFiles.totalSize;
    }


    /**
     * Adds the three video buckets and sums their sizes inline.
     */
    public VideoGroup getVideoGroup() {
        if (videoGroup == null) {
            videoGroup = new VideoGroup(3, R.drawable.deep_clean_title_icon_vedio, R.string.twitter_deep_clean_title_video);
        }

        ArrayList<File> files = new ArrayList<>();
        files.addAll(scanResult.fileVideoFiles.files);
        files.addAll(scanResult.twitterVideoFiles.files);
        files.addAll(scanResult.cacheVideoFiles.files);

        videoGroup.files = files;
        videoGroup.totalSize = scanResult.fileVideoFiles.totalSize + scanResult.twitterVideoFiles.totalSize + scanResult.cacheVideoFiles.totalSize;


        return videoGroup;
    }

}
