/*
 * Turns a long press on the floating group header into the list's context menu when the header
 * view doesn't take long clicks itself.
 */
package app.ui.floatlist.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;

public class LongPressListener extends GestureDetector.SimpleOnGestureListener
{

    public final FloatingGroupExpandableListView view;

    public LongPressListener(FloatingGroupExpandableListView view) { this.view = view; }

    @Override
    public void onLongPress(MotionEvent e)
    {
        // A null header means no group is floating; a long-clickable header handles the press
        // itself.
        if (this.view.floatingGroupView != null && !this.view.floatingGroupView.isLongClickable())
        {
            // Builds the same kind of info the list would give for that group: the header view,
            // its packed group position and the adapter's group id.
            ExpandableListView.ExpandableListContextMenuInfo info
                    = new ExpandableListView.ExpandableListContextMenuInfo(this.view.floatingGroupView,
                    ExpandableListView.getPackedPositionForGroup(this.view.floatingGroupPosition),
                    this.view.adapter.getGroupId(this.view.floatingGroupPosition));

            // AbsListView keeps the context menu info in a private field
            ReflectionUtils.setField(AbsListView.class, "mContextMenuInfo", this.view, info);
            // The field is set first so the menu's getContextMenuInfo returns this group's info;
            // if reflection fails it only logs, and the menu opens with the previous info.
            this.view.showContextMenu();
        }
    }

}
