/*
 * Zoom button that holds a progress layout and two text views. After inflation it finds these
 * children by id and passes 60 to setMaxDepth; on size change it moves the zoom pivot to the
 * horizontal centre and upper third. setEnabled and setProcess forward to the children, so both
 * need inflation first.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;

public class ProcessRoundButton extends CommonZoomButton
{

    public TextView processText;
    public ProcessLayout processLayout;
    public TextView resultText;

    public ProcessRoundButton(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        processText = (TextView)findViewById(R.id.process_round_button_process_text);
        resultText = (TextView)findViewById(R.id.process_round_button_result_text);
        processLayout = (ProcessLayout)findViewById(R.id.process_round_button_process_view);
        setMaxDepth(60);
    }

    @Override
    public void onSizeChanged(int i, int j, int k, int l)
    {
        super.onSizeChanged(i, j, k, l);
        // Pivot at half width and a third of height, e.g. 300x90 gives (150, 30).
        int i1 = i / 2;
        int j1 = j / 3;
        zoomHelper.scrolling = true;
        zoomHelper.pivotX = i1;
        zoomHelper.pivotY = j1;
    }

    @Override
    public void setEnabled(boolean flag)
    {
        super.setEnabled(flag);
        // Children are null before onFinishInflate, so calling this earlier throws.
        processLayout.setEnabled(flag);
        processText.setEnabled(flag);
        resultText.setEnabled(flag);
    }

    public void setProcess(float f)
    {
        processLayout.setProcess(f);
    }
}
