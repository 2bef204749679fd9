/*
 * Handles a long press on a junk row, choosing behavior by the ordinal of the group's type.
 * Ordinals 0, 8 and 2 fill the shared ignoreListDialog with the item's size and attach a result
 * listener. Ordinals 3 to 6 and 9 open the item detail view, and any other ordinal does nothing.
 * On confirmation a listener writes a row to clean_ignore_table and tells cleanConfig. It then
 * drops the item from the matching scan collection, lowers the scanManager totals and removes the
 * row, plus the group header when it was the last row. Every path returns true.
 */
package app.clean.list;

import android.content.ContentValues;
import android.text.Html;
import android.view.View;

import app.clean.scan.CleanManager;
import app.cache.model.AdItem;
import app.cache.model.AppCacheItem;
import app.cache.model.CleanItem;
import app.cache.model.CleanItem2;
import app.cache.model.CleanType;
import app.cache.model.FileItem;
import app.cache.model.ItemGroup;
import c.g.a.g.f.scan.CleanService;
import cleanup.scan.events.CpuStats;
import cleanup.scan.events.JunkCategory;
import app.database.DatabaseException;
import c.g.a.e.database.CleanIgnoreQuery;
import app.dialog.DisableAppInfoDialog;
import app.stats.Analytics;
import app.storage2.size.FormattedSize;

import com.pelmezo.cleanmst.R;

import java.util.HashSet;
import java.util.List;

/**
 *  垃圾项长按事件
 */
public class IgnoreLongClickListener implements View.OnLongClickListener {

    public final CleanListAdapter adapter;
    public final ItemGroup group;
    public final CleanItem item;
    public final List items;
    public final FormattedSize callback;

