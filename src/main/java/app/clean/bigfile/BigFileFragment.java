/*
 * Shows large files and folders from CleanManager as a list of rows, each with a checkbox, size,
 * path and type icon, under a header with a size total. loadFiles copies CleanManager's
 * FolderRecord list into fileInfos and builds one GroupItem row per record in groups, which
 * GroupAdapter renders. It runs once, either from onCreateView when no scan is running or when a
 * ScanDoneEvent reports that every scan is done. During a scan, JunkCategory events feed a running
 * total in updateSummary; after loading, updateSummary recomputes the header from the checked
 * rows. DeleteFilesTask deletes the checked files off the main thread and then prunes groups and
 * CleanManager's largeItems, while ScanItemList events subtract sizes and drop rows that fall to
 * 100 or less.
 */
package app.clean.bigfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.expandlist.GroupedExpandableAdapter;
import app.clean.main.core.task.BackgroundTask;
import app.ui.fragment.ContentFragment;
import app.view.animation.ViewVisibilityAnimator;
import app.dialog.ConfirmDialog;
import app.dialog.Style1ConfirmDialog;
import app.dialog.Style2ConfirmDialog;
import app.dialog.Style5ConfirmDialog;
import app.ui.floatlist.listeners.GroupStateAdapter;
import app.startup.util.AutoStartUtil;
import app.group.placeholder.PlaceholderItem;
import app.group.item.GroupChild;
import app.group.item.GroupItem;
import app.clean.scan.CleanManager;
import cleanup.scan.events.JunkCategory;
import cleanup.scan.events.ScanDoneEvent;
import cleanup.scan.events.ScanItemList;
import cleanup.file.types.FileTypeMapper;
import app.cache.model.CleanFileRecord;
import app.cache.model.CleanItem;
import app.clean.main.function.scan.model.FolderRecord;
import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;
import app.storage2.image.ImageLoader;
import app.clean.main.util.image.ImageLoader2;
import app.storage2.log.Logger;
import app.cache.FileUtils;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;
import com.pelmezo.cleanmst.ui.view.FloatTitleScrollView;
import com.pelmezo.cleanmst.ui.view.GroupSelectBox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the title bar's back listener, and as the click listener only for the delete button,
 * which onClick matches by id.
 */
public class BigFileFragment extends ContentFragment implements CommonTitle.OnBackListener, View.OnClickListener {
    private static final String TAG = "FileCategoryBigFileFragment";
    public ExecutorService exeService = Executors.newSingleThreadExecutor();
    /**
     * Records copied from CleanManager by loadFiles; ScanItemList events remove entries from both
     * this list and groups, while DeleteFilesTask removes entries only from groups.
     */
    public ArrayList<FolderRecord> fileInfos = new ArrayList<>();
    /**
     * Backing list shared with groupAdapter, which is given this same list in onCreateView; each
     * change to it is followed by groupAdapter.notifyDataSetChanged on the main thread.
     */
    public ArrayList<GroupItem> groups = new ArrayList<>();
    public GroupAdapter groupAdapter;
    public FloatingGroupExpandableListView groupListView;
    public View emptyView;
    public CommonRoundButton mDeleteBtn;
    public FloatTitleScrollView mFloatTitleScrollView;
    public Style2ConfirmDialog mGroupDialog;
    public Style1ConfirmDialog mDelDialog;
    /**
     * When true, tapping an unchecked checkbox checks it at once instead of opening
     * selectPicDialog, and the dialog's notice check row is hidden.
     */
    public boolean mSelectAllFlag = false;
    public View mMainView;
    public Style5ConfirmDialog selectPicDialog;
    public ViewVisibilityAnimator bottomBarController;

    /**
     * Set at the end of the first loadFiles call, on both the filled path and the empty path, so
     * later ScanDoneEvents don't rebuild the list.
     */
    public boolean isloadFile = false;
    public CommonTitle mCommonTitle;

    /**
     * Sum of record sizes computed by loadFiles; updateSummary declares a local variable of the
     * same name that hides this field.
     */
    public long totalSize;
    /**
     * Running scan totals, raised only by SUMMARY_TYPE_SCAN calls to updateSummary and never reset
     * in this class.
     */
    public long scanSize = 0;
    public int scanCount = 0;

    public BigFileFragment() {
    }

