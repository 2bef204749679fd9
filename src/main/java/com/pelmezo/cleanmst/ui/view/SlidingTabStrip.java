package com.pelmezo.cleanmst.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs with a bottom border, an underline under the selected tab that follows the pager's
 * scroll offset, and optional vertical dividers between the tabs.
 */
public class SlidingTabStrip extends LinearLayout {
    public int selectedPosition;
    public float selectionOffset;
    public int bottomBorderThickness;
    public int selectedIndicatorThickness;
    public boolean verticalDividerVisible = true;
    public final Paint bottomBorderPaint = new Paint();
    public final Paint indicatorPaint = new Paint();
    public final Paint dividerPaint = new Paint();

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        dividerPaint.setColor(0x20FFFFFF);
    }

    public void setBottomBorderThickness(int thickness) {
        bottomBorderThickness = thickness;
        invalidate();
    }

    public void setBottomBorderColor(int color) {
        bottomBorderPaint.setColor(color);
        invalidate();
    }

    public void setSelectedIndicatorThickness(int thickness) {
        selectedIndicatorThickness = thickness;
        invalidate();
    }

    public void setSelectedIndicatorColors(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setVerticalDividerVisible(boolean visible) {
        verticalDividerVisible = visible;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int height = getHeight();
        int count = getChildCount();
        if (count > 0 && selectedPosition < count) {
            View tab = getChildAt(selectedPosition);
            float left = tab.getLeft();
            float right = tab.getRight();
            if (selectionOffset > 0f && selectedPosition < count - 1) {
                View next = getChildAt(selectedPosition + 1);
                left += (next.getLeft() - left) * selectionOffset;
                right += (next.getRight() - right) * selectionOffset;
            }
            canvas.drawRect(left, height - selectedIndicatorThickness, right, height, indicatorPaint);
        }
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
        if (verticalDividerVisible) {
            for (int i = 0; i < count - 1; i++) {
                View child = getChildAt(i);
                canvas.drawLine(child.getRight(), height / 4f, child.getRight(), height * 3 / 4f, dividerPaint);
            }
        }
    }
}
