/*
 * Handles a click on the floating group header. The client's group click listener is offered the
 * click first; unless it consumes the click, the group's expansion is toggled and the group is
 * selected. The adapter is read without a null check, so this may run only after one is set.
 */
package app.ui.floatlist.listeners;

import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;

public class GroupClickRunnable implements Runnable
{

    public final FloatingGroupExpandableListView view;

    public GroupClickRunnable(FloatingGroupExpandableListView view) { this.view = view; }

    @Override
    public void run()
    {
        boolean handled = true;

        if (this.view.onGroupClickListener != null)
        {
            // onGroupClick returns true when it consumed the click, so the result is negated;
            // handled then means the default toggle should still run.
            handled = !this.view.onGroupClickListener.onGroupClick(this.view,
                    this.view.floatingGroupView,
                    this.view.floatingGroupPosition,
                    this.view.adapter.getGroupId(this.view.floatingGroupPosition));
        }
        if (handled)
        {
            // State comes from the adapter's recorded map, e.g. group 3 recorded as expanded
            // collapses; a group never drawn reads collapsed and expands.
            if (this.view.adapter.isGroupExpanded(this.view.floatingGroupPosition))
            {
                this.view.collapseGroup(this.view.floatingGroupPosition);
            }
            else
            {
                this.view.expandGroup(this.view.floatingGroupPosition);
            }

            // The selection moves to the toggled group after the expand or collapse.
            this.view.setSelectedGroup(this.view.floatingGroupPosition);
        }
    }

}
