/*
 * Shows the WhatsApp backup files found by the last scan as a checkable list and lets the user
 * confirm their removal. onCreate copies each scanned backup File into a WhatsappShowFileBean in
 * items, and the adapter, the select-all header and the event subscriber all share that list.
 * Selection changes travel over the application event bus as WhatsappMediaSelectChangeEvent. The
 * subscriber registered at the end of onCreate works out the clean button's enabled state and the
 * select-all box from items, and onDestroy unregisters it. A confirmed deletion is handed to a
 * DeleteConfirmListener built with this activity.
 */
package com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.event.bus.MainThreadEventListener;
import app.ui.base.BaseActivity;
import app.dialog.Style3ConfirmDialog;
import app.clean.scan.CleanManager;
import app.whatsapp.WhatsappScanTask;
import app.clean.whatsapp.file.ui.DeleteConfirmListener;
import app.clean.whatsapp.file.ui.DialogCancelListener;
import app.clean.whatsapp.file.ui.WhatsappFileAdapter;
import app.clean.whatsapp.file.ui.WhatsappMediaSelectChangeEvent;
import app.clean.whatsapp.file.ui.WhatsappShowFileBean;
import app.storage2.DensityUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.ui.view.ItemCheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WhatsappBackupActivity extends BaseActivity {
    public final static int DEFAULT_TYPE = 0;
    public CommonTitle titleBar;    //自定义组件
    public ListView listView;
    public CommonRoundButton cleanButton;
    /**
     * Holds the same list object as the scan result's backup group, because the reference is
     * assigned directly and not copied.
     */
    public List<File> files;
    public WhatsappFileAdapter adapter;
    public MainThreadEventListener<WhatsappMediaSelectChangeEvent> cacheSubscriber;
    public ItemCheckBox selectAllBox; //全选
    public View noContentView;  //无数据时候的页面
    public long totalSize;

    /**
     * Holds one bean per backup file, in scan order; the header toggles the beans in place, and
     * the adapter and the subscriber read them.
     */
    public List<WhatsappShowFileBean> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        CleanManager cm = CleanManager.getInstance(this);
        WhatsappScanTask.ScanResult scanState = cm.getScanState();
        WhatsappScanTask.FileGroup backups = scanState.getBackups();
        files = backups.files;

        // The beans must exist before the adapter is built further down, because the adapter is
        // given this list.
        for (File f : files) {
            WhatsappShowFileBean bean = new WhatsappShowFileBean(f.getName(), f.getPath());
            items.add(bean);
        }

        setContentView(R.layout.activity_whatsapp_backup);
        listView = findViewById(R.id.whatsapp_backup_listview);
        noContentView = findViewById(R.id.whatsapp_backup_no_content);

        cleanButton = findViewById(R.id.whatsapp_backup_clean_btn);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WhatsappBackupActivity activity = WhatsappBackupActivity.this;
                Style3ConfirmDialog dialog = new Style3ConfirmDialog(activity, true);
                dialog.setTitleText(R.string.duplicate_photos_delete_alert_title);
                dialog.setMessage1Text(R.string.whatsapp_delete_alert_desc);
                dialog.setConfirmText(R.string.common_ok);
                dialog.setCancelText(R.string.common_cancel);
                dialog.dismissListener = new DeleteConfirmListener(activity);
                dialog.setOnCancelListener(new DialogCancelListener(activity, dialog));
                dialog.showDialog();
            }
        });
        // Starts disabled because nothing is selected yet; the subscriber enables it once an event
        // arrives while a bean is selected.
        cleanButton.setEnabled(false);

        titleBar = findViewById(R.id.whatsapp_backup_title);
        titleBar.setTitleName("WhatsApp " + getString(R.string.common_deep_clean_backup));
        titleBar.setOnBackListener(new CommonTitle.OnBackListener() {
            @Override
            public void onBackClicked() {
                finish();
            }
        });

        // add footer
        LinearLayout footerView = (LinearLayout)inflater.inflate(R.layout.fragment_duplicate_photo_list_footer, listView, false);
        //设置底部操作区域高度适应屏幕
        footerView.getLayoutParams().height = DensityUtils.screenHeight / 3;
        // The footer height is a third of the screen height, so a 1920 px screen gives a 640 px
        // footer.
        listView.addFooterView(footerView);

        RelativeLayout header = (RelativeLayout) inflater.inflate(R.layout.whatsapp_file_list_header, listView, false);
        selectAllBox = header.findViewById(R.id.whatsapp_file_list_header_btn);
        selectAllBox.uncheckedResId = R.drawable.common_select_null; // 关闭状态
        selectAllBox.checkedResId = R.drawable.common_select_all; // 开启状态

        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the box first and then copies its new state into every bean, so one click
                // either selects all or clears all.
                selectAllBox.setChecked(!selectAllBox.checked);
                for (WhatsappShowFileBean item : items) {
                    item.selected = selectAllBox.checked;
                }
                //通知父级刷新
                for (WhatsappShowFileBean item : items) {
                    // Posts one event per item, and each one runs the subscriber, so the button
                    // and the box are recomputed from items after the bulk change.
                    CleanApplication.eventBus.post(new WhatsappMediaSelectChangeEvent(item.path, item.selected));
                }
                adapter.notifyDataSetChanged();

            }
        });

        listView.addHeaderView(header);

        adapter = new WhatsappFileAdapter(this, items, 2);
        listView.setAdapter(adapter);

        cacheSubscriber = new MainThreadEventListener<WhatsappMediaSelectChangeEvent>() {

            @Override
            public void onEventMainThread(WhatsappMediaSelectChangeEvent event) {
                // Any selected bean enables cleaning; an empty list leaves the button disabled.
                cleanButton.setEnabled(hasCheckedItem(WhatsappBackupActivity.this, items));

                // Starts as true, so an empty list leaves the select-all box checked; the first
                // unselected bean ends the scan.
                boolean allCheckedItem = true;
                for (WhatsappShowFileBean item : items) {
                    if (item.selected == false) {
                        allCheckedItem = false;
                        break;
                    }
                }
                selectAllBox.setChecked(allCheckedItem);
            }
        };
        // Registers only after the views and the adapter exist, because the listener touches
        // cleanButton and selectAllBox.
        CleanApplication.eventBus.register(cacheSubscriber);
        updateEmptyView();

    }

    //判断子项是否有人为点击过
    public static boolean hasCheckedItem(WhatsappBackupActivity acti, List<WhatsappShowFileBean> beans) {
        // Returns true at the first selected bean and false for an empty list.
        boolean hasChecked = false;
        for (WhatsappShowFileBean bean : beans) {
            if (bean.selected) {
                hasChecked = true;
                break;
            }
        }

        return hasChecked;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a listener that is bound to this
        // destroyed activity's views.
        if (cacheSubscriber != null) {
            CleanApplication.eventBus.unregister(cacheSubscriber);
        }
    }

    //判断无数据时候
    public void updateEmptyView() {
        // Only switches to the empty page; nothing here switches the list back once items are
        // present.
        if (items.size() < 1 && noContentView != null) {
            listView.setVisibility(View.GONE);
            noContentView.setVisibility(View.VISIBLE);

        }
    }
}
