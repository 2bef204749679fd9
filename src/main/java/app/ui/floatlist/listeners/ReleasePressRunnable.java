/*
 * Clears the pressed state on the floating list and any floating header view, then redraws.
 */
package app.ui.floatlist.listeners;

import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;

public class ReleasePressRunnable implements Runnable
{

    public final FloatingGroupExpandableListView view;

    public ReleasePressRunnable(FloatingGroupExpandableListView view) { this.view = view; }

    @Override
    public void run()
    {
        this.view.setPressed(false);

        if (this.view.floatingGroupView != null)
        {
            this.view.floatingGroupView.setPressed(false);
        }

        // The redraw request makes the cleared pressed state show without waiting for another
        // change.
        this.view.invalidate();
    }
}
