/*
 * WhatsApp deep-clean card in group 2. CategoryManager sets scanResult from its scan state and
 * sets packageName. Getters turn the result's buckets into MusicGroups for cache, images, audio
 * and video. Each group is created on the first call and reused, and its files and totalSize are
 * replaced from scanResult on every call, so scanResult must be set first.
 */
package app.clean.category;

import app.whatsapp.WhatsappScanTask;
import app.scan.music.MusicGroup;

import com.pelmezo.cleanmst.R;

import java.io.File;
import java.util.ArrayList;

public class WhatsAppCategory extends CategoryItem {

    public WhatsappScanTask.ScanResult scanResult = null;
    public MusicGroup cacheGroup, documentGroup, imageGroup, musicGroup, otherGroup, videoGroup;
    /**
     * Set by CategoryManager when it creates this card.
     */
    public String packageName;

    public WhatsAppCategory(int glabal_id) {
        super(glabal_id);
        group = 2;
    }

    /**
     * Merges cache files with profile pictures and sums both sizes.
     */
    public MusicGroup getCacheGroup() {
        if (cacheGroup == null) {
            cacheGroup = new MusicGroup(1, R.drawable.deep_clean_title_icon_other, R.string.common_deep_clean_cache);
        }

        ArrayList<File> files = new ArrayList<>();
        files.addAll(scanResult.getCache().files);
        files.addAll(scanResult.getProfilePictures().files);

        cacheGroup.files = files;

        long totalSize = scanResult.getCache().totalSize
                + scanResult.getProfilePictures().totalSize;
        cacheGroup.totalSize = totalSize;
        return cacheGroup;
    }


    /**
     * Mirrors the images bucket alone.
     */
    public MusicGroup getImageGroup() {
        if (imageGroup == null) {
            imageGroup = new MusicGroup(2, R.drawable.deep_clean_title_icon_image, R.string.common_deep_clean_image);
        }
        ArrayList<File> files = new ArrayList<>();
        files.addAll(scanResult.getImages().files);

        imageGroup.files = files;
        imageGroup.totalSize = scanResult.getImages().totalSize;

        return imageGroup;
    }

    /**
     * Sent and received audio go together; the size adds both buckets.
     */
    public MusicGroup getMusicGroup() {
        if (musicGroup == null) {
            musicGroup = new MusicGroup(4, R.drawable.deep_clean_title_icon_music, R.string.common_deep_clean_music);
        }

        ArrayList<File> files = new ArrayList<>();
        files.addAll(scanResult.getAudiosSent().files);
        files.addAll(scanResult.getAudiosReceived().files);

        musicGroup.files = files;
        musicGroup.totalSize = scanResult.getAudiosReceived().totalSize + scanResult.getAudiosSent().totalSize;
        return musicGroup;
    }

    /**
     * Received and sent videos go together; the size is summed from both buckets.
     */
    public MusicGroup getVideoGroup() {
        if (videoGroup == null) {
            videoGroup = new MusicGroup(3, R.drawable.deep_clean_title_icon_vedio, R.string.common_deep_clean_video);
        }

        ArrayList<File> files = new ArrayList<>();
        files.addAll(scanResult.getVideosReceived().files);
        files.addAll(scanResult.getVideosSent().files);

        videoGroup.files = files;

        videoGroup.totalSize = scanResult.getVideosReceived().totalSize + scanResult.getVideosSent().totalSize;

        return videoGroup;
    }


}
