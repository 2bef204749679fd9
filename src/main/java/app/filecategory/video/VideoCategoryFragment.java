package app.filecategory.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.category.FileCategoryManager;
import app.clean.main.core.task.BackgroundTask;
import app.clean.main.util.image.ImageLoader2;
import app.dialog.Style3ConfirmDialog;
import app.startup.util.AutoStartUtil;
import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;
import app.ui.floatlist.listeners.GroupStateAdapter;
import app.ui.fragment.ContentFragment;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;
import com.pelmezo.cleanmst.functions.clean.file.FileType;
import com.pelmezo.cleanmst.functions.filecategory.CategoryFile;
import com.pelmezo.cleanmst.ui.view.FloatTitleScrollView;
import com.pelmezo.cleanmst.ui.view.GroupSelectBox;
import com.pelmezo.cleanmst.ui.view.ItemCheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * Videos grouped by folder, larger folders first. Checked videos are deleted together after a
 * confirm dialog (DeleteConfirmHandler).
 */
public class VideoCategoryFragment extends ContentFragment implements CommonTitle.OnBackListener, View.OnClickListener {
    public final ArrayList<VideoAlbumBean> albums = new ArrayList<>();
    public ArrayList<CategoryFile> files;
    public ScanTask scanTask;
    public AlbumAdapter adapter;
    public long selectedSize;
    public int selectedCount;
    public FloatingGroupExpandableListView listView;
    public View emptyView;
    public CommonRoundButton deleteButton;
    public FloatTitleScrollView summaryView;
    public Style3ConfirmDialog deleteDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.file_category_bigfile_layout, container, false);
        CommonTitle title = (CommonTitle) root.findViewById(R.id.file_category_bigfile_title);
        title.setTitleName(R.string.filecategory_sec_video_title);
        title.setOnBackListener(this);
        title.hidePanel();
        AutoStartUtil.padHeightWithStatusBar(root.findViewById(R.id.file_category_bigfile_main_top));
        summaryView = (FloatTitleScrollView) root.findViewById(R.id.file_category_bigfile_scrollview);
        listView = (FloatingGroupExpandableListView) root.findViewById(R.id.file_category_bigfile_listview);
        listView.setGroupIndicator(null);
        adapter = new AlbumAdapter();
        listView.setAdapter(new GroupStateAdapter(adapter));
        emptyView = root.findViewById(R.id.file_category_bigfile_empty);
        deleteButton = (CommonRoundButton) root.findViewById(R.id.file_category_bigfile_btn);
        deleteButton.iconView.setImageResource(R.drawable.apkmanager_delete);
        deleteButton.setOnClickListener(this);
        deleteButton.setEnabled(false);
        FileCategoryManager.instance.loadCategoryFiles(new ScanResultHandler(this), FileType.VIDEO);
        return root;
    }

    /**
     * Recounts the checked videos; the header shows their size, or the size of all videos while
     * none is checked.
     */
    public void updateSummary() {
        long totalSize = 0L;
        selectedSize = 0L;
        selectedCount = 0;
        for (VideoAlbumBean album : albums) {
            totalSize += album.size;
            for (VideoFileBean file : album.files) {
                if (file.checked) {
                    selectedSize += file.size;
                    selectedCount++;
                }
            }
        }
        FormattedSize size = StorageUtil.formatSizeDecimal(selectedCount == 0 ? totalSize : selectedSize);
        summaryView.numberTextView.setText(size.number);
        summaryView.unitTextView.setText(size.unit.text);
        deleteButton.setEnabled(selectedCount != 0);
        if (albums.isEmpty()) {
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onClick(View v) {
        if (selectedCount == 0) {
            return;
        }
        if (deleteDialog == null) {
            deleteDialog = new Style3ConfirmDialog(getActivity(), true);
            deleteDialog.setTitleText(R.string.common_warning);
            deleteDialog.message1View.setText(R.string.big_file_delete_detail);
            deleteDialog.setConfirmText(R.string.common_delete);
            deleteDialog.setCancelText(R.string.common_cancel);
            deleteDialog.dismissListener = new DeleteConfirmHandler(this);
        }
        deleteDialog.showDialog();
    }

    @Override
    public void onBackClicked() {
        finishActivityIfEmpty();
    }

    /**
     * Groups files by parent folder in the background and shows the albums.
     */
    public class ScanTask extends BackgroundTask<Void, Void, ArrayList<VideoAlbumBean>> {
        @Override
        public ArrayList<VideoAlbumBean> doInBackground(Void... params) {
            LinkedHashMap<String, VideoAlbumBean> byFolder = new LinkedHashMap<>();
            for (CategoryFile file : files) {
                VideoAlbumBean album = byFolder.get(file.parent);
                if (album == null) {
                    album = new VideoAlbumBean();
                    album.path = file.parent;
                    album.name = file.parent.substring(file.parent.lastIndexOf('/') + 1);
                    byFolder.put(file.parent, album);
                }
                VideoFileBean video = new VideoFileBean();
                video.path = file.path;
                video.name = file.name;
                video.size = file.size;
                album.files.add(video);
                album.size += file.size;
            }
            ArrayList<VideoAlbumBean> result = new ArrayList<>(byFolder.values());
            Collections.sort(result, new Comparator<VideoAlbumBean>() {
                @Override
                public int compare(VideoAlbumBean a, VideoAlbumBean b) {
                    return Long.compare(b.size, a.size);
                }
            });
            return result;
        }

        @Override
        public void onPostExecute(ArrayList<VideoAlbumBean> result) {
            if (!isAdded()) {
                return;
            }
            albums.clear();
            albums.addAll(result);
            adapter.notifyDataSetChanged();
            updateSummary();
        }
    }

    public class AlbumAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return albums.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return albums.get(groupPosition).files.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return albums.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return albums.get(groupPosition).files.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.file_category_bigfile_list_group, parent, false);
            }
            final VideoAlbumBean album = albums.get(groupPosition);
            ((ImageView) convertView.findViewById(R.id.bigfile_group_icon)).setImageResource(R.drawable.filebrowser_dir);
            ((TextView) convertView.findViewById(R.id.bigfile_group_title)).setText(album.name);
            ((TextView) convertView.findViewById(R.id.bigfile_group_path)).setText(album.path);
            ((TextView) convertView.findViewById(R.id.bigfile_group_size)).setText(StorageUtil.formatSizeDecimal(album.size).toText());
            GroupSelectBox box = (GroupSelectBox) convertView.findViewById(R.id.bigfile_group_checkbox);
            box.setStateImages(R.drawable.common_select_null, R.drawable.common_select_mult, R.drawable.common_select_all);
            box.setState(album.selectState);
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fully checked album is cleared; otherwise every video in it is checked.
                    boolean check = album.selectState != GroupSelectBox.SelectionState.ALL_SELECTED;
                    for (VideoFileBean file : album.files) {
                        file.checked = check;
                    }
                    album.selectState = check ? GroupSelectBox.SelectionState.ALL_SELECTED : GroupSelectBox.SelectionState.NONE_SELECTED;
                    notifyDataSetChanged();
                    updateSummary();
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.filebrowser_extend_file_item, parent, false);
            }
            final VideoAlbumBean album = albums.get(groupPosition);
            final VideoFileBean file = album.files.get(childPosition);
            ImageLoader2.ImageRequest request = new ImageLoader2.ImageRequest(file.path,
                    (ImageView) convertView.findViewById(R.id.file_browser_extend_file_item_icon));
            request.placeholderResId = R.drawable.storage_new_vedio;
            request.sourceType = 1;
            ImageLoader2.with(getActivity()).submit(request);
            ((TextView) convertView.findViewById(R.id.file_browser_extend_file_item_title)).setText(file.name);
            FormattedSize size = StorageUtil.formatSizeDecimal(file.size);
            ((TextView) convertView.findViewById(R.id.file_browser_extend_file_item_size)).setText(size.number);
            ((TextView) convertView.findViewById(R.id.file_browser_extend_file_item_unit)).setText(size.unit.text);
            ItemCheckBox box = (ItemCheckBox) convertView.findViewById(R.id.file_browser_extend_file_item_checkbox);
            box.uncheckedResId = R.drawable.common_select_null;
            box.checkedResId = R.drawable.common_select_all;
            box.setChecked(file.checked);
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    file.checked = !file.checked;
                    int checked = 0;
                    for (VideoFileBean f : album.files) {
                        if (f.checked) {
                            checked++;
                        }
                    }
                    album.selectState = checked == 0 ? GroupSelectBox.SelectionState.NONE_SELECTED
                            : checked == album.files.size() ? GroupSelectBox.SelectionState.ALL_SELECTED
                            : GroupSelectBox.SelectionState.MULT_SELECTED;
                    notifyDataSetChanged();
                    updateSummary();
                }
            });
            return convertView;
        }
    }
}
