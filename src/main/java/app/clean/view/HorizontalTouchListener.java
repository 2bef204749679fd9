/*
 * Sends every touch on the view to the HorizontalListView's gestureDetector and returns whether
 * the detector consumed the event.
 */
package app.clean.view;

import android.view.MotionEvent;
import android.view.View;

import com.pelmezo.cleanmst.functions.clean.view.HorizontalListView;

public class HorizontalTouchListener implements View.OnTouchListener
{
	public final HorizontalListView listView;
	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
	    return listView.gestureDetector.onTouchEvent(event);
	}
	public HorizontalTouchListener(HorizontalListView listview)
	{
		listView = listview;
	}
}
