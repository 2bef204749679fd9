/*
 * Lists media files from a chat-app scan in one or two tabs, grouped by the minute of last
 * modification. The user selects items, and the selected ones are removed from the scan results.
 * start stores mediaType statically, and onCreate uses it to pick the scanner lists behind the
 * posted and saved tabs, build the groups and wire up the tabs, select-all and the clean button.
 * postedSelected tracks the visible tab and decides which groups, files and fragment every handler
 * uses. A WhatsappFileEmptyPlaceholder event on the app event bus runs deleteSelected, then
 * refreshes the button and the tab title; both bus subscribers are registered in onCreate and
 * unregistered in onDestroy.
 */
package com.pelmezo.cleanmst.functions.clean.deep.facebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import app.ui.fragment.DefaultFragmentNavigator;
import app.ui.fragment.FragmentNavigator;
import app.event.bus.MainThreadEventListener;
import app.dialog.Style3ConfirmDialog;
import app.clean.scan.CleanManager;
import app.clean.facebook.DeleteConfirmListener;
import app.clean.facebook.DialogCancelListener;
import app.clean.facebook.FacebookScanner;
import app.clean.facebook.WhatsappVideoFragment;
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

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FacebookImgActivity extends WhatsappMediaBaseActivity {

    /**
     * Shared by all instances and read by onCreate, the pager adapter, updateTabTitles and
     * deleteSelected. Values 1, 2 and 3 choose which scanner lists fill the tabs, and 3 shows a
     * single page. It must be set through start before the activity is created.
     */
    public static int mediaType = 1;
    /**
     * Fragment shown on page 0; refreshed after selection changes and deletions while the posted
     * tab is current.
     */
    public WhatsappVideoFragment postedAdapter;
    /**
     * Fragment for page 1; it stays null when mediaType is 3, since that mode has only one page.
     */
    public WhatsappVideoFragment savedAdapter;
    /**
     * Scanner file lists behind each tab, taken from the data set in onCreate; deleteSelected
     * matches selected paths against them.
     */
    public List<File> postedFiles;
    public List<File> savedFiles;
    /**
     * Date groups built from the file lists by groupByDate; each PhotoItem inside carries its own
     * selection flag.
     */
    public List<PagedGroupList> postedGroups = new ArrayList<>();
    public List<PagedGroupList> savedGroups = new ArrayList<>();
    /**
     * True while page 0 is current; it starts true because the pager opens on page 0.
     */
    public boolean postedSelected = true;
    /**
     * Bytes of the files matched by the last deleteSelected call, reset at its start and reported
     * in its toast.
     */
    public long totalBytes;
    public MainThreadEventListener<WhatsappFileEmptyPlaceholder> deleteSubscriber;
    public MainThreadEventListener<SelectionChangedEvent> selectSubscriber2;

    /**
     * The intent carries no extras, so the mode travels through the static field that onCreate
     * reads.
     */
    public static void start(Context context, int mediaType) {
        FacebookImgActivity.mediaType = mediaType;

        Intent it = new Intent(context, FacebookImgActivity.class);
        context.startActivity(it);
    }

    /**
     * Refreshes the current tab's fragment, then enables the clean button only if something in
     * that tab is still checked.
     */
    public static void refreshActionButton(FacebookImgActivity activity) {
        List<PagedGroupList> groups = activity.postedSelected ? activity.postedGroups : activity.savedGroups;
        if(activity.postedSelected){
            activity.postedAdapter.refresh();
        } else {
            activity.savedAdapter.refresh();
        }
        boolean has = activity.hasCheckedItem(groups);
        activity.cleanButton.setEnabled(has);
    }

    /**
     * Rewrites only the current tab's title with its item count; groups of 2, 1 and 4 items give
     * "label (7)". Index 0 is the posted tab and 1 the saved tab.
     */
    public static void updateTabTitles(FacebookImgActivity activity) {
        String savedTab = null;
        String postedTab = null;

        switch (mediaType){
            case 1:
                postedTab = activity.getString(R.string.facebook_media_posted_tag);
                savedTab = activity.getString(R.string.facebook_media_saved_tag);
                break;
            case 2:
            case 3:
                postedTab = activity.getString(R.string.whatsapp_media_sent_tag);
                savedTab = activity.getString(R.string.whatsapp_media_receive_tag);
                break;
        }

        if (activity.postedSelected) {
            String tab = new StringBuilder(postedTab).append(" (").append(activity.countItems(activity.postedGroups)).append(")").toString();
            activity.setTabTitle(0, tab);
        } else {
            String tab = new StringBuilder(savedTab).append(" (").append(activity.countItems(activity.savedGroups)).append(")").toString();
            activity.setTabTitle(1, tab);
        }
    }


    /**
     * Collects the paths of selected items and optionally prunes them from the groups. It matches
     * the paths to files to sum their sizes, removes those files from the scanner data set chosen
     * by tab and mediaType, and shows the count and size in a toast.
     */
    public static void deleteSelected(FacebookImgActivity activity, List<File> files, List<PagedGroupList> groups, boolean removeFromGroup) {
        activity.totalBytes = 0L;
        List<String> selectPaths = new ArrayList<>();
        List<PagedGroupList> removeGroups = new ArrayList<>();
        Iterator<PagedGroupList> iterator = groups.iterator();

        //get checked items
        while(iterator.hasNext()) {
            PagedGroupList group = iterator.next();
            Iterator<PhotoItem> itemIterator = group.items.iterator();
            // removedItems is kept per group and applied below only when removeFromGroup is true
            // and mediaType is 1 or 3; otherwise the groups are left as they were.
            List<PhotoItem> removedItems = new ArrayList<>();

            while(itemIterator.hasNext()) {
                PhotoItem item = itemIterator.next();
                if (item.selected) {
                    // item.name holds the file path that is compared with File.getPath below.
                    selectPaths.add(item.name);
                    removedItems.add(item);
                }
            }

            //clear groups
            if (removeFromGroup && removedItems.size() != 0 && (activity.mediaType == 1 || activity.mediaType == 3)) {
                // A group whose items were all selected is dropped entirely: 3 of 3 selected
                // removes the group, while 2 of 3 leaves it with one item.
                if (removedItems.size() == group.items.size()) {
                    removeGroups.add(group);
                }

                Logger.log("FacebookDeepClean", new StringBuilder("remove data number:").append(removedItems.size()).toString());
                group.items.removeAll(removedItems);
            }
        }

        // Emptied groups are removed after the loop, so the groups list is not modified while it
        // is being iterated.
        iterator = removeGroups.iterator();
        if (iterator.hasNext()) {
            groups.removeAll(removeGroups);
        }

        Iterator<String> it = selectPaths.iterator();
        List<File> removeFiles = new ArrayList<>();

        //get checked file
        while(it.hasNext()) {
            String path = it.next();
            Iterator itFile = files.iterator();

            // Only the first file with an equal path is taken for each selected path; selected
            // files of 1,000 and 2,500 bytes give totalBytes 3,500 and a count of 2.
            while(itFile.hasNext()) {
                File file = (File)itFile.next();
                if (file.getPath().equals(path)) {
                    removeFiles.add(file);
                    long total = activity.totalBytes + file.length();
                    activity.totalBytes = total;
                    break;
                }
            }
        }

        Logger.log("FacebookDeepClean", new StringBuilder("deleted file count:").append(removeFiles.size()).toString());
        // Uses the same tab-to-list mapping as onCreate. The posted tab takes messageVideos,
        // chatDocs or chatFiles and the saved tab chatImages, chatVideos or chatFiles for
        // mediaType 1, 2 or 3. Each branch removes the matched files from that list, then calls
        // updateSize and refreshAndNotify.
        if (activity.postedSelected) {
            FacebookScanner.FacebookDataSet dataSet;
            FacebookScanner.FacebookDataBean chatImages;

            switch (activity.mediaType) {
                case 1:
                    dataSet = CleanManager.getInstance(activity).getJunkState();
                    chatImages = dataSet.messageVideos;
                    chatImages.files.removeAll(removeFiles);
                    chatImages.updateSize();
                    dataSet.refreshAndNotify();
                    break;
                case 2:
                    dataSet = CleanManager.getInstance(activity).getJunkState();
                    chatImages = dataSet.chatDocs;
                    chatImages.files.removeAll(removeFiles);
                    chatImages.updateSize();
                    dataSet.refreshAndNotify();
                    break;
                case 3:
                    dataSet = CleanManager.getInstance(activity).getJunkState();
                    chatImages = dataSet.chatFiles;
                    chatImages.files.removeAll(removeFiles);
                    chatImages.updateSize();
                    dataSet.refreshAndNotify();
                    break;
            }
        } else {
            FacebookScanner.FacebookDataSet dataSet;
            FacebookScanner.FacebookDataBean chatImages;
            switch (activity.mediaType) {
                case 1:
                    dataSet = CleanManager.getInstance(activity).getJunkState();
                    chatImages = dataSet.chatImages;
                    chatImages.files.removeAll(removeFiles);
                    chatImages.updateSize();
                    dataSet.refreshAndNotify();
                    break;
                case 2:
                    dataSet = CleanManager.getInstance(activity).getJunkState();
                    chatImages = dataSet.chatVideos;
                    chatImages.files.removeAll(removeFiles);
                    chatImages.updateSize();
                    dataSet.refreshAndNotify();
                    break;
                case 3:
                    dataSet = CleanManager.getInstance(activity).getJunkState();
                    chatImages = dataSet.chatFiles;
                    chatImages.files.removeAll(removeFiles);
                    chatImages.updateSize();
                    dataSet.refreshAndNotify();
                    break;
            }
        }

        // No toast appears when nothing matched or when every matched file reports a length of 0.
        if (activity.totalBytes != 0L) {
            Toast.makeText(activity, activity.getString(R.string.whatsapp_deleted_msg, new Object[]{removeFiles.size(), Formatter.formatFileSize(activity, activity.totalBytes)}), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Appends one PagedGroupList per distinct minute of last modification, in the order each
     * minute first appears in files; groups is not cleared first. Files whose lastModified is 0,
     * as File reports for a missing or unreadable file, are skipped.
     */
    public final void groupByDate(List<File> files, List<PagedGroupList> groups) {
        List<String> keys = new ArrayList<>();
        Map<String, List<PhotoItem>> dateMap = new HashMap<>();

        String key;
        for (File file : files) {
            long time = file.lastModified();
            if (time == 0L) {
                Logger.log("FacebookDeepClean", "remove empty file");
            } else {
                // The key has minute precision, so two files written 40 seconds apart within the
                // same minute land in one group.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd H:mm");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                key = sdf.format(calendar.getTime());
                PhotoBean photo = new PhotoBean(file.getPath());
                photo.photoSize = file.length();
                PhotoItem photoItem = new PhotoItem(photo);

                // keys records first-seen order, which the HashMap alone would not keep.
                if (dateMap.containsKey(key)) {
                    List<PhotoItem> photosList = dateMap.get(key);
                    photosList.add(photoItem);
                } else {
                    List<PhotoItem> photosList = new ArrayList<>();
                    photosList.add(photoItem);
                    dateMap.put(key, photosList);
                    keys.add(key);
                }
            }
        }

        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            key = it.next();
            List<PhotoItem> items = dateMap.get(key);
            PagedGroupList groupList = new PagedGroupList(items);
            groupList.keyword = key;
            groups.add(groupList);
        }
    }

    /**
     * Totals the items over all groups; groups of 3 and 2 give 5. The loop's update clause adds
     * each group's size after the body has fetched it.
     */
    public final int countItems(List<PagedGroupList> groups) {
        int countItems = 0;
        PagedGroupList group;
        for (Iterator iterator = groups.iterator(); iterator.hasNext(); countItems += group.items.size()) {
            group = (PagedGroupList) iterator.next();
        }

        return countItems;
    }

    /**
     * Returns at the first selected item; empty groups, or an empty list, give false.
     */
    public final boolean hasCheckedItem(List<PagedGroupList> groups) {
        Iterator<PagedGroupList> iterator = groups.iterator();
        while (iterator.hasNext()) {
            PagedGroupList group = iterator.next();
            for (PhotoItem item : group.items) {
                if (item.selected) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // The saved bundle is not forwarded, so the groups are always rebuilt from the scanner's
        // current data.
        super.onCreate(null);
        CleanManager cleanManager;
        // mediaType 1 pairs messageVideos with chatImages, 2 pairs chatDocs with chatVideos, and 3
        // uses chatFiles for both tabs.
        switch (mediaType) {
            case 1: {
                cleanManager = CleanManager.getInstance(this);
                FacebookScanner.FacebookDataSet dataSet = cleanManager.getJunkState();
                postedFiles = dataSet.getMessageVideos().files;
                savedFiles = dataSet.getChatImages().files;
                break;
            }
            case 2: {
                cleanManager = CleanManager.getInstance(this);
                FacebookScanner.FacebookDataSet dataSet = cleanManager.getJunkState();
                postedFiles = dataSet.getChatDocs().files;
                savedFiles = dataSet.getChatVideos().files;
                break;
            }
            case 3: {
                cleanManager = CleanManager.getInstance(this);
                FacebookScanner.FacebookDataSet dataSet = cleanManager.getJunkState();
                postedFiles = dataSet.getChatFiles().files;
                savedFiles = dataSet.getChatFiles().files;
                break;
            }
        }
        Logger.log("FacebookDeepClean", new StringBuilder("files number: ").append(postedFiles.size()).append(savedFiles.size()).toString());
        // Both tabs are grouped here, so countItems below has data for the titles.
        this.groupByDate(this.savedFiles, this.savedGroups);
        this.groupByDate(this.postedFiles, this.postedGroups);

        String sentTitle = "";
        String receivedTitle = "";
        switch (mediaType){
            case 1:
                sentTitle = getString(R.string.facebook_media_posted_tag);
                receivedTitle = this.getString(R.string.facebook_media_saved_tag);
                break;
            case 2:
            case 3:
                sentTitle = getString(R.string.whatsapp_media_sent_tag);
                receivedTitle = this.getString(R.string.whatsapp_media_receive_tag);
                break;
        }
        // Tab labels carry the item count, such as "label (5)"; updateTabTitles rewrites them
        // after deletions.
        StringBuilder sbSentTag = (new StringBuilder()).append(sentTitle).append(" (").append(this.countItems(this.postedGroups)).append(')');
        StringBuilder sbReceivedTag = (new StringBuilder()).append(receivedTitle).append(" (").append(this.countItems(this.savedGroups)).append(')');
        this.setTabTitles(sbSentTag.toString(), sbReceivedTag.toString());
        StringBuilder sb = null;
        switch (mediaType) {
            case 1: {
                sb = new StringBuilder("Facebook ").append(this.getString(R.string.common_deep_clean_image));
                titleBar.setTitleName(sb.toString());
                break;
            }
            case 2: {
                sb = new StringBuilder("Messenger ").append(this.getString(R.string.common_deep_clean_video));
                titleBar.setTitleName(sb.toString());
                break;
            }
            case 3: {
                sb = new StringBuilder("Messenger ").append(this.getString(R.string.common_deep_clean_image));
                titleBar.setTitleName(sb.toString());
                break;
            }
        }
        // mediaType 3 has one page, so the tabs are hidden and no saved fragment is built; the
        // pager adapter then serves only postedAdapter.
        if(mediaType == 3){
            this.tabLayout.setVisibility(View.GONE);
        } else {
            this.savedAdapter = new WhatsappVideoFragment(this.savedGroups, mediaType);
        }
        this.postedAdapter = new WhatsappVideoFragment(this.postedGroups, mediaType);
        FacebookImgActivity.FacebookPagerAdapter pagerAdapter = new FacebookImgActivity.FacebookPagerAdapter(this.getSupportFragmentManager());
        this.viewPager.setAdapter(pagerAdapter);
        // Swiping and tapping a tab both switch postedSelected and re-check the clean button
        // against the newly shown tab's groups.
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    FacebookImgActivity.this.postedSelected = true;
                    boolean hasChecked = FacebookImgActivity.this.hasCheckedItem(FacebookImgActivity.this.postedGroups);
                    FacebookImgActivity.this.cleanButton.setEnabled(hasChecked);
                } else {
                    FacebookImgActivity.this.postedSelected = false;
                    boolean hasChecked = FacebookImgActivity.this.hasCheckedItem(FacebookImgActivity.this.savedGroups);
                    FacebookImgActivity.this.cleanButton.setEnabled(hasChecked);
                }
            }
        };
        this.tabLayout.setOnPageChangeListener(pageChangeListener);
        AASlidingTabLayoutApp.TabClickListener tabClickListener = new AASlidingTabLayoutApp.TabClickListener() {
            @Override
            public boolean onTabClick(AASlidingTabLayoutApp.TabView view, int position) {
                if (position == 0) {
                    FacebookImgActivity.this.postedSelected = true;
                    boolean hasChecked = FacebookImgActivity.this.hasCheckedItem(FacebookImgActivity.this.postedGroups);
                    FacebookImgActivity.this.cleanButton.setEnabled(hasChecked);
                } else {
                    FacebookImgActivity.this.postedSelected = false;
                    boolean hasChecked = FacebookImgActivity.this.hasCheckedItem(FacebookImgActivity.this.savedGroups);
                    FacebookImgActivity.this.cleanButton.setEnabled(hasChecked);
                }
                return false;
            }
        };
        this.tabLayout.setOnTabTitleClickListener(tabClickListener);
        // The clean button deletes nothing itself; it opens a confirmation dialog whose dismiss
        // and cancel listeners receive this activity.
        View.OnClickListener cleanClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Style3ConfirmDialog dialog = new Style3ConfirmDialog(FacebookImgActivity.this, true);
                dialog.setTitleText(R.string.duplicate_photos_delete_alert_title);
                dialog.setMessage1Text(R.string.whatsapp_delete_alert_desc);
                dialog.setConfirmText(R.string.common_ok);
                dialog.setCancelText(R.string.common_cancel);
                dialog.dismissListener = new DeleteConfirmListener(FacebookImgActivity.this);
                dialog.setOnCancelListener(new DialogCancelListener(FacebookImgActivity.this, dialog));
                dialog.showDialog();
            }
        };
        this.cleanButton.setOnClickListener(cleanClickListener);
        // Select-all toggles. If any item in the current tab is unchecked, every item is checked;
        // if all are checked, every item is cleared. One unchecked item among five checks all five
        // and enables the button, while five checked items are all cleared and the button is
        // disabled. With no items, select stays false.
        View.OnClickListener selectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = false;
                FacebookImgActivity activity = FacebookImgActivity.this;
                Iterator groupIterator;
                PagedGroupList group;
                Iterator checkIterator;
                Iterator itemIterator;
                PhotoItem item;
                WhatsappVideoFragment adapter;
                if (activity.postedSelected) {
                    groupIterator = activity.postedGroups.iterator();
                    int isCheck;
                    while (groupIterator.hasNext()) {
                        group = (PagedGroupList) groupIterator.next();
                        checkIterator = group.items.iterator();
                        isCheck = 0;

                        while (checkIterator.hasNext()) {
                            item = (PhotoItem) checkIterator.next();
                            if (!item.selected) {
                                isCheck = 1;
                                break;
                            }
                        }

                        // One unchecked item decides the result, so the scan stops here.
                        if (isCheck != 0) {
                            select = true;
                            break;
                        }

                        select = false;
                    }

                    groupIterator = activity.postedGroups.iterator();

                    while (groupIterator.hasNext()) {
                        group = (PagedGroupList) groupIterator.next();
                        itemIterator = group.items.iterator();

                        while (itemIterator.hasNext()) {
                            item = (PhotoItem) itemIterator.next();
                            item.selected = select;
                        }
                    }

                    adapter = activity.postedAdapter;
                } else {
                    groupIterator = activity.savedGroups.iterator();
                    int isCheck;
                    while (groupIterator.hasNext()) {
                        group = (PagedGroupList) groupIterator.next();
                        checkIterator = group.items.iterator();
                        isCheck = 0;

                        while (checkIterator.hasNext()) {
                            item = (PhotoItem) checkIterator.next();
                            if (!item.selected) {
                                isCheck = 1;
                                break;
                            }
                        }

                        if (isCheck != 0) {
                            select = true;
                            break;
                        }

                        select = false;
                    }

                    groupIterator = activity.savedGroups.iterator();

                    while (groupIterator.hasNext()) {
                        group = (PagedGroupList) groupIterator.next();
                        itemIterator = group.items.iterator();

                        while (itemIterator.hasNext()) {
                            item = (PhotoItem) itemIterator.next();
                            item.selected = select;
                        }
                    }

                    adapter = activity.savedAdapter;
                }

                adapter.refresh();
                activity.hideMenu();
                // After the toggle the tab is either all checked or all clear, so the button state
                // follows select directly.
                activity.cleanButton.setEnabled(select);
            }
        };
        this.selectAllView.setOnClickListener(selectClickListener);
        // Runs deleteSelected on the current tab's files and groups with pruning on. It then
        // refreshes the fragment and button and rewrites the tab title, so the count reflects the
        // pruned groups.
        this.deleteSubscriber = new MainThreadEventListener<WhatsappFileEmptyPlaceholder>() {
            @Override
            public void onEventMainThread(WhatsappFileEmptyPlaceholder message) {
                Logger.log("FacebookDeepClean", "receive delete event");
                FacebookImgActivity.this.deleteSelected(FacebookImgActivity.this, FacebookImgActivity.this.postedSelected ? FacebookImgActivity.this.postedFiles : FacebookImgActivity.this.savedFiles, FacebookImgActivity.this.postedSelected ? FacebookImgActivity.this.postedGroups : FacebookImgActivity.this.savedGroups, true);
                FacebookImgActivity.this.refreshActionButton(FacebookImgActivity.this);
                FacebookImgActivity.this.updateTabTitles(FacebookImgActivity.this);
            }
        };
        EventBus bus = CleanApplication.eventBus;
        bus.register(this.deleteSubscriber);
        // Each selection change re-checks the clean button against the current tab.
        this.selectSubscriber2 = new MainThreadEventListener<SelectionChangedEvent>() {
            @Override
            public void onEventMainThread(SelectionChangedEvent event) {
                StringBuilder sb = new StringBuilder("receive select change event: ").append(event.selected);
                Logger.log("FacebookDeepClean", sb.toString());
                FacebookImgActivity.refreshActionButton(FacebookImgActivity.this);
            }
        };
        bus.register(this.selectSubscriber2);
    }

    /**
     * Supplies the base activity with a default fragment navigator.
     */
    @Override
    public FragmentNavigator createController() {
        DefaultFragmentNavigator controller = new DefaultFragmentNavigator();
        return controller;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The app-wide bus keeps registered subscribers until they are unregistered, so both are
        // removed here when the activity is destroyed.
        if (this.deleteSubscriber != null) {
            CleanApplication.eventBus.unregister(this.deleteSubscriber);
        }

        if (this.selectSubscriber2 != null) {
            CleanApplication.eventBus.unregister(this.selectSubscriber2);
        }

    }

    /**
     * The changed item's name and state are not used; only the current tab's groups are re-checked
     * to enable or disable the clean button.
     */
    @Override
    public void onSelectChanged(String name, boolean selected) {
        boolean has;
        if (this.postedSelected) {
            has = this.hasCheckedItem(this.postedGroups);
            this.cleanButton.setEnabled(has);
        } else {
            has = this.hasCheckedItem(this.savedGroups);
            this.cleanButton.setEnabled(has);
        }

    }

    /**
     * Returns the tab fragments already built in onCreate instead of creating new ones; with
     * mediaType 3 there is one page, and it is always postedAdapter.
     */
    public class FacebookPagerAdapter extends FragmentPagerAdapter {
        public FacebookPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if(mediaType == 3){
                return FacebookImgActivity.this.postedAdapter;
            }

            switch (position) {
                case 0:
                    return FacebookImgActivity.this.postedAdapter;
                default:
                    return FacebookImgActivity.this.savedAdapter;
            }

        }

        @Override
        public int getCount() {
            if(mediaType == 3){
                return 1;
            } else {
                return 2;
            }
        }
    }

}
