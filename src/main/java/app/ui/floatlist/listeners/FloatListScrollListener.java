/*
 * Acts as the list's scroll listener, forwarding each callback to the client's own listener stored
 * on the view. While floating groups are enabled, it also repositions the floating group header
 * from the first visible row.
 */
package app.ui.floatlist.listeners;

import android.widget.AbsListView;

import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;

public class FloatListScrollListener implements AbsListView.OnScrollListener
{

    public final FloatingGroupExpandableListView view;

    public FloatListScrollListener(FloatingGroupExpandableListView view) { this.view = view; }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (this.view.onScrollListener != null)
        {
            // The AbsListView argument is what gets passed on; the parameter shadows the field, so
            // this.view names the floating list.
            this.view.onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (this.view.floatingGroupEnabled)
        {
            // The update runs only when an adapter with at least one group exists and rows are
            // visible, so firstVisibleItem points into real content.
            if (this.view.adapter != null && this.view.adapter.getGroupCount() > 0 && visibleItemCount > 0)
            {
                FloatingGroupExpandableListView.updateFloatingGroup(this.view, firstVisibleItem);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (this.view.onScrollListener != null)
        {
            // Scroll-state changes are only forwarded and never move the floating group.
            this.view.onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

}