    public IgnoreLongClickListener(CleanListAdapter adapter, ItemGroup group, CleanItem item, List items, FormattedSize callback) {
        this.adapter = adapter;
        this.group = group;
        this.item = item;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        DisableAppInfoDialog.ResultListener listener;
        // The branch depends on the enum ordinal, so reordering the type enum changes which branch
        // runs.
        switch (group.type.ordinal()) {
            case 0: {
                // 应用缓存
                if (!(item instanceof AppCacheItem)) {
                    // Rows in this group that are not AppCacheItem consume the press without
                    // showing a dialog.
                    return true;
                }
                Analytics.onEvent("clean_rab_pop");
                adapter.ignoreListDialog.loadIcon(item.getPath());
                adapter.ignoreListDialog.contentTextView.setText(Html.fromHtml(adapter.context.getString(R.string.ignore_dialog_content, item.getSizeText())));
                // The dialog is shown before its listener is attached; the listener is stored only
                // after the switch.
                adapter.ignoreListDialog.showWithMeasuredHeight();
                // 加入忽略列表
                listener = new DisableAppInfoDialog.ResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        // A negative answer changes nothing: no database write, no list or total
                        // change.
                        if (result) {
                            AppCacheItem appCacheItem = (AppCacheItem) item;
                            CleanService cleanConfig = CleanManager.getInstance(adapter.context).cleanConfig;
                            CleanType type = CleanType.APP_CACHE;
                            // 先删除该包名类型为 2 的忽略记录
                            CleanIgnoreQuery ignoreQuery = cleanConfig.database.ignoreQuery;
                            try {
                                // Rows for the same package with type "2" are deleted first, so
                                // the package ends up with the type-1 row inserted below. A failed
                                // delete is only logged and the insert still runs.
                                ignoreQuery.database.deleteRows("clean_ignore_table", "key_1=? and type=?", new String[]{appCacheItem.packageName, "2"});
                            } catch (DatabaseException e) {
                                e.printStackTrace();
                            }
                            // This is the same ignoreQuery object fetched above, read again from
                            // cleanConfig.
                            CleanIgnoreQuery insertQuery = cleanConfig.database.ignoreQuery;
                            ContentValues values = new ContentValues();
                            values.put("type", Integer.valueOf(1));
                            values.put("title", appCacheItem.title);
                            values.put("key_1", appCacheItem.packageName);
                            try {
                                insertQuery.database.insertRow("clean_ignore_table", values);
                            } catch (DatabaseException e) {
                                e.printStackTrace();
                            }
                            // cleanConfig is told of the change only after the database write,
                            // with the type and package name.
                            cleanConfig.onIgnoreListChanged(1, 1, appCacheItem.packageName);
                            long size = 0L;
                            // The size total is lowered only for an item without children, summing
                            // checked files only. For example, checked files of 10 and 30 plus an
                            // unchecked one of 5 subtract 40.
                            if (!appCacheItem.hasChildren()) {
                                // 累加已选中文件的大小
                                for (FileItem it : appCacheItem.files) {
                                    size += it.isChecked() ? it.getSize() : 0L;
                                }
                                cleanConfig.scanManager.addSize(CpuStats.fromType(type), -size);
                            }
                            cleanConfig.appCacheItems.remove(appCacheItem);
                            cleanConfig.scanManager.addCount(JunkCategory.fromType(type), -appCacheItem.size);
                            // An expanded item also has its child rows in the list, so they are
                            // removed first and no orphan rows stay.
                            if (appCacheItem.expanded) {
                                items.removeAll(appCacheItem.files);
                            }
                            items.remove(item);
                            // Clears the group's checkbox, then recomputes the overall select
                            // state.
                            if (!appCacheItem.hasChildren()) {
                                group.setSelected(false);
                                adapter.updateAllSelectState();
                            }
                            // items is the group's own row list; once it is empty, the group
                            // header is also removed from adapter.items.
                            if (items.isEmpty()) {
                                // 忽略所有缓存项, 删除分组项
                                adapter.items.remove(group);
                            }
                            // A single redraw covers all of the removals above.
                            adapter.notifyDataSetChanged();
                        }
                    }
                };
                break;
            }
            case 3:
            case 4:
            case 5:
            case 6:
            case 9: {
                // Returns early, so the dialog's current resultListener is left untouched.
                CleanListAdapter.showItemDetail(adapter, item, callback);
                return true;
            }
            case 8: {
                // 广告
                Analytics.onEvent("clean_rab_pop");
                // Ads use a fixed drawable rather than an icon loaded from a path.
                adapter.ignoreListDialog.iconView.setImageResource(R.drawable.clean_main_item_ad_icon);
                adapter.ignoreListDialog.contentTextView.setText(Html.fromHtml(adapter.context.getString(R.string.ignore_dialog_content, item.getSizeText())));
                adapter.ignoreListDialog.showWithMeasuredHeight();
                // 加入忽略列表
                listener = new DisableAppInfoDialog.ResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            // The cast assumes every row in this group is an AdItem; any other row
                            // would throw here on confirmation.
                            AdItem adItem = (AdItem) item;
                            CleanService cleanConfig = CleanManager.getInstance(adapter.context).cleanConfig;
                            CleanType type = CleanType.AD;
                            String title = adItem.title;
                            String key = adItem.key;
                            CleanIgnoreQuery ignoreQuery = cleanConfig.database.ignoreQuery;
                            ContentValues values = new ContentValues();
                            // Unlike the app-cache branch, no earlier row is deleted before this
                            // insert.
                            values.put("type", Integer.valueOf(4));
                            values.put("title", title);
                            values.put("key_1", key);
                            try {
                                ignoreQuery.database.insertRow("clean_ignore_table", values);
                            } catch (DatabaseException e) {
                                e.printStackTrace();
                            }
                            cleanConfig.onIgnoreListChanged(4, 1, key);
                            cleanConfig.adItems.remove(adItem);
                            // Selected size drops only when the ad was checked; the count is
                            // lowered either way.
                            if (adItem.isChecked()) {
                                cleanConfig.scanManager.addSize(CpuStats.fromType(type), -adItem.size);
                            }
                            cleanConfig.scanManager.addCount(JunkCategory.fromType(type), -adItem.size);
                            items.remove(item);
                            if (!adItem.hasChildren()) {
                                group.setSelected(false);
                                adapter.updateAllSelectState();
                            }
                            if (items.isEmpty()) {
                                // 忽略所有广告, 删除分组项
                                adapter.items.remove(group);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                };
                break;
            }
            case 2: {
                // 残留文件
                Analytics.onEvent("clean_rab_pop");
                adapter.ignoreListDialog.iconView.setImageResource(R.drawable.clean_main_item_residue_icon);
                adapter.ignoreListDialog.contentTextView.setText(Html.fromHtml(adapter.context.getString(R.string.ignore_dialog_content, item.getSizeText())));
                adapter.ignoreListDialog.showWithMeasuredHeight();

                // 加入忽略列表
                listener = new DisableAppInfoDialog.ResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            // The cast assumes every row in this group is a CleanItem2.
                            CleanItem2 residue = (CleanItem2) item;
                            CleanService cleanConfig = CleanManager.getInstance(adapter.context).cleanConfig;
                            CleanType type = CleanType.RESIDUE;

                            // The HashSet drops duplicate keys, and its iteration order is
                            // unspecified. Keys [a, b, a] join as "a#b" or "b#a".
                            HashSet<String> idSet = new HashSet<>();
                            String key = residue.title;
                            idSet.addAll(residue.keys);
                            CleanIgnoreQuery ignoreQuery = cleanConfig.database.ignoreQuery;
                            ContentValues values = new ContentValues();
                            values.put("type", Integer.valueOf(3));
                            values.put("title", key);
                            // 以 "#" 拼接所有标识
                            StringBuilder builder = new StringBuilder();
                            // The first flag puts "#" only between ids; an empty key set yields an
                            // empty string.
                            boolean first = true;
                            for (String id : idSet) {
                                if (first) {
                                    first = false;
                                } else {
                                    builder.append("#");
                                }
                                builder.append(id);
                            }
                            values.put("key_1", builder.toString());
                            try {
                                ignoreQuery.database.insertRow("clean_ignore_table", values);
                            } catch (DatabaseException e) {
                                e.printStackTrace();
                            }
                            // The same joined string stored in key_1 is passed as the key.
                            cleanConfig.onIgnoreListChanged(3, 1, builder.toString());
                            cleanConfig.residueItems.remove(residue);
                            // CPU
                            if (residue.isChecked()) {
                                // As with ads, size is subtracted only when the residue was
                                // checked.
                                cleanConfig.scanManager.addSize(CpuStats.fromType(type), -residue.size);
                            }
                            cleanConfig.scanManager.addCount(JunkCategory.fromType(type), -residue.size);
                            items.remove(item);
                            // Clears the group's selection and recomputes the overall state.
                            if (!residue.hasChildren()) {
                                group.setSelected(false);
                                adapter.updateAllSelectState();
                            }

                            // When the last residue row is gone, the group header is dropped too.
                            if (items.isEmpty()) {
                                // 忽略所有残留文件项, 删除分组项
                                adapter.items.remove(group);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                };
                break;
            }
            // Other ordinals, such as 1 or 7, consume the press and show nothing.
            default:
                return true;
        }
        // The shared dialog keeps one listener, so the latest long press decides what the next
        // answer does.
        adapter.ignoreListDialog.resultListener = listener;
        // Returning true consumes the press so no ordinary click is also delivered.
        return true;
    }
}
