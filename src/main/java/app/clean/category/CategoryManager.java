/*
 * Keeps an ordered list of storage-category cards (photos, social-app deep clean, music, video,
 * apk, big files) and refreshes their sizes, counts and enabled flags from scan singletons. The
 * constructor registers on the application event bus and builds the list. Most bus handlers then
 * update a flag or some stats and call rebuildCategories to refresh every card, or
 * rescanCategories to refresh chosen ids. getCategory does the per-id work and writes into the
 * stored item itself, which is why both refresh paths ignore its return value. Every refresh ends
 * by re-reading device storage and posting ScanStartedEvent to the bus.
 */
package app.clean.category;

import android.content.Context;

import app.clean.facebook.FacebookScanner;
import app.clean.scan.CleanManager;
import app.clean.twitter.TwitterCacheScanner;
import app.whatsapp.WhatsappScanTask;
import app.cache.scan.AppCacheManager;
import app.cache.scan.event.EntryAddedEvent;
import app.cache.scan.event.EntryRemovedEvent;
import app.category.CategoryStats;
import app.category.FileCategoryManager;
import app.clean.event2.CleanProgressEvent;
import app.clean.event2.ScanErrorEvent;
import app.clean.event2.ScanStartedEvent;
import app.config.AppConfig;
import app.photo.duplicate.DuplicatePhotoManager;
import app.photo.group.PhotoRowBuilder;
import app.photo.group.PhotoRowGroup;
import app.photo.model.PhotoBean;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.storage2.StorageInfo;
import app.storage2.StorageUtil;
import app.group.placeholder.PlaceholderItem;

import cleanup.scan.events.CacheScanFinishedEvent;
import cleanup.scan.events.CacheScanStartedEvent;
import cleanup.scan.events.CacheScanUpdatedEvent;
import cleanup.scan.events.JunkCategory;
import cleanup.scan.events.ScanDoneEvent;
import cleanup.scan.events.SocialAppSource;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.file.FileType;

import java.util.ArrayList;
import java.util.List;

public class CategoryManager {
    public Context context;

    /**
     * Cards in display order. Ids are fixed (0 photo, 1 facebook, 2 whatsapp, 3 twitter, 4 music,
     * 5 video, 6 apk, 7 big file), but positions shift when social cards are absent, so items are
     * matched by id.
     */
    public List<CategoryItem> categories = null;

    public FileCategoryManager statsSource = null;
    /**
     * Set when a CleanProgressEvent arrives; from then on the photo, music, video and apk cards
     * are built disabled.
     */
    public boolean scanned = false;

    public DuplicatePhotoManager mediaIndex = null;
    /**
     * Becomes true when the duplicate scan listener reports completion; it switches the photo card
     * from duplicateCount to the queried photo list.
     */
    public boolean photoLoaded = false;
    /**
     * Latest row count from PhotoRowGroup events, reset when a duplicate scan starts; it is shown
     * only while photoLoaded is false and the count is above zero.
     */
    public int duplicateCount = 0;
    /**
     * Time of the last throttled photo refresh; 0 means none has happened yet.
     */
    public long lastRefreshTime = 0;

    public CleanManager largeFileHelper = null;
    /**
     * Set once, when every scan reports done; it disables the big file card.
     */
    public boolean isBigScanDone = false;
    /**
     * These three flags are only ever set to true here, from the SocialAppSource done states, and
     * each one disables its deep-clean card.
     */
    public boolean whatsAppChecked = false;
    public boolean facebookChecked = false;
    public boolean twitterChecked = false;

    /**
     * The start callback clears the running count, and the finish callback marks photos loaded and
     * refreshes card 0 only; per-photo progress is ignored.
     */
    public DuplicatePhotoManager.DuplicateListener scanListener = new DuplicatePhotoManager.DuplicateListener() {
        @Override
        public void onScanFinished() {
            CategoryManager.this.photoLoaded = true;
            CategoryManager.this.rescanCategories(0);
        }

        @Override
        public void onScanStarted() {
            CategoryManager.this.duplicateCount = 0;
        }

        @Override
        public void onPhotoScanned(PhotoBean photo, int scanned, int total) {
        }
    };

