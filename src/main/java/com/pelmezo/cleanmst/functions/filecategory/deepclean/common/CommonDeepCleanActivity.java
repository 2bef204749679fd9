package com.pelmezo.cleanmst.functions.filecategory.deepclean.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.scan.model.ScanGroupBase;
import app.storage2.AppUtils;
import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.functions.filecategory.deepclean.common.view.CommonDeepCleanItemView;
import com.pelmezo.cleanmst.ui.view.FloatTitleScrollView;

/**
 * Deep clean page of one app: the sections its scan found, with their sizes and the total. A tap opens the section.
 */
public abstract class CommonDeepCleanActivity extends Activity implements CommonTitle.OnBackListener, AdapterView.OnItemClickListener {
    public final List<ScanGroupBase> sections = new ArrayList<>();
    public FloatTitleScrollView header;
    public BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public Object getItem(int position) {
            return sections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonDeepCleanItemView view = convertView != null ? (CommonDeepCleanItemView) convertView : new CommonDeepCleanItemView(parent.getContext(), null);
            ScanGroupBase group = sections.get(position);
            view.setData(group.position, group.totalSize, group.kind);
            return view;
        }
    };

    public abstract String appPackage();

    public abstract void loadSections(List<ScanGroupBase> sections);

    public abstract void openSection(int groupId);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_deep_clean_layout);
        CommonTitle title = (CommonTitle) findViewById(R.id.common_deep_clean_single_title);
        title.setTitleName(R.string.filecategory_sec_deep_clean_title);
        title.setOnBackListener(this);
        header = (FloatTitleScrollView) findViewById(R.id.common_deep_clean_single_scrollview);
        ((ImageView) findViewById(R.id.deep_clean_app_icon)).setImageBitmap(AppUtils.loadAppIcon(this, appPackage()));
        ListView list = (ListView) findViewById(R.id.common_deep_clean_single_list);
        list.setEmptyView(findViewById(R.id.common_deep_clean_single_list_no_content));
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        sections.clear();
        loadSections(sections);
        long total = 0;
        for (ScanGroupBase group : sections) {
            total += group.totalSize;
        }
        FormattedSize size = StorageUtil.formatSizeDecimal(total);
        header.numberTextView.setText(size.number);
        header.unitTextView.setText(size.unit.text);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openSection(sections.get(position).groupId);
    }

    @Override
    public void onBackClicked() {
        finish();
    }
}
