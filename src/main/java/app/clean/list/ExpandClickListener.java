/*
 * Toggles a parent row in the adapter's flat row list. A row with no files opens its detail view
 * instead. Otherwise its child rows are inserted right after it or removed, the expanded flag
 * flips and the adapter redraws.
 */
package app.clean.list;

import android.view.View;

import app.cache.model.CleanItem;
import app.stats.Analytics;
import app.storage2.size.FormattedSize;

import java.util.ArrayList;
import java.util.List;

/**
 *  分组项展开、关闭事件
 */
public class ExpandClickListener implements View.OnClickListener {

    public final CleanListAdapter adapter;
    public final CleanItem item;
    public final FormattedSize callback;
    public final List items;

    public ExpandClickListener(CleanListAdapter adapter, CleanItem item, FormattedSize callback, List items) {
        this.adapter = adapter;
        this.item = item;
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        boolean isLeaf = item.files.isEmpty();
        if (isLeaf) {
            CleanListAdapter.showItemDetail(adapter, item, callback);
        } else {
            CleanItem expandable = item;
            ArrayList subItems = expandable.files;
            // The index is read before the list changes; if the parent is absent, indexOf gives -1
            // and children go in from position 0.
            int index = items.indexOf(expandable);
            if (item.expanded) {
                // removeAll drops every element equal to any child, wherever it sits.
                items.removeAll(subItems);
            } else {
                for (int i = 0; i < subItems.size(); i++) {
                    // Parent at index 4 with two children puts them at 5 and 6, keeping their
                    // order.
                    items.add(index + 1 + i, subItems.get(i));
                }
                Analytics.onEvent("junk_sub_open");
            }
            // Flipped only after the list change, so the next click reverses it.
            item.expanded ^= true;
            adapter.notifyDataSetChanged();
        }
    }
}
