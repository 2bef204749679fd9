/*
 * Shows a row or column of small dots, one per item count, with one dot marked selected. The
 * adapter supplies the count, and rebuildIndicators recreates every dot whenever the adapter, gap
 * or orientation changes. It then re-applies the stored selection through setSelectedIndex, which
 * toggles the selected state of the children.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelmezo.cleanmst.R;

public class IndicatorView extends LinearLayout
{
    /**
     * Only adapter type rebuildIndicators reads; any other IndicatorAdapter fails the cast there.
     */
    public static class CountAdapter
        implements IndicatorAdapter
    {

        public int count;

        public CountAdapter(int i)
        {
            count = i;
        }
    }

    public static interface IndicatorAdapter
    {
    }


    public IndicatorAdapter adapter;
    public int gap;
    public int selectedIndex;

    public IndicatorView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        initDimensions();
    }

    public final void initDimensions()
    {
        // Default spacing of 6 dp between dots.
        gap = (int)(6F * getResources().getDisplayMetrics().density);
    }

    public final void rebuildIndicators()
    {
        removeAllViews();
        if (adapter == null)
        {
            return;
        }
        int i = ((CountAdapter)adapter).count;
        if (i < 1)
        {
            return;
        }
        int j = 0;
        while (j < i) 
        {
            View view = new View(getContext());
            // Each dot is a 6 dp square whose selector background shows the selected state.
            int k = (int)(6F * getContext().getResources().getDisplayMetrics().density);
            view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(k, k));
            view.setBackgroundResource(R.drawable.common_indicator_selector);
            android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams)view.getLayoutParams();
            if (layoutparams == null)
            {
                layoutparams = generateDefaultLayoutParams();
            }
            // Every dot but the last gets a trailing margin; orientation 1 is
            // LinearLayout.VERTICAL, so vertical lists use the bottom margin.
            if (i > 1 && j < i - 1)
            {
                if (getOrientation() == 1)
                {
                    layoutparams.bottomMargin = gap;
                } else
                {
                    layoutparams.rightMargin = gap;
                }
            }
            addView(view, layoutparams);
            j++;
        }
        // Bump the stored index so the call below re-applies the current selection.
        int l = selectedIndex++;
        // E.g. with selectedIndex 2, the field becomes 3 and setSelectedIndex(2) passes the
        // equality check and reselects child 2.
        setSelectedIndex(l);
    }

    public void setGap(int i)
    {
        if (gap == i)
        {
            return;
        } else
        {
            gap = i;
            rebuildIndicators();
            return;
        }
    }

    public void setIndicatorViewAdapter(IndicatorAdapter indicatoradapter)
    {
        adapter = indicatoradapter;
        rebuildIndicators();
    }

    @Override
    public void setOrientation(int i)
    {
        super.setOrientation(i);
        rebuildIndicators();
    }

    public void setSelectedIndex(int i)
    {
        if (selectedIndex == i)
        {
            return;
        }
        selectedIndex = i;
        int j = getChildCount();
        // An out-of-range index is still stored, but no child's selection changes.
        if (selectedIndex >= 0 && selectedIndex < j)
        {
            for (int k = 0; k < j; k++)
            {
                getChildAt(k).setSelected(selectedIndex == k);
            }
        }
    }
}
