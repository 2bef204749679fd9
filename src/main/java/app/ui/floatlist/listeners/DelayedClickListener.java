/*
 * Delays a click on the floating list by the platform's pressed-state duration, then runs the
 * view's stored click action from its message queue.
 */
package app.ui.floatlist.listeners;

import android.view.View;
import android.view.ViewConfiguration;

import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;

public class DelayedClickListener implements View.OnClickListener
{

    public final FloatingGroupExpandableListView view;

    public DelayedClickListener(FloatingGroupExpandableListView view) { this.view = view; }

    @Override
    public void onClick(View v)
    {
        // The delay lets the pressed highlight show first; the clicked view v is unused, and the
        // action always comes from the floating list.
        this.view.postDelayed(this.view.onClickAction, ViewConfiguration.getPressedStateDuration());
    }
}
