/*
 * Frame layout that shows only the leading part of its content, sized by a progress fraction.
 * setProcess stores the fraction and redraws, and onDraw clips the canvas before the children are
 * drawn.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProcessLayout extends FrameLayout
{

    public float process;

    public ProcessLayout(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        process = 1.0F;
        // View groups skip onDraw by default; this makes the clip in onDraw run.
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Only the leading fraction of the width given by process stays visible.
        canvas.clipRect(0.0F, 0.0F, canvas.getWidth() * process, canvas.getHeight());
    }

    public void setProcess(float f)
    {
        process = f;
        invalidate();
    }
}