    /**
     * Construction time, the start point for the elapsed milliseconds reported to Analytics.
     */
    public long startTime = 0;
    /**
     * Copied from StorageInfo at the end of every refresh.
     */
    public long totalStorage = 0;
    public long freeStorage = 0;

    /**
     * Keeps the application context rather than the caller's. Every dependency is assigned before
     * rebuildCategories runs, because getCategory reads statsSource, mediaIndex and
     * largeFileHelper.
     */
    public CategoryManager(Context context) {
        this.context = context.getApplicationContext();
        this.startTime = System.currentTimeMillis();
        this.categories = new ArrayList<CategoryItem>();
        this.statsSource = FileCategoryManager.instance;
        this.mediaIndex = DuplicatePhotoManager.getInstance();
        this.largeFileHelper = CleanManager.getInstance(CleanApplication.getInstance());
        CleanApplication.eventBus.register(this);
        rebuildCategories();
    }


    /**
     * Makes a positional guess first, then a search by id replaces it when an item with that id
     * exists. If neither finds one, a new item of the matching subclass is created but not added
     * to the list. The switch below writes into whichever object was found, so calling this is
     * enough to refresh a list entry.
     */
    public final CategoryItem getCategory(final int globalId) {
        CategoryItem categoryItem = null;
        if (this.categories.size() <= globalId || globalId < 0) {
            categoryItem = null;
        } else {
            categoryItem = this.categories.get(globalId);
        }
        for (int index = 0; index < this.categories.size(); ++index) {
            if (this.categories.get(index).id == globalId) {
                categoryItem = this.categories.get(index);
                break;
            }
        }

        // Ids 0 to 3 need subclasses because their cases below cast to them; other ids use the
        // base class.
        if (categoryItem == null) {
            switch (globalId) {
                case 0: // photo
                    categoryItem = new PhotoCategory(globalId);
                    break;
                case 1: //facebook
                    categoryItem = new FacebookCategory(globalId);
                    break;
                case 2: //whatsapp
                    categoryItem = new WhatsAppCategory(globalId);
                    ((WhatsAppCategory) categoryItem).packageName = "com.whatsapp";
                    break;
                case 3: //twitter
                    categoryItem = new TwitterCategory(globalId);
                    break;
                case 4: // music
                case 5: // video
                case 6: // apk
                case 7: // big file
                default:
                    categoryItem = new CategoryItem(globalId);
                    break;

            }
        }

        // Unknown ids fall to default and keep their constructor values (resource ids -1, size 0,
        // enabled true).
        switch (globalId) {
            case 0: //photo
                categoryItem.iconRes = R.drawable.storage_new_picture;
                categoryItem.titleRes = R.string.filecategory_sec_picture_title;
                CategoryStats categoryInfo = this.statsSource.getStats(FileType.IMAGE);
                categoryItem.size = categoryInfo.size;
                categoryItem.count = categoryInfo.count;
                categoryItem.unitRes = R.string.filecategory_sec_picture_unit;
                categoryItem.unitsRes = R.string.filecategory_sec_picture_unit;
                categoryItem.fileType = FileType.IMAGE;
                PhotoCategory photoItem = (PhotoCategory) categoryItem;
                photoItem.duplicateUnitRes = R.string.filecategory_sec_picture_duplicate_unit;
                // Photo, music, video and apk cards stay clickable only until CleanProgressEvent
                // sets scanned.
                categoryItem.enabled = !this.scanned;
                photoItem.scanPending = !this.photoLoaded;
                if (this.photoLoaded) {
                    // Photos are read from the duplicate index only after its scan has finished;
                    // photoCount is the full list size.
                    List<PhotoBean> pList = this.mediaIndex.queryPhotos("photo_timestamp", true);
                    photoItem.photoCount = pList.size();
                    // An empty list leaves the previous photoTimestamps array in place.
                    if (!pList.isEmpty()) {
                        // paths of up to three photos, taken from the end of the list
                        photoItem.photoTimestamps = new String[3];
                        int indx = 0;
                        // The loop is capped at three. With 5 photos, i runs 4, 3, 2 into slots 0,
                        // 1, 2; with 2 photos, i runs 1, 0 and slot 2 stays null in the fresh
                        // array.
                        int size = pList.size() < 3 ? pList.size() : 3;
                        for (int i = pList.size() - 1; i >= pList.size() - size; --i) {
                            photoItem.photoTimestamps[indx] = pList.get(i).path;
                            ++indx;
                        }
                    }
                } else if (this.duplicateCount > 0) {
                    photoItem.photoCount = this.duplicateCount;
                }
                break;
            case 1: //facebook deep clean
                categoryItem.titleRes = R.string.filecategory_sec_deep_clean_title;
                if (this.facebookChecked) {
                    categoryItem.enabled = false;
                } else {
                    categoryItem.enabled = true;
                }
                // Size and the full result come from CleanManager's Facebook state.
                // FacebookCategory's group getters read scanResult, so it is stored here.
                FacebookScanner.FacebookDataSet results = CleanManager.getInstance(this.context).getJunkState();
                categoryItem.size = results.totalSize;
                ((FacebookCategory) categoryItem).scanResult = results;
                break;

            case 2://whatsapp deep clean
                categoryItem.titleRes = R.string.filecategory_sec_deep_clean_title;
                if (this.whatsAppChecked) {
                    categoryItem.enabled = false;
                } else {
                    categoryItem.enabled = true;
                }
                // WhatsApp follows the same pattern, using CleanManager's scan state.
                WhatsappScanTask.ScanResult result = CleanManager.getInstance(this.context).getScanState();
                categoryItem.size = result.totalSize;
                ((WhatsAppCategory) categoryItem).scanResult = result;
                break;
            case 3://twitter deep clean
                categoryItem.titleRes = R.string.filecategory_sec_deep_clean_title;
                if (this.twitterChecked) {
                    categoryItem.enabled = false;
                } else {
                    categoryItem.enabled = true;
                }
                // Twitter uses getSystemState; the result feeds TwitterCategory's group getters.
                TwitterCacheScanner.TwitterScanResult twitter = CleanManager.getInstance(this.context).getSystemState();
                categoryItem.size = twitter.totalSize;
                ((TwitterCategory) categoryItem).scanResult = twitter;
                break;

            case 4: //music
                categoryItem.iconRes = R.drawable.storage_new_music;
                categoryItem.titleRes = R.string.filecategory_sec_music_title;
                // Music, video and apk cards copy size and count from the FileCategoryManager
                // stats for their FileType.
                CategoryStats catStats = this.statsSource.getStats(FileType.MUSIC);
                categoryItem.size = catStats.size;
                categoryItem.count = catStats.count;
                categoryItem.unitRes = R.string.filecategory_sec_music_unit;
                categoryItem.unitsRes = R.string.filecategory_sec_music_units;
                categoryItem.instructionRes = R.string.filecategory_sec_music_instruction;
                categoryItem.fileType = FileType.MUSIC;
                categoryItem.enabled = !this.scanned;
                break;

            case 5: //video
                categoryItem.iconRes = R.drawable.storage_new_vedio;
                categoryItem.titleRes = R.string.filecategory_sec_video_title;
                catStats = this.statsSource.getStats(FileType.VIDEO);
                categoryItem.size = catStats.size;
                categoryItem.count = catStats.count;
                categoryItem.unitRes = R.string.filecategory_sec_video_unit;
                categoryItem.unitsRes = R.string.filecategory_sec_video_units;
                categoryItem.instructionRes = R.string.filecategory_sec_video_instruction;
                categoryItem.fileType = FileType.VIDEO;
                categoryItem.enabled = !this.scanned;
                break;

            case 6: //apk
                categoryItem.iconRes = R.drawable.storage_new_uninstall;
                categoryItem.titleRes = R.string.filecategory_sec_uninstall_title;
                catStats = this.statsSource.getStats(FileType.APK);
                categoryItem.size = catStats.size;
                categoryItem.count = catStats.count;
                categoryItem.unitRes = R.string.filecategory_sec_uninstall_unit;
                categoryItem.unitsRes = R.string.filecategory_sec_uninstall_units;
                categoryItem.instructionRes = R.string.filecategory_sec_uninstall_instruction;
                categoryItem.fileType = FileType.APK;
                categoryItem.enabled = !this.scanned;
                break;

            case 7: //big file
                categoryItem.iconRes = R.drawable.storage_new_big_file;
                categoryItem.titleRes = R.string.filecategory_sec_big_file_title;
                // The big file size comes from the BigFolderSize junk category, not from
                // statsSource.
                categoryItem.size = JunkCategory.BigFolderSize.getSize();
                // count is updated only when the helper has an item list; otherwise the previous
                // count stays.
                if (this.largeFileHelper.getItems() != null) {
                    categoryItem.count = this.largeFileHelper.getItems().size();
                }
                categoryItem.unitRes = R.string.filecategory_sec_big_file_unit;
                categoryItem.unitsRes = R.string.filecategory_sec_big_file_units;
                categoryItem.instructionRes = R.string.filecategory_sec_big_file_instruction;
                categoryItem.fileType = FileType.DOCUMENT;
                // Unlike the other file cards, this one is disabled by isBigScanDone rather than
                // by scanned.
                categoryItem.enabled = !this.isBigScanDone;
                break;
            default:
                break;

        }

        return categoryItem;
    }

