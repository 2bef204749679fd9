/*
 * Lists groups of photos that share the same positive row index in the duplicate manager's stored
 * results, lets the user tick photos in those groups, and deletes the ticked ones after a
 * confirmation dialog. onCreateView builds the views, registers a scan listener and starts a scan.
 * If no scan is running, it calls loadPhotoGroups at once; that method groups the stored photos,
 * sorts the groups newest first and fills the shared groups list. The adapter reads that list for
 * display, RefreshListener reads it for the selected totals, and the detail screen gets it through
 * DataStore. Back presses report an analytics event with the page state and the elapsed time.
 */
package app.duplicate.photo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.expandlist.GroupedExpandableAdapter;
import app.ui.fragment.ContentFragment;
import app.dialog.ConfirmDialog;
import app.dialog.Style3ConfirmDialog;
import app.ui.floatlist.listeners.GroupStateAdapter;
import app.config.AppConfig;
import app.data.DataStore;
import app.event.bus.MainThreadEventListener;
import app.analytics2.PreferenceCache;
import app.clean.duplicate.ui.DuplicatePhotoDetailFragment;
import app.clean.event2.SelectionChangedEvent;
import app.photo.duplicate.DuplicatePhotoManager;
import app.photo.group.PhotoRowSorter;
import app.photo.model.PhotoBean;
import app.startup.util.AutoStartUtil;
import app.stats.Analytics;
import app.ui.base2.ViewWrapper;
import app.clean.main.util.image.ImageLoader2;
import app.storage2.log.Logger;
import app.storage2.DensityUtils;
import app.util.AppUtils;
import app.stats.event.StatEvent;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;
import com.pelmezo.cleanmst.ui.view.FloatTitleScrollView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuplicatePhotoFragment extends ContentFragment implements
        View.OnClickListener, CommonTitle.OnBackListener {

    public View rootView;
    public CommonTitle titleBar;
    public RelativeLayout scanAlertBlock, noContentBlock;
    public FloatingGroupExpandableListView listView;
    public FloatTitleScrollView titleScrollView;
    public CommonRoundButton cleanButton;
    /**
     * The same list instance is passed to DuplicatePhotoAdapter, so appending to it and calling
     * notifyDataSetChanged is enough to refresh the list; RefreshListener and the detail screen
     * read it too.
     */
    public List<PagedGroupList> groups = new ArrayList<>();
    public DuplicatePhotoAdapter adapter;
    /**
     * Set in onCreateView; reportBack and loadPhotoGroups subtract it from the current time to
     * report whole seconds spent on the page.
     */
    public Long startTime;
    /**
     * 1 until loadPhotoGroups sets it to 2; reportBack sends it as the event status and adds the
     * elapsed seconds only in state 1.
     */
    public int pageState = 1;
    public int pageSource = 2;
    public DuplicatePhotoManager.DuplicateListener scanListener;
    public RelativeLayout topBlock = null;
    public MainThreadEventListener<SelectionChangedEvent> eventSubscriber;

    /**
     * Holds the entrance flag as read before onCreateView sets it to true, so it is false only on
     * the first visit; loadPhotoGroups reports a first-entry event in that case.
     */
    public Boolean newFlagShown;

    /**
     * Reports the back action with the current page state, then calls finishActivityIfEmpty.
     * Example: leaving 12,500 ms after startTime while pageState is 1 gives 12,500 / 1000 = 12 as
     * the value.
     */
    public final void reportBack() {
        StatEvent event = new StatEvent();
        event.eventName = "rep_pic_back";
        event.status = String.valueOf(pageState);
        if (1 == pageState) {
            event.value = "" + (System.currentTimeMillis() - startTime) / 1000L;
        }
        Analytics.report(event);

        finishActivityIfEmpty();
    }

    public final void loadPhotoGroups() {
        pageState = 2;
        if (!newFlagShown) {
            StatEvent event = new StatEvent();
            event.eventName = "rep_fir_enter";
            event.label = "2";
            event.value = "" + (System.currentTimeMillis() - startTime) / 1000L;
            Analytics.report(event);
        }

        // The grouping below does not rely on this order, because each group's earliest timestamp
        // is computed again.
        List<PhotoBean> list = DuplicatePhotoManager.getInstance()
                .queryPhotos("photo_timestamp", false);
        Logger.log("Admin1", "size " + list.size());

        Map<String, List<PhotoBean>> lists = new HashMap<>();
        for (PhotoBean photo : list) {
            // Keeps only photos with a positive row index whose file still exists, so photos
            // deleted since the scan drop out. Photos sharing a row index go into one list keyed
            // by that index as a string.
            if (photo.rowIndex > 0 && new File(photo.path).exists()) {
                String key = String.valueOf(photo.rowIndex);
                if (lists.containsKey(key)) {
                    lists.get(key).add(photo);
                } else {
                    List<PhotoBean> tmpList = new ArrayList<>();
                    tmpList.add(photo);
                    lists.put(key, tmpList);
                }
            }
        }

        for (String key : lists.keySet()) {
            List<PhotoBean> tmpList = lists.get(key);
            // -1 means "not set yet", so the loop ends with the smallest timestamp in the group.
            // Example: timestamps 500, 300 and 800 give 300.
            long timestamp = -1;
            for (PhotoBean photo : tmpList) {
                if (-1 == timestamp) {
                    timestamp = photo.photoTimestamp;
                } else if (photo.photoTimestamp < timestamp) {
                    timestamp = photo.photoTimestamp;
                }
            }

            // get date
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);

            List<PhotoItem> items = new ArrayList<>();
            for (PhotoBean photo : tmpList) {
                items.add(new PhotoItem(photo));
            }

            // keyword is the earliest time, formatted as day/month/year hour:minute, and is shown
            // as the group header. totalSize holds that timestamp, not a size, and is what the
            // sort compares. A group with a single photo is dropped, since a duplicate needs at
            // least two.
            PagedGroupList group = new PagedGroupList(items);
            group.keyword = formatter.format(calendar.getTime());
            group.totalSize = timestamp;
            if (group.items.size() > 1) {
                groups.add(group);
            }
        }
        // Negating the comparison orders groups by descending earliest timestamp, so the group
        // with the most recent photos comes first. Example: groups at 300 and 900 end up as 900,
        // 300.
        Collections.sort(groups, new Comparator<PagedGroupList>() {
            @Override
            public int compare(PagedGroupList o1, PagedGroupList o2) {
                return -Long.valueOf(o1.totalSize).compareTo(o2.totalSize);
            }
        });

        // With no group of two or more photos, the list, header and clean button give way to the
        // empty block; otherwise the header totals are filled and the adapter redrawn.
        if (groups.size() == 0) {
            showEmptyView();
        } else {
            updateSummary();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the header with the count and combined size of every photo in every group, not just
     * selected ones, and disables the clean button; RefreshListener falls back to this when
     * nothing is selected. Returns early when detached, since getString needs an attached
     * fragment.
     */
    public final void updateSummary() {
        if (!isAdded()) {
            return;
        }
        float selectedSize = 0.0f;
        int selectedCount = 0;

        for (PagedGroupList group : groups) {
            for (PhotoItem photo : group.items) {
                selectedCount++;
                selectedSize += photo.size;
            }
        }

        String fileSize = (int) selectedSize + "";
        String fileUnit = "B";

        // Scales with binary units, picking the largest unit the total reaches. Example: 3,500,000
        // bytes is at least 1,048,576, so it becomes about 3.34 and shows as 3.3 MB; 2,048 bytes
        // shows as 2 KB and 900 bytes as 900 B.
        if (selectedSize >= (1024l * 1024l * 1024l)) {
            selectedSize /= (1024l * 1024l * 1024l);
            fileSize = String.format("%.2f", selectedSize);
            fileUnit = "GB";
        } else if (selectedSize >= (1024l * 1024l)) {
            selectedSize /= (1024l * 1024l);
            fileSize = String.format("%.1f", selectedSize);
            fileUnit = "MB";
        } else if (selectedSize >= 1024l) {
            selectedSize /= 1024l;
            fileSize = (int) selectedSize + "";
            fileUnit = "KB";
        }

        cleanButton.setEnabled(false);
        titleScrollView.numberTextView.setText(fileSize);
        titleScrollView.scanTextView.setText(getString(R.string.duplicate_photos_suffix_total,
                selectedCount));
        titleScrollView.unitTextView.setText(fileUnit);

        // Hides the scanning text and progress bar that were shown while no results were listed.
        titleScrollView.setScanViewVisibility(View.INVISIBLE);
        titleScrollView.setProgressBarVisibility(View.INVISIBLE);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PreferenceCache preferences = AppConfig.instance.preferences;
        // The flag is read before it is written, so only the very first visit reads false.
        newFlagShown = preferences.getBoolean("key_puplicate_photo_entrance_new_flag_show", false);
        preferences.putBoolean("key_puplicate_photo_entrance_new_flag_show", true);
        PhotoRowSorter sortEvent = new PhotoRowSorter();
        EventBus eb = CleanApplication.eventBus;
        eb.post(sortEvent);
        startTime = System.currentTimeMillis();

        rootView = inflater.inflate(R.layout.fragment_duplicate_photo, container, false);

        titleBar = (CommonTitle) rootView.findViewById(R.id.duplicate_main_title_common_title);
        titleBar.hidePanel();
        titleBar.setTitleName(getString(R.string.duplicate_photos_main_act_title));
        titleBar.setOnBackListener(this);
        scanAlertBlock = (RelativeLayout) rootView.findViewById(R.id.duplicate_main_scan_alert_block);
        noContentBlock = (RelativeLayout) rootView.findViewById(R.id.duplicate_main_no_content);
        listView = (FloatingGroupExpandableListView) rootView.findViewById(R.id.duplicate_main_listview);
        // Floating group headers are off, so headers scroll away with their rows.
        listView.setFloatingGroupEnabled(false);

        titleScrollView = (FloatTitleScrollView) rootView.findViewById(R.id.duplicate_scrollview);
        titleScrollView.setProgressBarVisibility(View.VISIBLE);
        cleanButton = (CommonRoundButton) rootView.findViewById(R.id.duplicate_main_clean_btn);
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(this);

        listView.setGroupIndicator(null);
        // The adapter gets the same groups list that loadPhotoGroups fills later, and
        // GroupStateAdapter wraps it before it is set on the list.
        adapter = new DuplicatePhotoAdapter(groups, this.getActivity());
        listView.setAdapter(new GroupStateAdapter(adapter));

        LinearLayout adLayout = (LinearLayout) inflater.inflate(
                R.layout.fragment_duplicate_photo_list_footer, listView, false);
        // The footer is one third of the screen width tall, the same height as a photo row.
        ViewGroup.LayoutParams lp = adLayout.getLayoutParams();
        lp.height = DensityUtils.screenWidth / 3;
        listView.addFooterView(adLayout);

        // GroupScanListener is registered before the scan starts, as a short scan can finish before
        // the check below. If a scan is still running, the list stays hidden behind the scan alert
        // until its completion. Otherwise the stored results are grouped right away.
        scanListener = new GroupScanListener(this);
        DuplicatePhotoManager.getInstance().addListener(scanListener);
        DuplicatePhotoManager.getInstance().startScan();

        if (DuplicatePhotoManager.getInstance().scanning) {
            Logger.log("Admin1", "scaning duplicate photo");

            listView.setVisibility(View.GONE);
            scanAlertBlock.setVisibility(View.VISIBLE);
        } else {
            Logger.log("Admin1", "duplicate photo data ready");

            loadPhotoGroups();
        }

        topBlock = (RelativeLayout) rootView.findViewById(R.id.duplicate_main_top);
        AutoStartUtil.padHeightWithStatusBar(topBlock);

        // Registered last. It is removed in onDestroy together with any scan listener.
        eventSubscriber = new RefreshListener(this);
        eb.register(eventSubscriber);
        return rootView;
    }

    /**
     * Detaches both listeners, so that neither the scan manager nor the event bus calls into this
     * fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (scanListener != null) {
            DuplicatePhotoManager.getInstance().removeListener(scanListener);
        }

        EventBus eb = CleanApplication.eventBus;
        eb.unregister(eventSubscriber);
    }

    /**
     * Handles only the clean button. It opens a confirmation dialog, and deletion runs only when
     * that dialog is dismissed with confirmation.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.duplicate_main_clean_btn) {
            Logger.log("Admin1", "delete");

            final Style3ConfirmDialog dialog = new Style3ConfirmDialog(getActivity(), true);
            dialog.setTitleText(R.string.duplicate_photos_delete_alert_title);
            dialog.setMessage1Text(R.string.duplicate_photos_delete_alert_desc);
            dialog.setConfirmText(R.string.common_ok);
            dialog.setCancelText(R.string.common_cancel);
            dialog.dismissListener = new ConfirmDialog.DismissListener() {
                @Override
                public void onDismiss(boolean isConfirmed) {
                    if (!isConfirmed) {
                        return;
                    }

                    // Tallies photos for the delete analytics event. Example: groups of 3 and 4
                    // photos with 2 ticked give detail 2, extra 7 and value 2.
                    int selectionCount = 0;
                    int totalCount = 0;
                    int groupCount = 0;

                    for (PagedGroupList group : groups) {
                        for (PhotoItem photo : group.items) {
                            if (photo.selected) {
                                selectionCount++;
                            }
                            totalCount++;
                        }
                        groupCount++;
                    }

                    StatEvent event = new StatEvent();
                    event.eventName = "rep_del_cli";
                    event.label = "1";
                    event.detail = selectionCount + "";
                    event.extra = totalCount + "";
                    event.value = groupCount + "";
                    Analytics.report(event);

                    // The whole groups list is passed, not only the ticked photos.
                    AppUtils.deleteImageFilesAndNotify(groups);
                }
            };
            // Cancelling the dialog, for example with the back key, only dismisses it and deletes
            // nothing.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialog.dismiss();
                }
            });
            dialog.showDialog();
        }
    }

    /**
     * Back handling from the host: reports the back event, then returns true.
     */
    @Override
    public boolean hasBackStackEntries() {
        reportBack();
        return true;
    }

    /**
     * Used when no duplicate group is left, both after loading here and from RefreshListener after
     * a redraw.
     */
    public final void showEmptyView() {
        noContentBlock.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        titleScrollView.setVisibility(View.GONE);
        cleanButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackClicked() {
        reportBack();
    }


    /**
     * Renders each group as a header showing its earliest time, with child rows of up to three
     * photo cells beneath it. It keeps its own reference to the fragment's groups list, so changes
     * to that list show after notifyDataSetChanged.
     */
    public class DuplicatePhotoAdapter extends GroupedExpandableAdapter<PagedGroupList> {
        public List<PagedGroupList> groups;
        public Context context;

        public DuplicatePhotoAdapter(List<PagedGroupList> groups, Context context) {
            super(groups, context);

            this.groups = groups;
            this.context = context;
        }

        @Override
        public View createChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            // Rows are recycled: a new row is inflated, with its holder stored as the tag, only
            // when convertView is null.
            PhotoRowHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.fragment_duplicate_photo_child_item, parent, false);
                holder = new PhotoRowHolder(convertView);
                holder.zoneView = convertView.findViewById(R.id.zone_white);
                convertView.setTag(holder);
            } else {
                holder = (PhotoRowHolder) convertView.getTag();
            }

            // each child row shows up to three photos of the group
            List<PhotoItem> photos = groups.get(groupPosition).items;
            // Child position n covers photo indices 3n to 3n+2, cut at the group size. Example: a
            // group of 5 photos gives indices 0 to 2 for child 0 and 3 to 4 for child 1.
            List<PhotoItem> items = new ArrayList<>();
            int listSize = photos.size();
            for (int i = childPosition * 3; i < listSize && i < (childPosition * 3 + 3); i++) {
                items.add(photos.get(i));
            }

            // Cells without a photo are made invisible rather than gone, so the other cells keep
            // their column and width; in the example, child 1 hides its third cell.
            for (int i = 0; i < holder.cells.length; i++) {
                if (!items.isEmpty() && i < items.size()) {
                    PhotoItem photo = items.get(i);

                    holder.cells[i].setVisibility(View.VISIBLE);
                    holder.cells[i].bindPhoto(photo);
                } else {
                    holder.cells[i].setVisibility(View.INVISIBLE);
                }
            }

            // The last row of a group gets the bottom rounded background, closing the card that
            // the header opens with its top rounded background.
            if (isLastChild) {
                holder.zoneView.setBackgroundResource(R.drawable.common_list_item_round_rect_bottom_normal);
            } else {
                holder.zoneView.setBackgroundResource(R.drawable.common_shape_rectangle_white);
            }
            return convertView;
        }

        @Override
        public View createGroupView(int groupPosition, boolean isExpanded, View convertView,
                                    ViewGroup parent) {
            GroupHeaderHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.fragment_duplicate_photo_parent_item, parent, false);

                holder = new GroupHeaderHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupHeaderHolder) convertView.getTag();
            }
            // Expanding the group each time its header is drawn keeps every group open; parent is
            // the expandable list this adapter is set on.
            ExpandableListView expandView = (ExpandableListView) parent;
            expandView.expandGroup(groupPosition);
            holder.titleView.setText(groups.get(groupPosition).keyword);

            // The first header has no top padding, and later ones get 16 so the group cards are
            // spaced apart.
            if (groupPosition != 0) {
                holder.topBlank.setPadding(0, 16, 0, 0);
            } else {
                holder.topBlank.setPadding(0, 0, 0, 0);
            }
            holder.topBlank.setBackgroundResource(R.drawable.common_list_item_round_rect_top_normal);
            return convertView;
        }

        public class GroupHeaderHolder {
            public LinearLayout topBlank;
            public TextView titleView;

            public GroupHeaderHolder(View parent) {
                titleView = (TextView) parent.findViewById(
                        R.id.duplicate_photo_parent_list_title);

                topBlank = (LinearLayout) parent.findViewById(R.id.duplicate_photo_parent_list_top_blank);
            }
        }

        /**
         * Holds one child row of three photo cells; the row height is set to a third of the screen
         * width, so each cell is square.
         */
        public class PhotoRowHolder extends ViewWrapper {
            public LinearLayout rowLayout;
            public final PhotoCellHolder[] cells = new PhotoCellHolder[3];
            public View zoneView;

            public PhotoRowHolder(View parent) {
                setContentView(parent);

                rowLayout = (LinearLayout) findViewById2(R.id.fragment_duplicate_child_root);
                int cellWidth = DensityUtils.screenWidth / 3;

                ViewGroup.LayoutParams lp =
                        rowLayout.getLayoutParams();
                lp.height = cellWidth;
                rowLayout.setLayoutParams(lp);

                // Looks up each cell by resource name with the suffix 0, 1 or 2, so the row layout
                // must define ids ending in those numbers.
                for (int i = 0; i < cells.length; i++) {
                    int aid = parent.getResources().getIdentifier(
                            "fragment_duplicate_child_img_block_" + i, "id", parent.getContext().getPackageName());

                    cells[i] = new PhotoCellHolder(findViewById2(aid));
                    cells[i].photoView.setMaxWidth(cellWidth);
                    cells[i].photoView.setMaxHeight(cellWidth);
                }
            }
        }

        /**
         * One photo cell: tapping the check mark toggles selection, and tapping the rest of the
         * cell opens the detail screen.
         */
        public class PhotoCellHolder extends ViewWrapper implements View.OnClickListener {
            public ImageView photoView;
            public ImageView checkView;
            public View coverView;
            public PhotoItem photo;

            public PhotoCellHolder(View parent) {
                setContentView(parent);

                photoView = (ImageView) findViewById2(R.id.fragment_duplicate_child_img);
                checkView = (ImageView) findViewById2(R.id.fragment_duplicate_child_img_check);
                coverView = findViewById2(R.id.fragment_duplicate_child_img_cover);

                checkView.setOnClickListener(this);
                contentView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (v.equals(checkView)) {
                    // The cell is rebound to update its icon and cover, and a
                    // SelectionChangedEvent with false is posted so that RefreshListener
                    // recomputes the selected totals without redrawing the list.
                    photo.selected = !photo.selected;
                    bindPhoto(photo);

                    CleanApplication.eventBus.post(new SelectionChangedEvent(false));
                } else if (v.equals(contentView)) {
                    // Finds the photo's position counted across all groups in order. Example: with
                    // groups of 3 and 4 photos, the second photo of the second group gives 3 + 1 =
                    // 4. PhotoItem does not override equals, so the match is the same object.
                    int index = 0;

                    boolean flag = false;
                    for (PagedGroupList group : groups) {
                        for (PhotoItem iter : group.items) {
                            if (photo.equals(iter)) {
                                flag = true;
                                break;
                            }
                            index++;
                        }
                        if (flag) {
                            break;
                        }
                    }

                    // The groups list goes through DataStore and only the flat index goes in the
                    // arguments.
                    DataStore.put("dup_data_list", groups);

                    Bundle bundle = new Bundle();
                    bundle.putInt("dup_data_list_index", index);
                    navigator.navigateTo(DuplicatePhotoFragment.this, DuplicatePhotoDetailFragment.class, bundle);
                }
            }


            /**
             * Stores the photo for later clicks, loads its image with a sample size and shows its
             * selection state.
             */
            public void bindPhoto(PhotoItem photo) {
                this.photo = photo;

                int cellWidth = DensityUtils.screenWidth / 3;
                // The sample size is the shorter side divided by the cell width, at least 1.
                // Example: a 4000 by 3000 photo with a 360-pixel cell gives 3000 / 360 = 8, and a
                // photo smaller than the cell gives 0, raised to 1.
                int sampleSize = photo.height < photo.width ? photo.height / cellWidth : photo.width / cellWidth;
                if (sampleSize < 1) {
                    sampleSize = 1;
                }
                ImageLoader2.getInstance(context).load(this.photo.name, this.photoView, sampleSize, 1);
                // Selected photos show the checked icon with the cover visible; unselected ones
                // show the empty icon with the cover hidden.
                if (this.photo.selected) {
                    this.checkView.setImageResource(R.drawable.common_select_all);
                    this.coverView.setVisibility(View.VISIBLE);
                } else {
                    this.checkView.setImageResource(R.drawable.common_select_null_2);
                    this.coverView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
