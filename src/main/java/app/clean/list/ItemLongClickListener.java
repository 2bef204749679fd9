/*
 * Long-press handler that offers to add a cache record under an app cache entry to the ignore
 * list. On confirmation it inserts an ignore row and notifies the clean service. It then subtracts
 * the record from the cached scan results and totals, and removes it from the displayed children
 * and group. Other item kinds open nothing, but the press is still consumed.
 */
package app.clean.list;

import android.content.ContentValues;
import android.text.Html;
import android.view.View;

import app.cache.model.AppCacheItem;
import app.cache.model.CleanItem;
import app.cache.model.CleanRecord;
import app.cache.model.CleanType;
import app.cache.model.FileItem;
import app.cache.model.ItemGroup;
import c.g.a.g.f.scan.CleanService;
import app.clean.scan.CleanManager;
import app.database.DatabaseException;
import c.g.a.e.database.CleanIgnoreQuery;
import app.dialog.DisableAppInfoDialog;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import cleanup.scan.events.CpuStats;
import cleanup.scan.events.JunkCategory;
import com.pelmezo.cleanmst.R;

import java.util.List;

/**
 * 长按清理项弹出加入忽略列表对话框的回调
 */
public class ItemLongClickListener implements View.OnLongClickListener {
    public final CleanListAdapter owner;
    public final CleanItem parent;
    public final FileItem item;
    public final List children;
    public final ItemGroup group;

    public ItemLongClickListener(CleanListAdapter owner, CleanItem parent, FileItem item, List children, ItemGroup group) {
        this.owner = owner;
        this.parent = parent;
        this.item = item;
        this.children = children;
        this.group = group;
    }

    @Override
    public boolean onLongClick(View v) {
        if (parent instanceof AppCacheItem && item instanceof CleanRecord) {
            // 加入忽略列表的弹框展示
            Analytics.logEvent("clean_rab_pop");

            // The result listener is assigned after the dialog is shown; it replaces whatever an
            // earlier long press left on the shared dialog.
            owner.ignoreListDialog.loadIcon(parent.getPath());
            String content = StorageUtil.replaceThemeColors(owner.context.getString(R.string.ignore_dialog_content, item.getTitle()));
            owner.ignoreListDialog.contentTextView.setText(Html.fromHtml(content));
            owner.ignoreListDialog.showWithMeasuredHeight();
            owner.ignoreListDialog.resultListener = new DisableAppInfoDialog.ResultListener() {
                @Override
                public void onResult(boolean confirmed) {
                    if (confirmed) {
                        AppCacheItem dirItem = (AppCacheItem) parent;
                        CleanRecord itemDir = (CleanRecord) item;

                        CleanService cleanService = CleanManager.getInstance(owner.context).cleanConfig;
                        CleanType type = CleanType.APP_CACHE;
                        // 写入忽略列表
                        String subTitle = cleanService.appCacheManager.getAppLabel(itemDir.packageName);
                        CleanIgnoreQuery ignoreQuery = cleanService.database.ignoreQuery;
                        ContentValues values = new ContentValues();
                        // The row layout matches what IgnoreListAdapter deletes: type 2, with
                        // key_1 holding the package name and key_2 the record's sub key.
                        values.put("type", Integer.valueOf(2));
                        values.put("title", itemDir.title);
                        values.put("sub_title", subTitle);
                        values.put("key_1", itemDir.packageName);
                        values.put("key_2", itemDir.subKey);
                        try {
                            ignoreQuery.database.insertRow("clean_ignore_table", values);
                        } catch (DatabaseException e) {
                            e.printStackTrace();
                        }
                        // The notice key has the form package#subKey, the same form the ignore
                        // list sends when the entry is removed; 1 is passed here, where removal
                        // passes 2.
                        cleanService.onIgnoreListChanged(2, 1, itemDir.packageName + "#" + itemDir.subKey);
                        // 从缓存中删除
                        dirItem.files.remove(itemDir);
                        // The parent entry's size drops by the record's size, so removing 50 from
                        // a 120 entry leaves 70. An entry with no files left is removed from the
                        // service's app cache list.
                        dirItem.size -= itemDir.size;
                        if (dirItem.files.isEmpty()) {
                            cleanService.appCacheItems.remove(dirItem);
                        }
                        // Only a checked record counted toward the selected size, so its size is
                        // subtracted only in that case.
                        if (itemDir.isChecked()) {
                            cleanService.scanManager.addSize(CpuStats.fromType(type), -itemDir.size);
                        }
                        cleanService.scanManager.addCount(JunkCategory.fromType(type), -itemDir.size);

                        // 从展示列表中删除
                        if (dirItem.expanded) {
                            // The record is one of the displayed children only while its parent
                            // entry is expanded.
                            children.remove(itemDir);
                        }
                        if (dirItem.files.isEmpty()) {
                            children.remove(dirItem);
                        }
                        // A group with no rows left is removed from the adapter; otherwise
                        // refreshState(true) is called on it.
                        if (children.isEmpty()) {
                            owner.items.remove(group);
                        } else {
                            group.refreshState(true);
                        }

                        owner.updateAllSelectState();
                        owner.notifyDataSetChanged();
                    }
                }
            };
        }
        // Returning true consumes the long press for every item, including ones that open no
        // dialog.
        return true;
    }

}
