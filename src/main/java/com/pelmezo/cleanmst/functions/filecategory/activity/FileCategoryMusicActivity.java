package com.pelmezo.cleanmst.functions.filecategory.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.category.FileCategoryManager;
import app.clean.main.util.image.ImageLoader2;
import app.cpu.temp.CpuTempUtils;
import app.filecategory.controller.MusicScanCallback;
import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;
import app.ui.base.BaseActivity;
import app.ui.expandlist.GroupedExpandableAdapter;
import app.ui.groupselect.GroupItem;
import app.ui.groupselect.GroupListAdapter;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;
import com.pelmezo.cleanmst.functions.clean.file.FileType;
import com.pelmezo.cleanmst.functions.filecategory.CategoryFile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Audio files in three groups (music, ringtones, recordings), built by MusicScanTask. Items keep
 * the task's mapping: summary the file name, path the artist, size the duration, modifiedTime the
 * file size, name the album art path.
 */
public class FileCategoryMusicActivity extends BaseActivity implements CommonTitle.OnBackListener {

    public static final int scanType = 0;

    public ArrayList<CategoryFile> files;
    public final HashMap<String, MusicInfo> musicInfos = new HashMap<>();
    public final HashMap<String, String> albumArts = new HashMap<>();
    public ArrayList<GroupListAdapter> groups;
    public MusicGroupAdapter groupAdapter;
    public FloatingGroupExpandableListView listView;
    public View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_category_group_list_layout);
        CommonTitle title = (CommonTitle) findViewById(R.id.file_category_group_list_title);
        title.setTitleName(R.string.filecategory_sec_music_title);
        title.setOnBackListener(this);
        loadingView = findViewById(R.id.file_category_group_list_loading);
        ((FloatingGroupExpandableListView) findViewById(R.id.container_fragment_music)).setGroupIndicator(null);
        FileCategoryManager.instance.loadCategoryFiles(new MusicScanCallback(this), FileType.MUSIC);
    }

    @Override
    public void onBackClicked() {
        finish();
    }

    /**
     * Media store data of one audio file.
     */
    public class MusicInfo {
        public String artist;
        public long duration;
        public String albumKey;
    }

    /**
     * Larger files first.
     */
    public class SortComparator implements Comparator<GroupItem> {
        public SortComparator(Void unused) {
        }

        @Override
        public int compare(GroupItem a, GroupItem b) {
            return Long.compare(b.modifiedTime, a.modifiedTime);
        }
    }

    public class MusicGroupAdapter extends GroupedExpandableAdapter<GroupListAdapter> {
        public MusicGroupAdapter(List<GroupListAdapter> groups, Context context) {
            super(groups, context);
        }

        @Override
        public View createGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_app_item_group, parent, false);
            }
            GroupListAdapter group = items.get(groupPosition);
            ((ImageView) convertView.findViewById(R.id.title_image)).setImageResource(CpuTempUtils.musicGroupIconRes(group.groupType));
            ((TextView) convertView.findViewById(R.id.group_name)).setText(CpuTempUtils.musicGroupNameRes(group.groupType));
            ((TextView) convertView.findViewById(R.id.counter)).setText(String.valueOf(group.getChildCount()));
            return convertView;
        }

        @Override
        public View createChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.filebrowser_extend_file_item, parent, false);
                convertView.findViewById(R.id.file_browser_extend_file_item_checkbox).setVisibility(View.GONE);
            }
            GroupItem item = items.get(groupPosition).getChildAt(childPosition);
            ImageLoader2.ImageRequest request = new ImageLoader2.ImageRequest(item.name,
                    (ImageView) convertView.findViewById(R.id.file_browser_extend_file_item_icon));
            request.placeholderResId = CpuTempUtils.musicItemIconRes(items.get(groupPosition).groupType);
            ImageLoader2.with(context).submit(request);
            ((TextView) convertView.findViewById(R.id.file_browser_extend_file_item_title)).setText(item.summary);
            ((TextView) convertView.findViewById(R.id.file_browser_extend_file_item_time))
                    .setText((item.path == null ? "" : item.path + "  ") + DateUtils.formatElapsedTime(item.size / 1000L));
            FormattedSize size = StorageUtil.formatSizeDecimal(item.modifiedTime);
            ((TextView) convertView.findViewById(R.id.file_browser_extend_file_item_size)).setText(size.number);
            ((TextView) convertView.findViewById(R.id.file_browser_extend_file_item_unit)).setText(size.unit.text);
            return convertView;
        }
    }
}
