/*
 * Prepares the floating list's press state, then marks the list and any floating header view as
 * pressed.
 */
package app.ui.floatlist.listeners;

import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;

public class PressRunnable implements Runnable
{

    public final FloatingGroupExpandableListView view;

    public PressRunnable(FloatingGroupExpandableListView view) { this.view = view; }

    @Override
    public void run()
    {
        this.view.prepareFloatingGroupPress();
        this.view.setPressed(true);
        
        // With no floating header, only the list itself is marked pressed.
        if (this.view.floatingGroupView != null)
        {
            this.view.floatingGroupView.setPressed(true);
        }
    }

}