    public void rebuildCategories() {
        if (this.categories.isEmpty()) {
            {
                // The order of the adds sets the display order: photo first, then any social
                // cards, then music, video, apk and big file.
                CategoryItem categoryItem = getCategory(0);
                this.categories.add(categoryItem); //photo

                // Social cards are added only on this first build, and only when AppCacheManager
                // already has an entry for one of the listed packages. An app whose entry appears
                // later gets no card from this method.
                if (AppCacheManager.instance.entries.containsKey("com.facebook.katana") || AppCacheManager.instance.entries.containsKey("com.facebook.lite") || AppCacheManager.instance.entries.containsKey("com.facebook.orca")) {
                    categoryItem = getCategory(1);
                    this.categories.add(categoryItem); //facebook
                }
                if (AppCacheManager.instance.entries.containsKey("com.whatsapp")) {
                    categoryItem = getCategory(2);
                    this.categories.add(categoryItem); //whatsapp
                }
                if (AppCacheManager.instance.entries.containsKey("com.twitter.android")) {
                    categoryItem = getCategory(3);
                    this.categories.add(categoryItem); //twitter
                }
                categoryItem = getCategory(4);
                this.categories.add(categoryItem); //music

                categoryItem = getCategory(5);
                this.categories.add(categoryItem); //video

                categoryItem = getCategory(6);
                this.categories.add(categoryItem); //apk

                categoryItem = getCategory(7);
                this.categories.add(categoryItem); //bigfile
            }
        } else {
            CategoryItem item;
            // The return value is ignored because getCategory updates each listed item in place.
            for (int i = 0; i < this.categories.size(); i++) {
                item = this.categories.get(i);
                getCategory(item.id);
            }
        }
        // Storage totals and the ScanStartedEvent post run after both branches.
        StorageInfo stats = StorageUtil.getStorageInfo(CleanApplication.getInstance());
        this.totalStorage = stats.totalSize;
        this.freeStorage = stats.freeSize;
        CleanApplication.eventBus.post(new ScanStartedEvent());
    }

