/*
 * Wraps another ExpandableListAdapter, passing every data and observer call through unchanged
 * while recording which group positions are expanded. The floating list can then ask
 * isGroupExpanded of the adapter alone. The map is fed from two places: each getGroupView call
 * stores the isExpanded value the list passes, and onGroupExpanded and onGroupCollapsed store
 * toggles. getGroupView also makes a recycled group view visible again when a tag marks that its
 * visibility was changed.
 */
package app.ui.floatlist.listeners;

import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

import com.pelmezo.cleanmst.R;

public class GroupStateAdapter extends BaseExpandableListAdapter
{

    /**
     * Keyed by group position only; nothing re-keys entries when groups are inserted or removed,
     * so an entry follows the position, not the group.
     */
    public final SparseBooleanArray expandedGroups = new SparseBooleanArray();

    public final ExpandableListAdapter wrapped;

    public GroupStateAdapter(ExpandableListAdapter wrapped)
    {
        this.wrapped = wrapped;
    }

    public boolean isGroupExpanded(int groupPosition)
    {
        // SparseBooleanArray.get yields false for a missing key, so a position never drawn or
        // toggled counts as collapsed.
        Boolean expanded = this.expandedGroups.get(groupPosition);
        return (expanded != null) && expanded;
    }

    @Override
    public boolean areAllItemsEnabled() { return this.wrapped.areAllItemsEnabled(); }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return this.wrapped.getChild(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return this.wrapped.getChildId(groupPosition, childPosition);
    }

    @Override
    public View getChildView(int groupPosition,
                             int childPosition,
                             boolean isLastChild,
                             View convertView,
                             ViewGroup parent)
    {
        return this.wrapped.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return this.wrapped.getChildrenCount(groupPosition);
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) { return this.wrapped.getCombinedChildId(groupId,
            childId);
    }

    @Override
    public long getCombinedGroupId(long groupId) { return this.wrapped.getCombinedGroupId(groupId); }

    @Override
    public Object getGroup(int groupPosition) { return this.wrapped.getGroup(groupPosition); }

    @Override
    public int getGroupCount() { return this.wrapped.getGroupCount(); }

    @Override
    public long getGroupId(int groupPosition) { return this.wrapped.getGroupId(groupPosition); }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView != null)
        {
            // The tag marks a recycled view whose visibility was changed elsewhere; only a Boolean
            // true makes it visible again before reuse.
            Object object = convertView.getTag(R.id.fgelv_tag_changed_visibility);

            if ((object instanceof Boolean) && ((Boolean) object))
            {
                convertView.setVisibility(View.VISIBLE);
            }

            // Clearing the tag means the view is restored at most once until something marks it
            // again.
            convertView.setTag(R.id.fgelv_tag_changed_visibility, null);
        }

        // Each draw overwrites the entry, e.g. drawing group 2 with isExpanded true makes
        // isGroupExpanded(2) true even without an onGroupExpanded call here.
        this.expandedGroups.put(groupPosition, isExpanded);

        return this.wrapped.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public boolean hasStableIds() { return this.wrapped.hasStableIds(); }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return this.wrapped.isChildSelectable(groupPosition, childPosition);
    }

    @Override
    public boolean isEmpty() { return this.wrapped.isEmpty(); }

    @Override
    public void onGroupCollapsed(int groupPosition)
    {
        // The map entry is written before the call is forwarded.
        this.expandedGroups.put(groupPosition, false);

        this.wrapped.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition)
    {
        // The map entry is written before the call is forwarded.
        this.expandedGroups.put(groupPosition, true);

        this.wrapped.onGroupExpanded(groupPosition);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver)
    {
        // Observers attach to the wrapped adapter itself, so its change notifications reach the
        // list directly rather than through this wrapper.
        this.wrapped.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver)
    {
        this.wrapped.unregisterDataSetObserver(dataSetObserver);
    }
}
