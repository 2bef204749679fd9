package com.pelmezo.cleanmst.core.common.ui.floatlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.pelmezo.cleanmst.R;

import app.ui.floatlist.listeners.DelayedClickListener;
import app.ui.floatlist.listeners.FloatListScrollListener;
import app.ui.floatlist.listeners.GroupClickRunnable;
import app.ui.floatlist.listeners.GroupStateAdapter;
import app.ui.floatlist.listeners.LongPressListener;
import app.ui.floatlist.listeners.PressRunnable;
import app.ui.floatlist.listeners.ReflectionUtils;
import app.ui.floatlist.listeners.ReleasePressRunnable;

/**
 * An expandable list that keeps the header of the expanded group at the top floating over the list
 * while its children scroll by; the next group header pushes it up. Its adapter is a
 * GroupStateAdapter. Taps on the floating header toggle the group or click the view under them.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

    public interface OnScrollFloatingGroupListener {
        default void onScrollFloatingGroup(View floatingGroupView, int offset) {
        }
    }

    public GroupStateAdapter adapter;
    public boolean floatingGroupEnabled = true;
    public int floatingGroupPosition = -1;
    public View floatingGroupView;
    /** How far the floating header is pushed up, 0 or less. */
    public int floatingGroupOffset;
    public View hiddenGroupView;
    public Runnable onClickAction = new GroupClickRunnable(this);
    public OnGroupClickListener onGroupClickListener;
    public OnScrollListener onScrollListener;
    public OnScrollFloatingGroupListener onScrollFloatingGroupListener;
    public final Runnable pressAction = new PressRunnable(this);
    public final Runnable releaseAction = new ReleasePressRunnable(this);
    public final DelayedClickListener clickListener = new DelayedClickListener(this);
    public GestureDetector gestureDetector;
    public boolean touchingFloatingGroup;
    public float downX;
    public float downY;

    public FloatingGroupExpandableListView(Context context) {
        this(context, null);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(new FloatListScrollListener(this));
        gestureDetector = new GestureDetector(context, new LongPressListener(this));
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = (GroupStateAdapter) adapter;
        floatingGroupView = null;
        floatingGroupPosition = -1;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public void setOnGroupClickListener(OnGroupClickListener listener) {
        super.setOnGroupClickListener(listener);
        onGroupClickListener = listener;
    }

    public void setOnScrollFloatingGroupListener(OnScrollFloatingGroupListener listener) {
        onScrollFloatingGroupListener = listener;
    }

    public void setFloatingGroupEnabled(boolean enabled) {
        floatingGroupEnabled = enabled;
        if (!enabled) {
            showHiddenGroupView(null);
            floatingGroupView = null;
            floatingGroupPosition = -1;
        }
        invalidate();
    }

    /**
     * Builds, places and pushes the floating header for the group of the first visible row, and
     * hides that group's own row under it. A collapsed group, a header or a footer shows none.
     */
    public static void updateFloatingGroup(FloatingGroupExpandableListView view, int firstVisibleItem) {
        int group = ExpandableListView.getPackedPositionGroup(view.getExpandableListPosition(firstVisibleItem));
        if (group < 0 || !view.adapter.isGroupExpanded(group)) {
            view.showHiddenGroupView(null);
            view.floatingGroupView = null;
            view.floatingGroupPosition = -1;
            view.invalidate();
            return;
        }

        View floating = view.adapter.getGroupView(group, true,
                group == view.floatingGroupPosition ? view.floatingGroupView : null, view);
        view.floatingGroupView = floating;
        view.floatingGroupPosition = group;
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        ViewGroup.LayoutParams params = floating.getLayoutParams();
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        floating.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        floating.layout(0, 0, floating.getMeasuredWidth(), floating.getMeasuredHeight());

        int first = view.getFirstVisiblePosition();
        int offset = 0;
        if (group + 1 < view.adapter.getGroupCount()) {
            int next = view.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group + 1));
            View nextRow = view.getChildAt(next - first);
            if (nextRow != null) {
                offset = Math.min(0, nextRow.getTop() - view.getPaddingTop() - floating.getMeasuredHeight());
            }
        }
        view.floatingGroupOffset = offset;

        int own = view.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        view.showHiddenGroupView(view.getChildAt(own - first));
        if (view.onScrollFloatingGroupListener != null) {
            view.onScrollFloatingGroupListener.onScrollFloatingGroup(floating, offset);
        }
        view.invalidate();
    }

    /**
     * Shows the row hidden before and hides the given one; the tag lets the adapter show it again
     * when the row is reused.
     */
    public void showHiddenGroupView(View row) {
        if (hiddenGroupView != null && hiddenGroupView != row) {
            hiddenGroupView.setVisibility(View.VISIBLE);
            hiddenGroupView.setTag(R.id.fgelv_tag_changed_visibility, null);
        }
        hiddenGroupView = row;
        if (row != null && row.getVisibility() == View.VISIBLE) {
            row.setVisibility(View.INVISIBLE);
            row.setTag(R.id.fgelv_tag_changed_visibility, Boolean.TRUE);
        }
    }

    /**
     * Moves the list selector over the floating header, so the pressed list shows it there.
     */
    public void prepareFloatingGroupPress() {
        Object rect = ReflectionUtils.getField(AbsListView.class, "mSelectorRect", this);
        if (rect instanceof Rect && floatingGroupView != null) {
            int top = getPaddingTop() + floatingGroupOffset;
            ((Rect) rect).set(getPaddingLeft(), top, getWidth() - getPaddingRight(),
                    top + floatingGroupView.getHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatingGroupEnabled && floatingGroupView != null) {
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            canvas.translate(getPaddingLeft(), getPaddingTop() + floatingGroupOffset);
            floatingGroupView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            float top = getPaddingTop() + floatingGroupOffset;
            touchingFloatingGroup = floatingGroupEnabled && floatingGroupView != null
                    && ev.getY() >= top && ev.getY() < top + floatingGroupView.getHeight();
            downX = ev.getX();
            downY = ev.getY();
        }
        if (!touchingFloatingGroup) {
            return super.dispatchTouchEvent(ev);
        }
        gestureDetector.onTouchEvent(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                postDelayed(pressAction, ViewConfiguration.getTapTimeout());
                break;
            case MotionEvent.ACTION_MOVE: {
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(ev.getX() - downX) > slop || Math.abs(ev.getY() - downY) > slop) {
                    // A drag that starts on the header scrolls the list.
                    touchingFloatingGroup = false;
                    removeCallbacks(pressAction);
                    post(releaseAction);
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                    return super.dispatchTouchEvent(ev);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                removeCallbacks(pressAction);
                touchingFloatingGroup = false;
                if (ev.getEventTime() - ev.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
                    pressAction.run();
                    View target = findClickable(floatingGroupView, (int) ev.getX() - getPaddingLeft(),
                            (int) (ev.getY() - getPaddingTop() - floatingGroupOffset));
                    if (target != null) {
                        target.performClick();
                    } else {
                        clickListener.onClick(floatingGroupView);
                    }
                    postDelayed(releaseAction, ViewConfiguration.getPressedStateDuration());
                } else {
                    post(releaseAction);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(pressAction);
                touchingFloatingGroup = false;
                post(releaseAction);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The deepest clickable view under the point, given in the coordinates of view's parent;
     * the header view itself does not count.
     */
    public View findClickable(View view, int x, int y) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            int cx = x - view.getLeft();
            int cy = y - view.getTop();
            if (child.getVisibility() == View.VISIBLE && cx >= child.getLeft() && cx < child.getRight()
                    && cy >= child.getTop() && cy < child.getBottom()) {
                View inner = findClickable(child, cx, cy);
                if (inner != null) {
                    return inner;
                }
                if (child.isClickable()) {
                    return child;
                }
            }
        }
        return null;
    }
}