    /**
     * With no ids, only the storage update and the post happen. An id that is not in the list gets
     * a throwaway item, so only listed cards change visibly.
     */
    public void rescanCategories(int... categoryIds) {
        for (int i = 0; i < categoryIds.length; i++) {
            getCategory(categoryIds[i]);
        }
        StorageInfo stats = StorageUtil.getStorageInfo(CleanApplication.getInstance());
        this.totalStorage = stats.totalSize;
        this.freeStorage = stats.freeSize;
        CleanApplication.eventBus.post(new ScanStartedEvent());
    }

    /**
     * Recomputes the APK and OTHER stats from statsSource.categoryInfo before rebuilding, so the
     * apk card reads fresh numbers.
     */
    public void onEventMainThread(EntryAddedEvent entryAddedEvent) {
        this.statsSource.updateCategory(FileType.APK, this.statsSource.categoryInfo);
        this.statsSource.updateCategory(FileType.OTHER, this.statsSource.categoryInfo);
        rebuildCategories();
    }

    public void onEventMainThread(EntryRemovedEvent entryRemovedEvent) {
        this.statsSource.updateCategory(FileType.APK, this.statsSource.categoryInfo);
        this.statsSource.updateCategory(FileType.OTHER, this.statsSource.categoryInfo);
        rebuildCategories();
    }

