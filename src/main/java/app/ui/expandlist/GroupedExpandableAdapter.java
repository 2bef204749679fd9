/*
 * Base adapter that lets an expandable list show a list of groups, each holding its own children.
 * Counts and lookups go straight to the held list and each group's children, while rendering is
 * passed to the subclass's createGroupView and createChildView. Ids are plain positions and are
 * not stable, so the list may be reordered between refreshes.
 */
package app.ui.expandlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import app.manager.list.GroupedAppAdapter;

import java.util.List;

public abstract class GroupedExpandableAdapter<T extends ItemGroup>
        extends BaseExpandableListAdapter {
    public Context context;
    public LayoutInflater inflater;

    public List<T> items;

    /**
     * Keeps the caller's list itself, so later changes to it show up once the list view refreshes;
     * the inflater comes from the context's layout inflater service.
     */
    public GroupedExpandableAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public abstract View createChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent);

    public abstract View createGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent);

    public T getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only GroupedAppAdapter instances allow their children to be selected; every other
        // subclass returns false.
        if (this instanceof GroupedAppAdapter) {
            return true;
        }
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, e.g. the third child has id 2, which is why hasStableIds reports
        // false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        return createChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).getChildCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        return createGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
