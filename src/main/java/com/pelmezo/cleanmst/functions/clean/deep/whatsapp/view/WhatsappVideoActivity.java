/*
 * Shows the WhatsApp videos from the scan cache in two pager tabs, sent and received, each grouped
 * into month sections of checkable items. onCreate reads both file lists from the CleanManager
 * scan state, builds the sections and hands them to one WhatsappVideoFragment per tab. isSentTab
 * tracks the current tab and decides which lists the selection checks, the select-all toggle and
 * deletion work on. The clean button stays enabled only while the current tab has a checked item.
 * deleteSelectedFiles maps the checked items back to files by path, drops them from the matching
 * cache group and reports the count and total size in a toast.
 */
package com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view;

import android.support.v4.app.FragmentPagerAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import app.stats.event.StatEvent;
import app.ui.fragment.DefaultFragmentNavigator;
import app.ui.fragment.FragmentNavigator;
import app.dialog.Style3ConfirmDialog;
import app.clean.scan.CleanManager;
import app.whatsapp.WhatsappScanTask;
import app.clean.whatsapp.file.ui.WhatsappVideoCancelListener;
import app.clean.whatsapp.file.ui.WhatsappVideoDeleteListener;
import app.clean.whatsapp.file.ui.WhatsappMediaBaseActivity;
import app.clean.whatsapp.file.ui.WhatsappVideoFragment;
import app.duplicate.photo.PhotoItem;
import app.duplicate.photo.PagedGroupList;
import app.photo.model.PhotoBean;
import app.stats.Analytics;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.appmanager.sliding.AASlidingTabLayoutApp;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class WhatsappVideoActivity extends WhatsappMediaBaseActivity {
    /**
     * Assigned in onCreate from the scan state's files field itself, so this is the same list
     * object that deleteSelectedFiles later shrinks with removeAll.
     */
    public List<File> sentFiles;
    public List<File> receivedFiles;
    /**
     * Filled once by buildSections in onCreate and passed to sentFragment; the select-all and
     * selection checks read the selected flags stored in these items.
     */
    public List<PagedGroupList> sentSections = new ArrayList<>();
    public List<PagedGroupList> receivedSections = new ArrayList<>();
    public WhatsappVideoFragment sentFragment;
    public WhatsappVideoFragment receivedFragment;
    /**
     * Total bytes of the files matched in the last deletion; it is reset to zero at the start of
     * each deleteSelectedFiles call and shown in its toast.
     */
    public long deletedSize;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Starts true to match page 0, the sent tab, and is updated by both the page listener and the
     * tab-title listener.
     */
    public boolean isSentTab = true;

    /**
     * Removes the checked files of the current tab from the cache and shows how many were deleted.
     */
    public static void deleteSelectedFiles(WhatsappVideoActivity activity, List<File> videoInfos, List<PagedGroupList> sections) {
        // Reset first, because the loop below only adds to it.
        activity.deletedSize = 0L;
        ArrayList<String> deletedFiles = new ArrayList<>();

        // First pass collects the names of every checked item across all sections of the tab.
        for (PagedGroupList section : sections) {
            for (PhotoItem item : section.items) {
                if (item.selected) {
                    deletedFiles.add(item.name);
                }
            }
        }

        ArrayList<File> deletedList = new ArrayList<>();
        // Each name is matched against the file paths, and the break keeps a file that appears
        // twice in videoInfos from being counted twice for one name. A name that occurs for two
        // checked items is matched twice, and its size added twice.
        for (String deletedFile : deletedFiles) {
            for (File media : videoInfos) {
                if (media.getPath().equals(deletedFile)) {
                    deletedList.add(media);
                    activity.deletedSize += media.length();
                    break;
                }
            }
        }
        Logger.debug("WhatsappVideoActivity", "deleted file count:" + deletedList.size());
        // The cache group is chosen by isSentTab, not by the lists passed in, so callers must pass
        // the lists of the current tab or the wrong group is changed.
        if (activity.isSentTab) {
            WhatsappScanTask.ScanResult cache = CleanManager.getInstance(activity).getScanState();
            WhatsappScanTask.FileGroup mediaCache = cache.videosSent;
            mediaCache.files.removeAll(deletedList);
            // updateSize runs before publishUpdate, so anything notified reads the list after
            // both steps.
            mediaCache.updateSize();
            cache.publishUpdate();
        } else {
            WhatsappScanTask.ScanResult cache = CleanManager.getInstance(activity).getScanState();
            WhatsappScanTask.FileGroup mediaCache = cache.videosReceived;
            mediaCache.files.removeAll(deletedList);
            mediaCache.updateSize();
            cache.publishUpdate();
        }

        // The message resource takes the matched file count and the size formatted by Formatter,
        // for example 3 files of 1,500,000 bytes give 3 and a short human-readable size.
        Toast.makeText(activity, activity.getString(R.string.whatsapp_deleted_msg,
                deletedList.size(), Formatter.formatFileSize(activity, activity.deletedSize)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Groups the files into sections by month of last modification, in order of first appearance.
     */
    public final void buildSections(List<File> files, List<PagedGroupList> sectionList) {
        // Titles keep the order in which each month is first seen, since the HashMap alone has no
        // order.
        ArrayList<String> titles = new ArrayList<>();
        HashMap<String, List<PhotoItem>> contentList = new HashMap<>();
        for (File photo : files) {
            // File.lastModified returns 0 when the file is missing or unreadable, so such files
            // get no section at all.
            if (photo.lastModified() == 0) {
                Logger.debug("WhatsappVideoActivity", "remove empty file");
                continue;
            }

            // The pattern yields a year and month string, so every file from the same month shares
            // one key. Calendar.getInstance uses the device's default time zone, so a file near a
            // month boundary can fall into either month depending on that zone.
            DateFormat format = new SimpleDateFormat("yyyy/MM");

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(photo.lastModified());
            String dateStr = format.format(calendar.getTime());

            PhotoBean imgbean = new PhotoBean(photo.getPath());
            PhotoItem contentItem = new PhotoItem(imgbean);
            // A file from month A, then one from month B, then another from A give titles A then
            // B, with section A holding two items and section B holding one.
            if (contentList.containsKey(dateStr)) {
                contentList.get(dateStr).add(contentItem);
            } else {
                List<PhotoItem> items = new ArrayList<>();
                items.add(contentItem);
                contentList.put(dateStr, items);
                titles.add(dateStr);
            }
        }

        // Sections are appended, not replacing what sectionList already holds, so it should be
        // empty before the call.
        for (String title : titles) {
            List<PhotoItem> contentItems = contentList.get(title);
            PagedGroupList sectionItem = new PagedGroupList(contentItems);
            sectionItem.keyword = title;
            sectionList.add(sectionItem);
        }
    }

    /**
     * Sums the item counts of all sections; onCreate uses it for the tab titles, so files skipped
     * by buildSections are not counted.
     */
    public final int countItems(List<PagedGroupList> sections) {
        int count = 0;
        for (PagedGroupList section : sections) {
            count += section.items.size();
        }
        return count;
    }

    /**
     * Returns on the first checked item; no sections or no items give false, which leaves the
     * clean button disabled.
     */
    public final boolean hasSelection(List<PagedGroupList> sections) {
        for (PagedGroupList section : sections) {
            for (PhotoItem item : section.items) {
                if (item.selected)
                    return true;
            }
        }

        return false;
    }

    /**
     * Serves the two fragments built in onCreate, so they must exist before the adapter is
     * attached.
     */
    public class VideoPagerAdapter extends FragmentPagerAdapter {

        public VideoPagerAdapter(android.support.v4.app.FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int i) {
            // Page 0 is the sent tab; any other index gives the received fragment.
            if (i == 0)
                return sentFragment;
            else
                return receivedFragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved bundle is not forwarded, so the base class always receives null here.
        super.onCreate(null);
        WhatsappScanTask.ScanResult cache_sent = CleanManager.getInstance(this).getScanState();

        sentFiles = cache_sent.getVideosSent().files;
        receivedFiles = cache_sent.getVideosReceived().files;

        // Sections must be built before the titles are computed and before the fragments are given
        // the lists.
        buildSections(receivedFiles, receivedSections);
        buildSections(sentFiles, sentSections);

        // Each title is the label followed by the item count in parentheses, for example a sent
        // label with 12 items becomes that label plus " (12)".
        StringBuilder tagSent = new StringBuilder(getString(R.string.whatsapp_media_sent_tag)).append(" (").append(countItems(sentSections)).append(')');
        StringBuilder tagRecv = new StringBuilder(getString(R.string.whatsapp_media_receive_tag)).append(" (").append(countItems(receivedSections)).append(')');
        setTabTitles(tagSent.toString(), tagRecv.toString());

        String titleAll = "WhatsApp " + getString(R.string.common_deep_clean_video);
        titleBar.setTitleName(titleAll);

        // Both fragments share the section lists, so changes to checked here are seen by the
        // fragments after refresh.
        sentFragment = new WhatsappVideoFragment(sentSections);
        receivedFragment = new WhatsappVideoFragment(receivedSections);

        VideoPagerAdapter adapter = new VideoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                List<PagedGroupList> sections;
                if (i == 0) {
                    isSentTab = true;
                    sections = sentSections;
                } else {
                    isSentTab = false;
                    sections = receivedSections;
                }

                boolean enable = hasSelection(sections);
                cleanButton.setEnabled(enable);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        tabLayout.setOnPageChangeListener(listener);
        AASlidingTabLayoutApp.TabClickListener titleListener = new AASlidingTabLayoutApp.TabClickListener() {
            @Override
            public boolean onTabClick(AASlidingTabLayoutApp.TabView tab, int i) {
                List<PagedGroupList> sections;
                if (i == 0) {
                    isSentTab = true;
                    sections = sentSections;
                } else {
                    isSentTab = false;
                    sections = receivedSections;
                }
                boolean enable = hasSelection(sections);
                cleanButton.setEnabled(enable);
                return false;
            }
        };
        tabLayout.setOnTabTitleClickListener(titleListener);

        View.OnClickListener mDeleteListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Style3ConfirmDialog alert = new Style3ConfirmDialog(WhatsappVideoActivity.this, true);
                alert.setTitleText(R.string.duplicate_photos_delete_alert_title);
                alert.setMessage1Text(R.string.whatsapp_delete_alert_desc);
                alert.setConfirmText(R.string.common_ok);
                alert.setCancelText(R.string.common_cancel);
                alert.dismissListener = new WhatsappVideoDeleteListener(WhatsappVideoActivity.this);
                alert.setOnCancelListener(new WhatsappVideoCancelListener(WhatsappVideoActivity.this, alert));
                alert.showDialog();
            }
        };
        cleanButton.setOnClickListener(mDeleteListener);

        // Checks everything in the current tab, or unchecks everything if all were already checked
        View.OnClickListener mSelectAllListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                List<PagedGroupList> sections;
                // Stays false unless some item is unchecked, which turns this into uncheck-all
                // when everything was already checked or the tab is empty.
                boolean selected = false;
                WhatsappVideoFragment fragment;

                if (isSentTab) {
                    sections = sentSections;
                    boolean found = false;
                    // The outer break is needed because the inner break leaves only the item loop.
                    for(PagedGroupList section : sections) {
                        for (PhotoItem data : section.items) {
                            if (!data.selected) {
                                found = true;
                                selected = true;
                                break;
                            }
                        }
                        if (found) {
                            break;
                        }
                    }
                    for(PagedGroupList section : sections) {
                        for (PhotoItem data : section.items) {
                            data.selected = selected;
                        }
                    }
                    fragment = sentFragment;
                } else {
                    sections = receivedSections;
                    boolean found = false;
                    for(PagedGroupList section : sections) {
                        for (PhotoItem data : section.items) {
                            if (!data.selected) {
                                found = true;
                                selected = true;
                                break;
                            }
                        }
                        if (found) {
                            break;
                        }
                    }
                    for(PagedGroupList section : sections) {
                        for (PhotoItem data : section.items) {
                            data.selected = selected;
                        }
                    }
                    fragment = receivedFragment;
                }

                // The fragment redraws from the changed flags, then the button follows the new
                // state and the analytics event is sent only when items were checked.
                fragment.refresh();
                hideMenu();
                cleanButton.setEnabled(selected);
                if (selected) {
                    StatEvent ntf = new StatEvent();
                    ntf.name = "wa_video_all";
                    Analytics.report(ntf);
                }
            }
        };
        selectAllView.setOnClickListener(mSelectAllListener);
    }

    @Override
    public FragmentNavigator createController() {
        return new DefaultFragmentNavigator();
    }

    @Override
    public void onSelectChanged(String path, boolean asNewLine) {
        boolean hasChoice;
        if (isSentTab) {
            hasChoice = hasSelection(sentSections);
        } else {
            hasChoice = hasSelection(receivedSections);
        }

        cleanButton.setEnabled(hasChoice);
    }
}