    /**
     * The event object is not read; the static SocialAppSource constants' done flags are checked
     * instead.
     */
    public void onEventMainThread(SocialAppSource socialScanEvent) {
        if (SocialAppSource.WHATSAPP.done) {
            this.whatsAppChecked = true;
        }
        if (SocialAppSource.FACEBOOK.done) {
            this.facebookChecked = true;
        }
        if (SocialAppSource.TWITTER.done) {
            this.twitterChecked = true;
        }
        rebuildCategories();
    }

    /**
     * Image stats are recomputed first so that card 0 reads current size and count when it is
     * refreshed.
     */
    public void onEventMainThread(PhotoRowBuilder scanEvent) {
        statsSource.updateCategory(FileType.IMAGE, statsSource.categoryInfo);
        rescanCategories(0);
    }

    public void onEventMainThread(CleanProgressEvent cleaningProgressEvent) {
        // Setting scanned before rebuilding disables the photo, music, video and apk cards in that
        // same rebuild.
        this.scanned = true;
        rebuildCategories();
        // The preference defaults to true and is written false after the first report, so video
        // stats are sent once until it is reset.
        if (AppConfig.INSTANCE.preferences.getBoolean("key_is_first_time_scan_video", true)) {

            CategoryStats stats = this.statsSource.getStats(FileType.VIDEO);
            StatEvent event = new StatEvent();
            event.name = "stor_vid_scan";
            event.elapsed = String.valueOf(System.currentTimeMillis() - startTime);
            event.size = String.valueOf(stats.size);
            event.value = String.valueOf(stats.count);
            Analytics.report(event);
            AppConfig.INSTANCE.preferences.putBoolean("key_is_first_time_scan_video", false);
        }
    }

    public void onEventMainThread(ScanDoneEvent scanDoneEvent) {
        // Runs once: the event is ignored after the first success, and while
        // ScanDoneEvent.allDone() is false.
        if (isBigScanDone || !ScanDoneEvent.allDone()) {
            return;
        }
        // The flag is set before rescanning so that card 7 is built disabled.
        isBigScanDone = true;
        rescanCategories(7);
        StatEvent analyticsEvent = new StatEvent();
        analyticsEvent.name = "stor_time_scan";
        analyticsEvent.value = String.valueOf(System.currentTimeMillis() - startTime);
        Analytics.report(analyticsEvent);
    }

    /**
     * Cache scan start, update and finish events each trigger a full rebuild.
     */
    public void onEventMainThread(CacheScanStartedEvent event) {
        rebuildCategories();
    }

    public void onEventMainThread(CacheScanUpdatedEvent event) {
        rebuildCategories();
    }

    public void onEventMainThread(CacheScanFinishedEvent event) {
        rebuildCategories();
    }

    /**
     * Stores the newest row count on every event but refreshes card 0 at most about once a second.
     * Example: events at now 5000, 5400 and 6100 refresh at 5000, skip 5400 (400 ms later) and
     * refresh at 6100 (1100 ms later).
     */
    public void onEventMainThread(PhotoRowGroup event2) {
        if (event2 != null) {
            this.duplicateCount = event2.rowCount;
        }
        long now = System.currentTimeMillis();
        if (this.lastRefreshTime == 0 || now - this.lastRefreshTime > 1000) {
            rescanCategories(0);
            this.lastRefreshTime = now;
        }
    }

    /**
     * Placeholder events refresh only the big file card.
     */
    public void onEventMainThread(PlaceholderItem event2) {
        rescanCategories(7);
    }

    /**
     * A scan error still rebuilds every card from whatever state exists.
     */
    public void onEventMainThread(ScanErrorEvent event2) {
        this.rebuildCategories();
    }
}
