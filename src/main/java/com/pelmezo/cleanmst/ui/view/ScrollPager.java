/*
 * Lays its children out side by side as horizontal pages, each one view-width wide. The public
 * scroller supplies scroll positions and computeScroll copies them into the view's scroll offset.
 * When no scroll animation is running, it turns that offset into a page index and passes it to the
 * listener.
 */
package com.pelmezo.cleanmst.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class ScrollPager extends RelativeLayout {

    public int pageWidth;
    public int pageCount;
    public Scroller scroller = new Scroller(getContext(), new DecelerateInterpolator(3.0f));
    public OnPageChangedListener pageListener;

    public ScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else {
            // This runs on every idle computeScroll pass, so the same page can be reported more
            // than once.
            if (pageListener != null) {
                pageListener.onPageChanged(getCurrPageIndex());
            }
        }
        super.computeScroll();
    }

    public int getCurrPageIndex() {
        // Integer division: scrollX 1500 with pageWidth 720 gives page 2. Before the first layout
        // pageWidth is 0, so 0 is returned instead of dividing by zero.
        return pageWidth > 0 ? getScrollX() / pageWidth : 0;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r,
                            int b) {
        this.pageWidth = r - l;
        this.pageCount = getChildCount();
        for (int i = 0; i < this.pageCount; i++) {
            View childAt = getChildAt(i);
            // Child i starts i page widths right of the left padding, so width 720 puts child 2 at
            // 1440 plus padding. Each child keeps its own measured size.
            int left = getPaddingLeft() + i * this.pageWidth;
            int top = getPaddingTop();
            childAt.layout(left, top, left + childAt.getMeasuredWidth(), top + childAt.getMeasuredHeight());
        }
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageListener = listener;
    }

    public interface OnPageChangedListener {
        void onPageChanged(int page);
    }
}
