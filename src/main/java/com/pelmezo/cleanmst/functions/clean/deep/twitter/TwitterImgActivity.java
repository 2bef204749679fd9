/*
 * Shows the images or videos found by a cache scan as one list grouped by date, lets the user
 * select entries, and after a confirmed delete removes them from the list and from the shared scan
 * result. The static mediaType, read in onCreate, picks which file groups of the scan result are
 * merged into allFiles. onCreate then buckets those files by modification minute into mediaGroups,
 * hands them to a single MediaListFragment and wires the clean, select-all and page listeners.
 * Selection and delete notifications arrive through two event-bus subscribers that are registered
 * in onCreate and unregistered in onDestroy. On a delete event, deleteSelectedFiles updates
 * mediaGroups and the scan result, then the fragment is refreshed and the clean button and tab
 * title are recomputed.
 */
package com.pelmezo.cleanmst.functions.clean.deep.twitter;

import android.support.v4.app.FragmentPagerAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import app.event.bus.MainThreadEventListener;
import app.ui.fragment.DefaultFragmentNavigator;
import app.ui.fragment.FragmentNavigator;
import app.dialog.Style3ConfirmDialog;
import app.clean.scan.CleanManager;
import app.clean.twitter.TwitterCacheScanner.TwitterFileGroup;
import app.clean.twitter.TwitterCacheScanner.TwitterScanResult;
import app.clean.twitter.DialogCancelListener;
import app.clean.twitter.MediaListFragment;
import app.clean.twitter.TwitterImgCallback;
import app.clean.whatsapp.file.ui.WhatsappFileEmptyPlaceholder;
import app.clean.whatsapp.file.ui.WhatsappMediaBaseActivity;
import app.clean.event2.SelectionChangedEvent;
import app.duplicate.photo.PagedGroupList;
import app.duplicate.photo.PhotoItem;
import app.photo.model.PhotoBean;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.appmanager.sliding.AASlidingTabLayoutApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TwitterImgActivity extends WhatsappMediaBaseActivity {
    private static String TAG = "FacebookDeepClean";
    /**
     * Static, so it is shared by every instance; 1 loads image groups and 2 loads video groups,
     * and any other value leaves allFiles empty and skips every type-specific update below.
     */
    public static int mediaType = 1;
    /**
     * Every file from the chosen scan groups, merged in onCreate; deleteSelectedFiles looks up
     * selected paths here to get File objects and their sizes.
     */
    public List<File> allFiles = new ArrayList<>();
    public MediaListFragment mediaFragment;
    /**
     * Gates every edit, refresh and button update in this class; it starts true and the page and
     * tab listeners only ever set it back to true.
     */
    public boolean editable = true;
    public MainThreadEventListener<WhatsappFileEmptyPlaceholder> deleteEventSubscriber;
    /**
     * Byte total of the files matched in the last delete; it is reset at the start of each
     * deleteSelectedFiles call and drives the toast.
     */
    public long deletedSize;
    public MainThreadEventListener<SelectionChangedEvent> selectEventSubscriber;
    /**
     * The date groups passed to mediaFragment; after this class changes them, it calls refresh()
     * on the fragment.
     */
    public List<PagedGroupList> mediaGroups = new ArrayList<>();

    public class MediaPagerAdapter extends FragmentPagerAdapter {
        public MediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount reports a single page, so only position 0 is ever requested and it always
            // gets the fragment built in onCreate.
            if (position == 0) {
                return TwitterImgActivity.this.mediaFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * Sums the item counts of all groups, e.g. groups of 3 and 2 items give 5; an empty list gives
     * 0.
     */
    public final int countItems(List<PagedGroupList> groups) {
        int count = 0;
        for (PagedGroupList group : groups) {
            count += group.items.size();
        }
        return count;
    }

    /**
     * Returns as soon as one selected item is found; with no groups or no selections it returns
     * false, which keeps the clean button disabled.
     */
    public final boolean hasSelectedItems(List<PagedGroupList> groups) {
        for (PagedGroupList group : groups) {
            for (PhotoItem i : group.items) {
                if (i.selected) {
                    return true;
                }
            }
        }
        return false;
    }

    // Collects the selected items, optionally drops them from their groups, and removes the matching files from the scan result.
    public static void deleteSelectedFiles(TwitterImgActivity activity, List<File> allFiles2, List<PagedGroupList> mediaGroups2, boolean removeItems) {
        // Reset first so the toast reports only the files matched by this call.
        activity.deletedSize = 0;
        ArrayList<String> deletePaths = new ArrayList<>();
        ArrayList<PagedGroupList> deleteGroup = new ArrayList<>();
        for (PagedGroupList group : mediaGroups2) {
            ArrayList<PhotoItem> removeArray = new ArrayList<>();
            for (PhotoItem item : group.items) {
                if (item.selected) {
                    deletePaths.add(item.name);
                    removeArray.add(item);
                }
            }
            // Items are taken out of groups only when removeItems is set and mediaType is 1; a
            // group that loses every item is queued rather than removed here, because removing
            // from mediaGroups2 inside this for-each would throw ConcurrentModificationException.
            if (removeItems && removeArray.size() != 0 && mediaType == 1) {
                if (removeArray.size() == group.items.size()) {
                    deleteGroup.add(group);
                }
                Logger.log(TAG, "remove data number:" + removeArray.size());
                group.items.removeAll(removeArray);
            }
        }
        // Emptied groups are dropped after the loop, so none is left showing a date header with no
        // items.
        if (deleteGroup.size() != 0) {
            mediaGroups2.removeAll(deleteGroup);
        }
        List<File> deletedFiles = new ArrayList<>();
        // Each selected name is compared with every file path, and the break stops at the first
        // match, so a file is counted once per selected name; e.g. two matches of 1,000 and 3,000
        // bytes give deletedSize 4,000.
        for (String fileName : deletePaths) {
            for (File file : allFiles2) {
                if (file.getPath().equals(fileName)) {
                    deletedFiles.add(file);
                    activity.deletedSize += file.length();
                    break;
                }
            }
        }
        Logger.log(TAG, "deleted file count:" + deletedFiles.size());
        if (activity.editable) {
            // Each group of the current media type has the deleted files removed, its size
            // recomputed and the state published; the state is fetched again from CleanManager
            // before each group.
            if (mediaType == 1) {
                TwitterScanResult fileGallery = CleanManager.getInstance(activity).getSystemState();
                TwitterFileGroup fileGroup2 = fileGallery.fileGalleryFiles;
                fileGroup2.files.removeAll(deletedFiles);
                fileGroup2.computeSize();
                fileGallery.publish();
                TwitterScanResult twitterGallery = CleanManager.getInstance(activity).getSystemState();
                TwitterFileGroup fileGroup1 = twitterGallery.twitterGalleryFiles;
                fileGroup1.files.removeAll(deletedFiles);
                fileGroup1.computeSize();
                twitterGallery.publish();
                TwitterScanResult videoGallery = CleanManager.getInstance(activity).getSystemState();
                TwitterFileGroup fileGroup = videoGallery.videoGalleryFiles;
                fileGroup.files.removeAll(deletedFiles);
                fileGroup.computeSize();
                videoGallery.publish();
                TwitterScanResult movieGallery = CleanManager.getInstance(activity).getSystemState();
                TwitterFileGroup fileGroup3 = movieGallery.movieGalleryFiles;
                fileGroup3.files.removeAll(deletedFiles);
                fileGroup3.computeSize();
                movieGallery.publish();
            } else if (mediaType == 2) {
                TwitterScanResult fileVideo = CleanManager.getInstance(activity).getSystemState();
                TwitterFileGroup fileGroup4 = fileVideo.fileVideoFiles;
                fileGroup4.files.removeAll(deletedFiles);
                fileGroup4.computeSize();
                fileVideo.publish();
                TwitterScanResult twitterVideo = CleanManager.getInstance(activity).getSystemState();
                TwitterFileGroup fileGroup5 = twitterVideo.twitterVideoFiles;
                fileGroup5.files.removeAll(deletedFiles);
                fileGroup5.computeSize();
                twitterVideo.publish();
                TwitterScanResult cacheVideo = CleanManager.getInstance(activity).getSystemState();
                TwitterFileGroup fileGroup6 = cacheVideo.cacheVideoFiles;
                fileGroup6.files.removeAll(deletedFiles);
                fileGroup6.computeSize();
                cacheVideo.publish();
            }
        }
        // No toast appears when nothing matched or every matched file has length 0, such as a file
        // that no longer exists.
        if (activity.deletedSize != 0) {
            Toast.makeText(activity, activity.getString(R.string.whatsapp_deleted_msg, new Object[]{Integer.valueOf(deletedFiles.size()), Formatter.formatFileSize(activity, activity.deletedSize)}), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rewrites the first tab title as its label plus the current item count, e.g. "label (5)"; if
     * mediaType is neither 1 nor 2 the label part is the string "null".
     */
    public static void updateTitleCount(TwitterImgActivity activity) {
        String tab1 = null;
        if (mediaType == 1) {
            tab1 = activity.getString(R.string.facebook_media_posted_tag);
            activity.getString(R.string.facebook_media_saved_tag);
        } else if (mediaType == 2) {
            tab1 = activity.getString(R.string.whatsapp_media_sent_tag);
            activity.getString(R.string.whatsapp_media_receive_tag);
        }
        if (activity.editable) {
            activity.setTabTitle(0, tab1 + " (" + activity.countItems(activity.mediaGroups) + ')');
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is not forwarded; a recreated activity rebuilds everything below from
        // the current scan result.
        super.onCreate((Bundle) null);
        if (mediaType == 1) {
            TwitterScanResult result = CleanManager.getInstance(this).getSystemState();
            this.allFiles.addAll(result.fileGalleryFiles.files);
            this.allFiles.addAll(result.twitterGalleryFiles.files);
            this.allFiles.addAll(result.videoGalleryFiles.files);
            this.allFiles.addAll(result.movieGalleryFiles.files);
        } else if (mediaType == 2) {
            TwitterScanResult result2 = CleanManager.getInstance(this).getSystemState();
            this.allFiles.addAll(result2.fileVideoFiles.files);
            this.allFiles.addAll(result2.twitterVideoFiles.files);
            this.allFiles.addAll(result2.cacheVideoFiles.files);
        }
        // HashMap has no order, so keys records each date when it is first seen and the groups
        // follow the order of allFiles.
        List<File> files = this.allFiles;
        List<PagedGroupList> dst = this.mediaGroups;
        ArrayList<String> keys = new ArrayList<>();
        HashMap<String, List<PhotoItem>> map = new HashMap<>();
        // Group the files by their modification time, keeping the order in which each time first appears
        for (File file : files) {
            // File.lastModified returns 0 when the file is missing or cannot be read, so such
            // files never enter a group.
            if (file.lastModified() == 0) {
                Logger.log(TAG, "remove empty file");
            } else {
                // The key is precise to the minute: two files modified 30 seconds apart in the
                // same minute share a group, while one from the next minute starts a new group.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd H:mm");
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(file.lastModified());
                String date = formatter.format(cal.getTime());
                PhotoBean bean = new PhotoBean(file.getPath());
                bean.photoSize = file.length();
                PhotoItem item = new PhotoItem(bean);
                if (map.containsKey(date)) {
                    map.get(date).add(item);
                } else {
                    ArrayList<PhotoItem> items = new ArrayList<>();
                    items.add(item);
                    map.put(date, items);
                    keys.add(date);
                }
            }
        }
        for (String key : keys) {
            PagedGroupList group = new PagedGroupList(map.get(key));
            group.keyword = key;
            dst.add(group);
        }
        String title1 = "";
        if (mediaType == 1) {
            title1 = getString(R.string.facebook_media_posted_tag);
            getString(R.string.facebook_media_saved_tag);
        } else if (mediaType == 2) {
            title1 = getString(R.string.whatsapp_media_sent_tag);
            getString(R.string.whatsapp_media_receive_tag);
        }
        // The second tab title is left empty because only one page exists.
        setTabTitles(title1 + " (" + countItems(this.mediaGroups) + ')', "");
        if (mediaType == 1) {
            titleBar.setTitleName("Twitter " + getString(R.string.common_deep_clean_image));
        } else if (mediaType == 2) {
            titleBar.setTitleName("Twitter " + getString(R.string.common_deep_clean_video));
        }
        // There is only one page, so the tab strip is hidden.
        this.tabLayout.setVisibility(View.GONE);
        // The fragment has to exist before the adapter is set, since getItem returns this field.
        this.mediaFragment = new MediaListFragment(this.mediaGroups, mediaType);

        this.viewPager.setAdapter(new MediaPagerAdapter(getSupportFragmentManager()));
        this.tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int index) {
                // Only page 0 exists; returning to it makes the list editable and re-derives the
                // clean button from the current selections.
                if (index == 0) {
                    TwitterImgActivity.this.editable = true;
                    TwitterImgActivity.this.cleanButton.setEnabled(TwitterImgActivity.this.hasSelectedItems(TwitterImgActivity.this.mediaGroups));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        this.tabLayout.setOnTabTitleClickListener(new AASlidingTabLayoutApp.TabClickListener() {
            @Override
            public boolean onTabClick(AASlidingTabLayoutApp.TabView tab, int index) {
                // Clicks on any tab other than the first change nothing; both branches return
                // false.
                if (index != 0) {
                    return false;
                }
                TwitterImgActivity.this.editable = true;
                TwitterImgActivity.this.cleanButton.setEnabled(TwitterImgActivity.this.hasSelectedItems(TwitterImgActivity.this.mediaGroups));
                return false;
            }
        });
        this.cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwitterImgActivity activity = TwitterImgActivity.this;
                int i = TwitterImgActivity.mediaType;
                // What happens on confirm or cancel is left to the two listeners that receive this
                // activity; the dialog itself deletes nothing.
                Style3ConfirmDialog dlg = new Style3ConfirmDialog(activity, true);
                dlg.setTitleText(R.string.duplicate_photos_delete_alert_title);
                dlg.setMessage1Text(R.string.whatsapp_delete_alert_desc);
                dlg.setConfirmText(R.string.common_ok);
                dlg.setCancelText(R.string.common_cancel);
                dlg.dismissListener = new TwitterImgCallback(activity);
                dlg.setOnCancelListener(new DialogCancelListener(activity, dlg));
                dlg.showDialog();
            }
        });
        this.selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select everything if any item is still unselected, otherwise clear the selection
                boolean hasUnselectedItems = false;
                // Nothing is changed when the list is not editable, and the clean button is then
                // disabled because hasUnselectedItems stays false.
                if (TwitterImgActivity.this.editable) {
                    Iterator it = TwitterImgActivity.this.mediaGroups.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Iterator it2 = ((PagedGroupList) it.next()).items.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            } else if (!((PhotoItem) it2.next()).selected) {
                                hasUnselectedItems = true;
                                break;
                            }
                        }
                    }
                    // Sets every item to the same value: all selected if at least one was
                    // unselected, otherwise all cleared, so clicking twice toggles.
                    for (PagedGroupList group : TwitterImgActivity.this.mediaGroups) {
                        Iterator it3 = group.items.iterator();
                        while (it3.hasNext()) {
                            ((PhotoItem) it3.next()).selected = hasUnselectedItems;
                        }
                    }
                    TwitterImgActivity.this.mediaFragment.refresh();
                }
                TwitterImgActivity.this.hideMenu();
                // After select-all the button is enabled exactly when items are now selected;
                // after clearing it is disabled.
                TwitterImgActivity.this.cleanButton.setEnabled(hasUnselectedItems);
            }
        });
        this.deleteEventSubscriber = new MainThreadEventListener<WhatsappFileEmptyPlaceholder>() {
            @Override
            public void onEventMainThread(WhatsappFileEmptyPlaceholder event) {
                Logger.log(TwitterImgActivity.TAG, "receive delete event");
                if (TwitterImgActivity.this.editable) {
                    // removeItems is true here, so selected items also leave the displayed groups
                    // and not only the scan result.
                    TwitterImgActivity.deleteSelectedFiles(TwitterImgActivity.this, TwitterImgActivity.this.allFiles, TwitterImgActivity.this.mediaGroups, true);
                }
                if (TwitterImgActivity.this.editable) {
                    TwitterImgActivity.this.mediaFragment.refresh();
                    TwitterImgActivity.this.cleanButton.setEnabled(TwitterImgActivity.this.hasSelectedItems(TwitterImgActivity.this.mediaGroups));
                }
                // Runs even when nothing was deleted, keeping the tab count in step with
                // mediaGroups.
                TwitterImgActivity.updateTitleCount(TwitterImgActivity.this);
            }
        };
        CleanApplication.eventBus.register(this.deleteEventSubscriber);
        this.selectEventSubscriber = new MainThreadEventListener<SelectionChangedEvent>() {
            @Override
            public void onEventMainThread(SelectionChangedEvent event) {
                Logger.log(TwitterImgActivity.TAG, "receive select change event: " + event.selected);
                // The event's own flag is only logged; the button state is recomputed by scanning
                // all groups.
                if (TwitterImgActivity.this.editable) {
                    TwitterImgActivity.this.mediaFragment.refresh();
                    TwitterImgActivity.this.cleanButton.setEnabled(TwitterImgActivity.this.hasSelectedItems(TwitterImgActivity.this.mediaGroups));
                }
            }
        };
        CleanApplication.eventBus.register(this.selectEventSubscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover an activity destroyed before onCreate reached registration;
        // without unregistering, the bus would keep delivering events to a finished activity.
        if (this.deleteEventSubscriber != null) {
            CleanApplication.eventBus.unregister(this.deleteEventSubscriber);
        }
        if (this.selectEventSubscriber != null) {
            CleanApplication.eventBus.unregister(this.selectEventSubscriber);
        }
    }

    @Override
    public void onSelectChanged(String path, boolean selected) {
        if (this.editable) {
            this.cleanButton.setEnabled(hasSelectedItems(this.mediaGroups));
        }
    }

    @Override
    public FragmentNavigator createController() {
        return new DefaultFragmentNavigator();
    }
}
