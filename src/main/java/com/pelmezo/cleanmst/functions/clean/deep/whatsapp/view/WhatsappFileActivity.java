/*
 * Shows WhatsApp audio (type 0) or document (type 1) files from the last scan in two tabs, with
 * sent files at index 0 and received files at index 1. Each tab is a WhatsappFileFragment over its
 * own bean list. The showSent flag is kept in step with the current tab by both a page-change
 * listener and a tab-click listener. That flag decides which list the clean button, select-all,
 * onSelectChanged and deleteChecked act on. deleteChecked adds up the selected files' sizes,
 * reports them in a toast and removes those files from the matching group of the shared scan
 * result.
 */
package com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view;

import android.support.v4.app.FragmentPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import app.ui.fragment.DefaultFragmentNavigator;
import app.ui.fragment.FragmentNavigator;
import app.dialog.Style3ConfirmDialog;
import app.clean.scan.CleanManager;
import app.whatsapp.WhatsappScanTask;
import app.clean.whatsapp.file.ui.DialogCancelListener2;
import app.clean.whatsapp.file.ui.WhatsappFileFragment;
import app.clean.whatsapp.file.ui.WhatsappFileSelectListener;
import app.clean.whatsapp.file.ui.WhatsappMediaBaseActivity;
import app.clean.whatsapp.file.ui.WhatsappShowFileBean;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.appmanager.sliding.AASlidingTabLayoutApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WhatsappFileActivity extends WhatsappMediaBaseActivity {
    public final static int DEFAULT_TYPE = 0;
    /**
     * Read from the "type" intent extra; 0 picks the audio groups and 1 picks the document groups,
     * both when loading and in deleteChecked.
     */
    public int type;

    /**
     * Byte total of the files matched by the last deleteChecked call; it is reset to zero at the
     * start of each call.
     */
    public long selectedSize;

    /**
     * Holds the same list objects as the scan result groups; deleteChecked searches them to map
     * selected paths back to File objects.
     */
    public List<File> sentFiles;
    public List<File> receivedFiles;

    public WhatsappFileFragment sentFragment;
    public WhatsappFileFragment receivedFragment;

    public List<WhatsappShowFileBean> sentItems = new ArrayList<>();
    public List<WhatsappShowFileBean> receivedItems = new ArrayList<>();

    /**
     * True while tab 0 (sent) is current; starts as true because a ViewPager opens on its first
     * page.
     */
    public boolean showSent = true;

    public final boolean hasCheckedItem(List<WhatsappShowFileBean> items) {
        // Stops at the first selected bean and returns false for an empty list.
        boolean hasChecked = false;
        for (WhatsappShowFileBean item : items) {
            if(item.selected){
                hasChecked = true;
                break;
            }
        }
        return hasChecked;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra falls back to DEFAULT_TYPE, which means audio.
        type = getIntent().getIntExtra("type", DEFAULT_TYPE);

        CleanManager cm = CleanManager.getInstance(this);
        WhatsappScanTask.ScanResult scanState = cm.getScanState();

        WhatsappScanTask.FileGroup group;
        switch (type) {
            case 0:
                group = scanState.getAudiosSent();
                sentFiles = group.files;
                group = scanState.getAudiosReceived();
                receivedFiles = group.files;
                break;
            case 1:
                group = scanState.getDocumentsSent();
                sentFiles = group.files;
                group = scanState.getDocumentsReceived();
                receivedFiles = group.files;
                break;
        }

        // The beans are built before the fragments below, because the fragments are given these
        // lists as their data.
        loadItems(receivedFiles, receivedItems);
        loadItems(sentFiles, sentItems);

        switch (type) {
            case 0:
                titleBar.setTitleName("WhatsApp " + getString(R.string.common_deep_clean_music));
                sentFragment = new WhatsappFileFragment(sentItems, 0);
                receivedFragment = new WhatsappFileFragment(receivedItems, 0);
                break;
            case 1:
                titleBar.setTitleName("WhatsApp " + getString(R.string.common_deep_clean_document));
                sentFragment = new WhatsappFileFragment(sentItems, 1);
                receivedFragment = new WhatsappFileFragment(receivedItems, 1);
                break;
        }

        // Builds the tab label with the item count; for example, 3 sent beans give the sent tag
        // followed by " (3)".
        String titleSent = new StringBuilder(getString(R.string.whatsapp_media_sent_tag))
                .append(" ("+sentItems.size()+")")
                .toString();

        String titleReceived = new StringBuilder(getString(R.string.whatsapp_media_receive_tag))
                .append(" ("+receivedItems.size()+")")
                .toString();

        setTabTitles(titleSent, titleReceived);
        // Hides and disables the title bar's extra button on this screen.
        titleBar.setExtraBtnAlpha(0);
        titleBar.setExtraBtnEnabled(false);


        // The adapter returns the fragment fields, so those fields must be assigned above before
        // the adapter is set.
        FilePagerAdapter adapter = new FilePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        ViewPager.OnPageChangeListener tabChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.log("WhatsappFileActivity", "page change:"+position);
                boolean hasChecked;
                // Position 0 is the sent page in FilePagerAdapter; any other position is treated
                // as received.
                if(position == 0){
                    showSent = true;
                    hasChecked = hasCheckedItem(sentItems);
                }else{
                    showSent = false;
                    hasChecked = hasCheckedItem(receivedItems);
                }
                // The button follows the selection of the tab now shown, because selections are
                // kept separately in each list.
                cleanButton.setEnabled(hasChecked);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        tabLayout.setOnPageChangeListener(tabChangeListener);

        AASlidingTabLayoutApp.TabClickListener tabClickListener = new AASlidingTabLayoutApp.TabClickListener(){

            @Override
            public boolean onTabClick(AASlidingTabLayoutApp.TabView tabView, int position) {
                Logger.log("WhatsappFileActivity", "page change:"+position);
                boolean hasChecked;
                if(position == 0){
                    showSent = true;
                    hasChecked = hasCheckedItem(sentItems);
                }else{
                    showSent = false;
                    hasChecked = hasCheckedItem(receivedItems);
                }
                cleanButton.setEnabled(hasChecked);
                return false;
            }
        };
        tabLayout.setOnTabTitleClickListener(tabClickListener);

        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("WhatsappFileActivity", "click delete");
                WhatsappFileActivity activity = WhatsappFileActivity.this;
                Style3ConfirmDialog dialog = new Style3ConfirmDialog(activity, true);
                dialog.setTitleText(R.string.duplicate_photos_delete_alert_title);
                dialog.setMessage1Text(R.string.whatsapp_delete_alert_desc);
                dialog.setConfirmText(R.string.common_ok);
                dialog.setCancelText(R.string.common_cancel);
                dialog.dismissListener = new WhatsappFileSelectListener(activity);
                dialog.setOnCancelListener(new DialogCancelListener2(activity, dialog));
                dialog.showDialog();
            }
        };
        cleanButton.setOnClickListener(deleteListener);

        View.OnClickListener selectAllListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // select all unless every item is already selected, then clear all
                boolean allSelected = false;
                // With sent beans [selected, unselected], allSelected becomes true and both beans
                // get selected; if both were already selected, it stays false and both are
                // cleared.
                if(showSent){
                    for (WhatsappShowFileBean item : sentItems) {
                        if (!item.selected) {
                            allSelected = true;
                            break;
                        }
                    }
                    for (WhatsappShowFileBean item : sentItems) {
                        item.selected = allSelected;
                        // With an empty list the loop body never runs, so neither the fragment nor
                        // the button is updated.
                        sentFragment.updateSelection();
                        cleanButton.setEnabled(allSelected);
                    }
                }else{
                    for (WhatsappShowFileBean item : receivedItems) {
                        if (!item.selected) {
                            allSelected = true;
                            break;
                        }
                    }

                    for (WhatsappShowFileBean item : receivedItems) {
                        item.selected = allSelected;
                        receivedFragment.updateSelection();
                        cleanButton.setEnabled(allSelected);
                    }
                }

                // Hides the menu once the selection has been applied in either branch.
                hideMenu();
            }
        };
        selectAllView.setOnClickListener(selectAllListener);
    }

    @Override
    public void onSelectChanged(String path, boolean selected) {
        // Looks up the path only in the current tab's list and updates the first match; an unknown
        // path changes no bean but still recomputes the button.
        boolean hasChecked;
        if(showSent){
            WhatsappShowFileBean bean = null;
            for (WhatsappShowFileBean b : sentItems) {
                if (b.path.equals(path)) {
                    bean = b;
                    break;
                }
            }
            if (bean != null) {
                bean.selected = selected;
            }
            hasChecked = hasCheckedItem(sentItems);
        }else{
            WhatsappShowFileBean bean = null;
            for (WhatsappShowFileBean b : receivedItems) {
                if (b.path.equals(path)) {
                    bean = b;
                    break;
                }
            }
            if (bean != null) {
                bean.selected = selected;
            }
            hasChecked = hasCheckedItem(receivedItems);
        }

        cleanButton.setEnabled(hasChecked);
    }

    public final void loadItems(List<File> files, List<WhatsappShowFileBean> items){
        // Appends one bean per file in file order; the target list is not cleared first, so a
        // second call for the same list adds duplicate beans.
        for (File f : files) {
            WhatsappShowFileBean bean = new WhatsappShowFileBean(f.getName(), f.getPath());
            items.add(bean);
        }
    }

    public static void deleteChecked(WhatsappFileActivity acti, List<File> files, List<WhatsappShowFileBean> items) {
        // The reset makes the toast report only the files handled in this call.
        acti.selectedSize = 0;
        List<String> checkedPaths = new ArrayList<>();
        for (WhatsappShowFileBean item : items) {
            if (item.selected) {
                checkedPaths.add(item.path);
            }
        }

        List<File> deletingFiles = new ArrayList<>();
        // Takes the first File whose path equals each selected path; for example, selected files
        // of 1000 and 500 bytes give a selectedSize of 1500.
        for (String path : checkedPaths) {
            for (File f : files) {
                if (f.getPath().equals(path)) {
                    deletingFiles.add(f);
                    acti.selectedSize += f.length();
                    break;
                }
            }
        }

        Logger.log("WhatsappFileActivity", "deleted file count:" + deletingFiles.size() + " file size:" + Formatter.formatFileSize(acti, acti.selectedSize));
        Toast.makeText(acti, acti.getString(R.string.whatsapp_deleted_msg, deletingFiles.size(), Formatter.formatFileSize(acti, acti.selectedSize)), Toast.LENGTH_SHORT).show();
        // remove the files from the scan result of the current tab
        if (acti.showSent) {
            // The group is chosen from showSent and type at call time, so callers pass the files
            // and items of the current tab.
            switch (acti.type) {
                case 0:
                    WhatsappScanTask.ScanResult scanState = CleanManager.getInstance(acti).getScanState();
                    WhatsappScanTask.FileGroup audiosSent = scanState.audiosSent;
                    // File.equals compares abstract paths, so removeAll drops the files matched
                    // above from the shared group list before the group size is updated.
                    audiosSent.files.removeAll(deletingFiles);
                    audiosSent.updateSize();
                    scanState.publishUpdate();
                    break;
                case 1:
                    WhatsappScanTask.ScanResult scanState1 = CleanManager.getInstance(acti).getScanState();
                    WhatsappScanTask.FileGroup documentsSent = scanState1.documentsSent;
                    documentsSent.files.removeAll(deletingFiles);
                    documentsSent.updateSize();
                    scanState1.publishUpdate();
                    break;
            }
        } else {
            switch (acti.type) {
                case 0:
                    WhatsappScanTask.ScanResult scanState = CleanManager.getInstance(acti).getScanState();
                    WhatsappScanTask.FileGroup audiosReceived = scanState.audiosReceived;
                    audiosReceived.files.removeAll(deletingFiles);
                    audiosReceived.updateSize();
                    scanState.publishUpdate();
                    break;
                case 1:
                    WhatsappScanTask.ScanResult scanState1 = CleanManager.getInstance(acti).getScanState();
                    WhatsappScanTask.FileGroup documentsReceived = scanState1.documentsReceived;
                    documentsReceived.files.removeAll(deletingFiles);
                    documentsReceived.updateSize();
                    scanState1.publishUpdate();
                    break;
            }
        }
    }

    public class FilePagerAdapter extends FragmentPagerAdapter {

        public FilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Index 0 returns the sent fragment and every other index returns the received one;
            // getCount fixes the number of pages at two.
            if (i == 0) {
                return sentFragment;
            } else {
                return receivedFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public FragmentNavigator createController() {
        return new DefaultFragmentNavigator();
    }


}
