/*
 * Facebook deep-clean card in group 3, holding the FacebookScanner result that CategoryManager
 * stores in scanResult. Each group getter creates its ApkGroup once. On every call it builds a new
 * file list from scanResult and overwrites the group's files and totalSize, so repeated calls
 * return the same object with current contents. scanResult must be set before any getter runs.
 */
package app.clean.category;

import app.cache.scan.AppCacheManager;
import app.clean.facebook.FacebookScanner;
import app.scan.apk.ApkGroup;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

import java.io.File;
import java.util.ArrayList;

public class FacebookCategory extends CategoryItem {

    public FacebookScanner.FacebookDataSet scanResult = null;
    public ApkGroup documentGroup;
    public ApkGroup cacheGroup;
    public ApkGroup imageGroup;
    public ApkGroup videoGroup;

    public FacebookCategory(int glabal_id) {
        super(glabal_id);
        group = 3;
    }

    /**
     * The group's size comes from getTotalSize, which sums the same five buckets added here, so
     * the file list and size agree.
     */
    public ApkGroup getCacheGroup() {
        if (cacheGroup == null) {
            cacheGroup = new ApkGroup(1, R.drawable.deep_clean_title_icon_other, R.string.facebook_deep_clean_title_cache);
        }

        ArrayList<File> files = new ArrayList<>();
        files.addAll(scanResult.getPhotos().files);
        files.addAll(scanResult.getPhotoDuplicates().files);
        files.addAll(scanResult.getVideos().files);
        files.addAll(scanResult.getVideoDuplicates().files);
        files.addAll(scanResult.getMessagePhotos().files);

        cacheGroup.files = files;
        cacheGroup.totalSize = getTotalSize();
        return cacheGroup;
    }

    /**
     * Sums only the five buckets used by the cache group; message videos, chat images, chat videos
     * and chat docs are not included.
     */
    public long getTotalSize() {
        return scanResult.getPhotos().totalSize
                + scanResult.getPhotoDuplicates().totalSize
                + scanResult.getVideos().totalSize
                + scanResult.getVideoDuplicates().totalSize
                + scanResult.getMessagePhotos().totalSize;
    }

    /**
     * Gathers message videos and chat images; its size adds those two buckets directly.
     */
    public ApkGroup getImageGroup() {
        if (imageGroup == null) {
            imageGroup = new ApkGroup(2, R.drawable.deep_clean_title_icon_image, R.string.facebook_deep_clean_title_fb_img);
        }
        ArrayList<File> files = new ArrayList<>();
        files.addAll(scanResult.getMessageVideos().files);
        files.addAll(scanResult.getChatImages().files);

        imageGroup.files = files;
        imageGroup.totalSize = scanResult.getMessageVideos().totalSize + scanResult.getChatImages().totalSize;
        return imageGroup;
    }

    /**
     * Picks katana, then orca, when it appears in the AppCacheManager entries; otherwise it
     * returns lite without checking for it.
     */
    public String getPackageName() {
        CleanApplication.getInstance();
        if (AppCacheManager.instance.entries.containsKey("com.facebook.katana")) {
            return "com.facebook.katana";
        }
        if (AppCacheManager.instance.entries.containsKey("com.facebook.orca")) {
            return "com.facebook.orca";
        }
        return "com.facebook.lite";
    }


    /**
     * Holds chat videos and chat docs, sized from those two buckets.
     */
    public ApkGroup getVideoGroup() {
        if (videoGroup == null) {
            videoGroup = new ApkGroup(3, R.drawable.deep_clean_title_icon_vedio,  R.string.facebook_deep_clean_title_message_video);
        }
        ArrayList<File> files = new ArrayList<>();
        files.addAll(scanResult.getChatVideos().files);
        files.addAll(scanResult.getChatDocs().files);

        videoGroup.files = files;
        videoGroup.totalSize = scanResult.getChatVideos().totalSize + scanResult.getChatDocs().totalSize;
        return videoGroup;
    }
}