    /**
     * Starts an activity from the fragment's host; any exception, such as
     * ActivityNotFoundException or a null activity on a detached fragment, is printed and
     * swallowed.
     */
    public static void launchIntent(BigFileFragment fragment, Intent intent) {
        try {
            fragment.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds rows from CleanManager's current items; when CleanManager has none, it only attaches
     * the empty view and hides the bottom bar.
     */
    public final void loadFiles() {

        if (isloadFile) {
            return;
        }
        int cleanmanagesize = CleanManager.getInstance(getActivity()).getItems().size();
        if (cleanmanagesize > 0) {
            fileInfos.clear();
            fileInfos.addAll(CleanManager.getInstance(getActivity()).getItems());
            // Missing names are filled in from the path; this writes into the same FolderRecord
            // objects that CleanManager returned, because addAll copies references.
            for(final FolderRecord mRecord :fileInfos){
                if(TextUtils.isEmpty(mRecord.name)){
                    mRecord.name  = FileUtils.getFileName(mRecord.path);
                }
            }
            // records is the same list object as fileInfos, not a copy.
            final ArrayList<FolderRecord> records = fileInfos;
            groups.clear();
            totalSize = 0;
            for(int i=0;i<records.size();i++){
                final FolderRecord mRecord = records.get(i);
                Logger.info("BIGFILE",mRecord.toString());
                totalSize +=mRecord.size;
                List<GroupChild> childs = new ArrayList<>();
                // One GroupChild per child name, but only for expanded records that list children;
                // every other record gets an empty child list.
                if (mRecord.expanded && mRecord.children.size()>0) {
                    for (String fileName:mRecord.children) {
                        GroupChild groupChild = new GroupChild();
                        childs.add(groupChild);
                    }
                }
                GroupItem item = new GroupItem(childs);
                item.title= mRecord.name;
                item.path = mRecord.path;
                item.size = mRecord.size;
                // key is copied only when it is non-empty; createGroupView uses it for the icon of
                // expanded rows.
                if(!TextUtils.isEmpty(mRecord.key)){
                    item.key = mRecord.key;
                }
                item.expanded = mRecord.expanded;
                groups.add(item);
            }
            // The header first shows the grand total, and updateSummary below then rewrites it
            // from the rows' checked flags.
            FormattedSize formattedSize = StorageUtil.formatSizeDecimal(totalSize);
            mFloatTitleScrollView.numberTextView.setText(formattedSize.number);
            mFloatTitleScrollView.unitTextView.setText(formattedSize.unit.text);

            groupAdapter.notifyDataSetChanged();
            updateBottomBar(true);
            updateSummary(0,SUMMARY_TYPE_NO_SELECT);
        } else {
            // setEmptyView only registers the view; the list shows it itself while its adapter has
            // no items.
            groupListView.setEmptyView(emptyView);
            updateBottomBar(false);
        }
        isloadFile = true;
    }
    /**
     * Uses bottomBarController, which onCreateView creates, so this must not be called before
     * onCreateView.
     */
    public final void updateBottomBar(final boolean show) {

        if (show) {
            this.bottomBarController.show(true);
        } else {
            this.bottomBarController.hide(true);
        }
    }

    /**
     * Enables delete when at least one row is checked; the scan stops at the first checked row,
     * and an empty list leaves the button disabled.
     */
    public final void updateDeleteButton() {

        boolean hasSelected = false;
        for (int i = 0; i < this.groups.size(); i++) {
            if (this.groups.get(i).checked) {
                hasSelected = true;
                break;
            }
        }
        this.mDeleteBtn.setEnabled(hasSelected);
    }

    /**
     * Modes for updateSummary: SCAN adds to a live running total, and NO_SELECT recomputes the
     * header from the current rows.
     */
    private static final int SUMMARY_TYPE_SCAN =1;
    private static final int SUMMARY_TYPE_NO_SELECT =2;

    public final void updateSummary(long size, int summaryType) {

        // Chooses the size and the caption the header shows; a summaryType other than the two
        // modes leaves displaySize at 0.
        long displaySize = 0;
        long totalSize = 0;
        int selectedCount = 0;
        //更新顶部
        if(summaryType == SUMMARY_TYPE_SCAN){
            // Each SCAN call adds size to scanSize and adds one to scanCount, so calls with 40 and
            // then 60 show 100 and a count of 2.
            scanSize+=size;
            displaySize = scanSize;
            scanCount++;
            String counttemp = String.format(getString(R.string.big_file_scan_text), scanCount);
            mFloatTitleScrollView.scanTextView.setText(counttemp);
        }else if(summaryType == SUMMARY_TYPE_NO_SELECT){
            // With rows of 300, 500 and 200 and only the 500 row checked, displaySize is 500,
            // selectedCount is 1, and the selected-size text is shown.
            for(int i =0; i<groups.size();i++){
                totalSize += groups.get(i).size;
                if(groups.get(i).checked){
                    displaySize +=groups.get(i).size;
                    selectedCount++;
                }
            }
            // A zero checked sum falls back to the all-files caption with the row count and the
            // full total; with the rows above and none checked, that shows 3 and 1000.
            if(displaySize ==0 ){
                String counttemp = String.format(getString(R.string.big_file_all_size), groups.size());
                mFloatTitleScrollView.scanTextView.setText(counttemp);
                displaySize = totalSize;
            }else{
                String counttemp = String.format(getString(R.string.big_file_selected_size), selectedCount);
                mFloatTitleScrollView.scanTextView.setText(counttemp);
            }
        }

        // Both modes end by writing the formatted displaySize into the number and unit views.
        FormattedSize formattedSize = StorageUtil.formatSizeDecimal(displaySize);
        mFloatTitleScrollView.numberTextView.setText(formattedSize.number);
        mFloatTitleScrollView.unitTextView.setText(formattedSize.unit.text);
        mFloatTitleScrollView.invalidate();


        // Toggle empty view
        if ( totalSize==0) {
            // Only the NO_SELECT pass adds to the local totalSize, so it is zero in SCAN mode and
            // whenever groups is empty or all its sizes are zero.
            groupListView.setEmptyView(emptyView);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registers this fragment for the onEventMainThread handlers. It is paired with
        // eventBus.unregister(this) in onDestroy.
        CleanApplication.eventBus.register(this);

        // init runs before getInstance so the loader has an application context; the fragment then
        // registers itself and unregisters in onDestroy.
        ImageLoader.init(getActivity().getApplicationContext());
        ImageLoader.getInstance().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.mMainView = inflater.inflate(R.layout.file_category_bigfile_layout, container, false);
        this.mCommonTitle = (CommonTitle) this.mMainView.findViewById(R.id.file_category_bigfile_title);
        this.mCommonTitle.setTitleName(R.string.filecategory_bigfile_title);
        this.mCommonTitle.setOnBackListener(this);
        this.mCommonTitle.hidePanel();
        this.mFloatTitleScrollView = (FloatTitleScrollView) this.mMainView.findViewById(R.id.file_category_bigfile_scrollview);
        AutoStartUtil.padHeightWithStatusBar(mMainView.findViewById(R.id.file_category_bigfile_main_top));
        this.groupListView = (FloatingGroupExpandableListView) this.mMainView.findViewById(R.id.file_category_bigfile_listview);
        this.groupListView.setGroupIndicator(null);
        this.groupListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Footer spacer as tall as the round button plus a margin, so the last row can scroll up
        // past the bottom delete button.
        View footView = new View(getActivity());
        int height = (int) (getResources().getDimension(R.dimen.common_round_button_layout_height) + getResources().getDimension(R.dimen.common_margin));
        footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        footView.setBackgroundColor(getResources().getColor(R.color.common_item_alternative));
        // The adapter is given the groups list itself, so loadFiles and the event handlers update
        // rows by changing groups and notifying it; GroupStateAdapter wraps it for the list view.
        this.groupAdapter =new GroupAdapter(this.groups, getActivity());
        this.groupListView.setAdapter(new GroupStateAdapter(this.groupAdapter));
        groupListView.addFooterView(footView);

        this.emptyView = this.mMainView.findViewById(R.id.file_category_bigfile_empty);
        this.mDeleteBtn = (CommonRoundButton) this.mMainView.findViewById(R.id.file_category_bigfile_btn);
        this.mDeleteBtn.iconView.setImageResource(R.drawable.apkmanager_delete);
        this.mDeleteBtn.setOnClickListener(this);
        // Must exist before updateBottomBar and loadFiles run below, because both of them use it.
        this.bottomBarController = new ViewVisibilityAnimator(this.mDeleteBtn, this.mMainView);
        // Starts disabled and hidden; loadFiles shows the bar, and updateDeleteButton enables the
        // button once a row is checked.
        this.mDeleteBtn.setEnabled(false);
        this.updateBottomBar(false);
        // Loads immediately only when no junk scan runs. Otherwise the list waits for
        // ScanDoneEvent.
        if(!CleanManager.getInstance(getActivity()).cleanConfig.scanning){
            Logger.debug(TAG,"onCreateView()时已经完成CleanManage的扫描");
            loadFiles();
        }
        return this.mMainView;
    }


    @Override
    public void onDestroy() {

        // Undoes both registrations made in onCreate and drops ImageLoader2's cache.
        super.onDestroy();
        CleanApplication.eventBus.unregister(this);
        ImageLoader.getInstance().unregister(this);
        ImageLoader2.clearCache();
    }

    @Override
    public void onClick(View v) {

        // The confirm dialog is built once and reused, and its cancel and confirm listeners both
        // hold this fragment. Its texts are reset on every tap, and it is shown only when it isn't
        // already showing, so repeated taps don't open it twice.
        if (v.getId() == R.id.file_category_bigfile_btn) {
            if (this.mDelDialog == null) {
                Style1ConfirmDialog dialog = new Style1ConfirmDialog(getActivity(), true);
                this.mDelDialog = dialog;
                dialog.dismissListener = new DeleteCancelListener(this);
                dialog.buttonListener = new DeleteConfirmListener(this);
            }
            this.mDelDialog.message1View.setText(getResources().getString(R.string.big_file_delete_detail));
            this.mDelDialog.setConfirmText(R.string.big_file_delete);
            if (!this.mDelDialog.isShowing()) {
                this.mDelDialog.showDialog();
            }
        }
    }

    /**
     * Deletes the checked rows' files in doInBackground and applies the result in onPostExecute;
     * todel and deletedFiles carry the state from one step to the other.
     */
    public class DeleteFilesTask extends BackgroundTask<Void, Void, Long> {

        public long deletedSize = 0;

        /**
         * FolderRecords whose path equals a deleted row's path; onPostExecute removes them from
         * CleanManager's largeItems.
         */
        public ArrayList<CleanItem> deletedFiles = new ArrayList<>();

        private final ArrayList<GroupItem> todel = new ArrayList<>();

        @Override
        public Long doInBackground(Void... params) {

            // A checked row adds every FolderRecord with an exactly equal path, so records that
            // share a path are all added.
            for (int i = 0; i < BigFileFragment.this.groups.size(); i++) {
                if (BigFileFragment.this.groups.get(i).checked) {
                    todel.add(BigFileFragment.this.groups.get(i));
                    for(FolderRecord rc:BigFileFragment.this.fileInfos){
                        if(rc.path.equals(BigFileFragment.this.groups.get(i).path)){
                            deletedFiles.add(rc);
                        }
                    }
                }
            }

            // Rows are removed from groups in onPostExecute, on the main thread, so the index walk
            // over groups above is not shifted by removals.
            for (int i = 0; i < todel.size(); i++) {
                // Each checked row's size is counted even when its file no longer exists, so rows
                // of 300 and 500 report 800 in total.
                this.deletedSize += todel.get(i).size;
                if (FileUtils.exists2(todel.get(i).path)) {
                    FileUtils.deleteFile(todel.get(i).path);
                }
            }
            return this.deletedSize;
        }

        @Override
        public void onPostExecute(Long v) {

            // Rows are removed even when the fragment is detached, but the toast, list refresh and
            // BigFolderSize adjustment run only while it is added.
            BigFileFragment.this.groups.removeAll(todel);
            if (BigFileFragment.this.isAdded()) {
                Toast.makeText(BigFileFragment.this.getActivity(),
                        String.format(BigFileFragment.this.getString(R.string.big_file_delete_size),
                                StorageUtil.formatSizeDecimal(deletedSize).toText()),
                        Toast.LENGTH_SHORT).show();
                BigFileFragment.this.groupAdapter.notifyDataSetChanged();
                BigFileFragment.this.updateDeleteButton();
                BigFileFragment.this.updateSummary(0,SUMMARY_TYPE_NO_SELECT);
                // Subtracts the deleted total from the BigFolderSize category total.
                JunkCategory.BigFolderSize.addSize(-(deletedSize));
            }
            // CleanManager's largeItems is updated and PlaceholderItem is posted whether or not
            // the fragment is still added.
            AppUtils.removeCleanedItems(CleanManager.getInstance(CleanApplication.getAppContext()).cleanConfig.largeItems ,deletedFiles);
            CleanApplication.eventBus.post(new PlaceholderItem());
        }
    }

    /**
     * Row views cached as the row's tag; item is reassigned on every bind, so the click listeners,
     * which read holder.item, act on the row currently shown.
     */
    public class GroupViewHolder {
        public View clickZone;
        public ImageView icon;
        public TextView titleView;
        public TextView pathView;
        public TextView sizeView;
        public GroupSelectBox checkBox;
        public GroupItem item;
    }

    /**
     * Renders group rows only, reading the shared groups list as items.
     */
    public class GroupAdapter extends GroupedExpandableAdapter<GroupItem> {

        public GroupAdapter(List<GroupItem> groups, Context context) {

            super(groups, context);
        }

        @Override
        public View createChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            return null;
        }

        @Override
        public View createGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            final GroupViewHolder holder;
            // A new row inflates the layout and attaches its listeners once; a recycled row keeps
            // those listeners through its holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.file_category_bigfile_list_group, parent, false);

                holder = new GroupViewHolder();
                holder.item = this.items.get(groupPosition);
                {
                    holder.icon = (ImageView) convertView.findViewById(R.id.bigfile_group_icon);
                    holder.clickZone = convertView.findViewById(R.id.click_zone);
                    holder.titleView = (TextView) convertView.findViewById(R.id.bigfile_group_title);
                    holder.pathView = (TextView) convertView.findViewById(R.id.bigfile_group_path);

                    holder.checkBox = (GroupSelectBox) convertView.findViewById(R.id.bigfile_group_checkbox);
                    holder.checkBox.setStateImages(R.drawable.common_select_empty,
                            R.drawable.common_select_mult, R.drawable.common_select_all);
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            // Checked rows are unchecked directly, and unchecked rows are checked
                            // directly only under mSelectAllFlag; otherwise the flag is left
                            // unchanged and a confirm dialog opens.
                            GroupItem groupItem = holder.item;
                            if (groupItem.checked) {
                                holder.checkBox.setState(GroupSelectBox.SelectionState.NONE_SELECTED);
                                holder.item.checked = false;
                            } else if(mSelectAllFlag) {
                                holder.checkBox.setState(GroupSelectBox.SelectionState.ALL_SELECTED);
                                holder.item.checked = true;
                            }else {

                                ConfirmDialog.ConfirmButtonListener buttonListener;
                                // Built on first use with PicPopupToggleListener for dismissal and
                                // SelectionRefreshListener for the button; later taps reuse the
                                // dialog with a SelectionRefreshCallback. Each listener is bound
                                // to the tapped GroupItem.
                                if (selectPicDialog == null) {
                                    selectPicDialog = new Style5ConfirmDialog(BigFileFragment.this.getActivity(), true);
                                    selectPicDialog.dismissListener = new PicPopupToggleListener(BigFileFragment.this);
                                    buttonListener = new SelectionRefreshListener(BigFileFragment.this, groupItem);
                                } else {
                                    buttonListener = new SelectionRefreshCallback(BigFileFragment.this, groupItem);
                                }
                                selectPicDialog.buttonListener = buttonListener;
                                selectPicDialog.notice1View.setText(Html.fromHtml(BigFileFragment.this.getString(R.string.filecategory_bigfile_title_select_text_one)));
                                selectPicDialog.notice2View.setText(R.string.filecategory_bigfile_title_select_text_two);
                                selectPicDialog.noticeText.setText(R.string.filecategory_bigfile_title_select_text_check);
                                if(mSelectAllFlag){
                                    selectPicDialog.noticeCheckLayout.setVisibility(View.GONE);
                                }
                                selectPicDialog.showDialog();

                            }
                            // Runs on every tap, including taps that only opened the dialog, so
                            // the list, delete button and header match the current flags.
                            BigFileFragment.this.groupAdapter.notifyDataSetChanged();
                            BigFileFragment.this.updateDeleteButton();
                            BigFileFragment.this.updateSummary(0,SUMMARY_TYPE_NO_SELECT);
                        }
                    });

                    holder.sizeView = (TextView) convertView.findViewById(R.id.bigfile_group_size);
                }

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A row tap opens one reused detail dialog showing the name, formatted
                        // size and path, with a FileOpenListener for the tapped item.
                        if (mGroupDialog == null) {
                            mGroupDialog = new Style2ConfirmDialog(BigFileFragment.this.getActivity(), true);
                        }
                        GroupItem groupItem = holder.item;
                        String name = groupItem.title;
                        // Without a title, the name is the last path segment:
                        // /sdcard/Download/a.zip gives a.zip, and because split drops trailing
                        // empty parts, /a/b/ gives b.
                        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(groupItem.path)) {
                            String[] temp = groupItem.path.split("/");
                            name = temp[temp.length - 1];
                        }
                        mGroupDialog.titleView.setText(name);
                        mGroupDialog.setMessage1(Html.fromHtml(String.format(BigFileFragment.this.getString(R.string.big_file_group_item_size), StorageUtil.formatSizeDecimal(groupItem.size).toText())));
                        mGroupDialog.setMessage2(String.format(BigFileFragment.this.getString(R.string.big_file_group_item_path), groupItem.path));
                        mGroupDialog.buttonListener = new FileOpenListener(BigFileFragment.this, groupItem);

                        String temp =groupItem.path;
                        String sdpath = FileUtils.externalDir;

                        // Directories always get the detail-view label; for a file, the label
                        // depends on its FileTypeMapper ordinal, with 0 and 1 sharing one label.
                        if (!new File(temp).isDirectory()) {
                            // Confirm button text depends on the ordinal of the detected file type
                            switch (FileTypeMapper.getFileType(groupItem.path).ordinal()){
                                case 0:
                                case 1:
                                    mGroupDialog.confirmView.setText(BigFileFragment.this.getString(R.string.clean_dialog_media_yes_btn));
                                    break;
                                case 3:
                                    mGroupDialog.confirmView.setText(BigFileFragment.this.getString(R.string.common_install));
                                    break;
                                case 5:
                                    mGroupDialog.confirmView.setText(BigFileFragment.this.getString(R.string.clean_dialog_file_yes_btn));
                                    break;
                                default:
                                    mGroupDialog.setConfirmText(R.string.big_file_detail_view);
                                    break;
                            }
                        }else{
                            mGroupDialog.setConfirmText(R.string.big_file_detail_view);
                        }
                        mGroupDialog.showDialog();
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
                // Recycled row: rebind holder.item before the views are refreshed below.
                holder.item = this.items.get(groupPosition);
            }

            // Collapsed rows take their icon from the file's own type; expanded rows use key when
            // set, and the folder icon otherwise.
            if (! holder.item.expanded) {
                String name = holder.item.path;
                // Icon depends on the ordinal of the detected file type
                switch (FileTypeMapper.getFileType(name).ordinal()){
                    case 0:
                        // Each branch first cancels any ImageLoader request on this recycled
                        // ImageView and then sets a new image or request.
                        ImageLoader.getInstance().cancel(holder.icon);
                        ImageLoader2.ImageRequest aRequest = new ImageLoader2.ImageRequest(name, holder.icon);
                        aRequest.placeholderResId = R.drawable.clean_main_item_big_file_icon;
                        aRequest.sourceType = 1;
                        aRequest.displayMode = 1;
                        ImageLoader2.with(context).submit(aRequest);
                        break;
                    case 1:
                        ImageLoader.getInstance().cancel(holder.icon);
                        ImageLoader2.ImageRequest imgRequest = new ImageLoader2.ImageRequest(name, holder.icon);
                        imgRequest.placeholderResId = R.drawable.clean_main_item_big_file_icon;
                        imgRequest.sourceType = 2;
                        imgRequest.displayMode = 1;
                        ImageLoader2.with(context).submit(imgRequest);
                        break;
                    case 2:
                        ImageLoader.getInstance().cancel(holder.icon);
                        holder.icon.setImageResource(R.drawable.deep_clean_doc_icon);
                        break;
                    case 3:
                        ImageLoader.getInstance().cancel(holder.icon);
                        ImageLoader.getInstance().display(name, holder.icon);
                        break;
                    case 4:
                        ImageLoader.getInstance().cancel(holder.icon);
                        ImageLoader2.with(context).load(name, holder.icon);
                        break;
                    default:
                        ImageLoader.getInstance().cancel(holder.icon);
                        holder.icon.setImageResource(R.drawable.clean_main_item_big_file_icon);
                }
            }else{
                if (!TextUtils.isEmpty(holder.item.key)) {
                    ImageLoader.getInstance().cancel(holder.icon);
                    ImageLoader.getInstance().display(holder.item.key, holder.icon);
                } else {
                    ImageLoader.getInstance().cancel(holder.icon);
                    holder.icon.setImageResource(R.drawable.filebrowser_dir);
                }
            }

            // The title falls back to the last path segment by the same split rule, and a path
            // with no slash is shown whole.
            if(TextUtils.isEmpty(holder.item.title)){
                String[] temp= holder.item.path.split("/");
                holder.titleView.setText(temp[temp.length-1]);
            }else{
                holder.titleView.setText(holder.item.title);
            }
            holder.sizeView.setText(StorageUtil.formatSizeDecimal(holder.item.size).toText());
            holder.pathView.setText(holder.item.path);

            // The checkbox is set from item.checked on every bind, so a recycled row never keeps
            // another row's state.
            if (holder.item.checked) {
                holder.checkBox.setState(GroupSelectBox.SelectionState.ALL_SELECTED);
            } else {
                holder.checkBox.setState(GroupSelectBox.SelectionState.NONE_SELECTED);
            }

            // Row 0 takes the top rounded background even when it is also the last row; with 3
            // rows, 0 is the top, 2 is the bottom and 1 is plain.
            if (groupPosition == 0) {
                holder.clickZone.setBackgroundResource(R.drawable.common_list_item_round_rect_top_selector);
            } else if (groupPosition + 1 == this.items.size()) {
                holder.clickZone.setBackgroundResource(R.drawable.common_list_item_round_rect_bottom_selector);
            } else {
                holder.clickZone.setBackgroundResource(R.drawable.common_list_item_white_selector);
            }

            return convertView;
        }
    }

    @Override
    public boolean hasBackStackEntries() {
        // Always returns true after calling finishActivityIfEmpty, so this fragment handles every
        // back press.
        this.finishActivityIfEmpty();
        return true;
    }

    @Override
    public void onBackClicked() {
        // The title's back control goes through the same finishActivityIfEmpty check as the system
        // back press.
        this.finishActivityIfEmpty();
    }


    public void onEventMainThread(ScanDoneEvent event) {

        Logger.debug(TAG,"接收到CleanScanDoneEvent");
        // Loads only once ScanDoneEvent.allDone() is true, and isloadFile makes loadFiles ignore
        // any later events.
        if (ScanDoneEvent.allDone()) loadFiles();
    }

    public void onEventMainThread(ScanItemList event) {

        Logger.debug(TAG,"接受到FileBrowserDeleteFIleEvent");

        // Each record is subtracted from the first row whose path is a substring of the record's
        // path: with a row /sdcard/Movies of 1000 and an item /sdcard/Movies/a.mp4 of 950, 50 is
        // left, which is 100 or less, so the row is dropped.
        for(CleanFileRecord item : event.items){
            String path= item.path;
            long size=  item.size;
            for(GroupItem it:groups){
                if(path.contains(it.path)){
                    it.size -=size;
                    if(it.size <=100){
                        // The break below ends the for-each right after this removal, so iteration
                        // never resumes over the changed list, and only the first matching row is
                        // adjusted.
                        groups.remove(it);
                    }
                    break;
                }
            }
            // Unlike the rows above, every matching record is reduced until one falls to 100 or
            // less; that record is also removed from CleanManager's largeItems, and the loop ends.
            for(FolderRecord rc:fileInfos){
                if(path.contains(rc.path)){
                    rc.size-=size;
                    if(rc.size <=100){
                        fileInfos.remove(rc);
                        ArrayList<CleanItem> removeList  =new ArrayList<CleanItem>();
                        removeList.add(rc);
                        AppUtils.removeCleanedItems(CleanManager.getInstance(getActivity().getApplicationContext()).
                                cleanConfig.largeItems,removeList);
                        break;
                    }
                }
            }
            // The category total drops by the full item size whether or not any row or record
            // matched.
            JunkCategory.BigFolderSize.addSize(-item.size);
        }
        updateSummary(0,SUMMARY_TYPE_NO_SELECT);
        this.groupAdapter.notifyDataSetChanged();
        updateDeleteButton();
    }

    public void onEventMainThread(JunkCategory junkcategory) {

        // Only BigFolderSize events count, and getSize is passed as the increment for SCAN mode.
        if(junkcategory.equals(JunkCategory.BigFolderSize))
        {
            Logger.debug(TAG,"接收到CleanScanFileSizeEvent");
            updateSummary(junkcategory.getSize(),SUMMARY_TYPE_SCAN);
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops ImageLoader2's cache to free memory, just as onDestroy does.
        ImageLoader2.clearCache();
    }

}
