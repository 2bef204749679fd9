package com.pelmezo.cleanmst.functions.filecategory.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.category.FileCategoryManager;
import app.cpu.temp.CpuTempUtils;
import app.filecategory.controller.DocumentScanCallback;
import app.group.select.CategoryFileItem;
import app.group.select.SelectableGroupList;
import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;
import app.ui.base.BaseActivity;
import app.ui.expandlist.GroupedExpandableAdapter;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;
import com.pelmezo.cleanmst.functions.clean.file.FileType;
import com.pelmezo.cleanmst.functions.filecategory.CategoryFile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Documents in six groups by file suffix, built by DocumentCategoryTask.
 */
public class FileCategoryDocumentActivity extends BaseActivity implements CommonTitle.OnBackListener {

    public ArrayList<CategoryFile> files;
    public final ArrayList<SelectableGroupList> groups = new ArrayList<>();
    public DocumentGroupAdapter groupAdapter;
    public FloatingGroupExpandableListView listView;
    public View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_category_group_list_layout);
        CommonTitle title = (CommonTitle) findViewById(R.id.file_category_group_list_title);
        title.setTitleName(R.string.storage_document);
        title.setOnBackListener(this);
        loadingView = findViewById(R.id.file_category_group_list_loading);
        FileCategoryManager.instance.loadCategoryFiles(new DocumentScanCallback(this), FileType.DOCUMENT);
    }

    public static void prepareListView(FileCategoryDocumentActivity activity) {
        activity.listView = (FloatingGroupExpandableListView) activity.findViewById(R.id.container_fragment_music);
        activity.listView.setGroupIndicator(null);
    }

    @Override
    public void onBackClicked() {
        finish();
    }

    /**
     * Larger files first.
     */
    public class SortComparator implements Comparator<CategoryFileItem> {
        public SortComparator(Void unused) {
        }

        @Override
        public int compare(CategoryFileItem a, CategoryFileItem b) {
            return Long.compare(b.size, a.size);
        }
    }

    public class DocumentGroupAdapter extends GroupedExpandableAdapter<SelectableGroupList> {
        public DocumentGroupAdapter(List<SelectableGroupList> groups, Context context) {
            super(groups, context);
        }

        @Override
        public View createGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_app_item_group, parent, false);
            }
            SelectableGroupList group = items.get(groupPosition);
            ((ImageView) convertView.findViewById(R.id.title_image)).setImageResource(CpuTempUtils.documentGroupIconRes(group.groupType));
            ((TextView) convertView.findViewById(R.id.group_name)).setText(CpuTempUtils.documentGroupNameRes(group.groupType));
            ((TextView) convertView.findViewById(R.id.counter)).setText(String.valueOf(group.getChildCount()));
            return convertView;
        }

        @Override
        public View createChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.filebrowser_extend_file_item, parent, false);
                convertView.findViewById(R.id.file_browser_extend_file_item_checkbox).setVisibility(View.GONE);
            }
            CategoryFileItem item = items.get(groupPosition).getChildAt(childPosition);
            // category already holds the item's icon resource.
            ((ImageView) convertView.findViewById(R.id.file_browser_extend_file_item_icon)).setImageResource(item.category);
            ((TextView) convertView.findViewById(R.id.file_browser_extend_file_item_title)).setText(item.name);
            ((TextView) convertView.findViewById(R.id.file_browser_extend_file_item_time)).setText(item.path);
            FormattedSize size = StorageUtil.formatSizeDecimal(item.size);
            ((TextView) convertView.findViewById(R.id.file_browser_extend_file_item_size)).setText(size.number);
            ((TextView) convertView.findViewById(R.id.file_browser_extend_file_item_unit)).setText(size.unit.text);
            return convertView;
        }
    }
}
