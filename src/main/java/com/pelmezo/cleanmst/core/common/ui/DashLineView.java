/*
 * Draws a horizontal dashed line by filling a rectangle drawable with a repeating bitmap shader.
 * The setters clamp and store the dash width, gap and colour, then rebuild the shader and redraw.
 * onSizeChanged sets the drawable bounds and rebuilds the shader, so the pattern stretches to the
 * current height; before that the shader is built with a zero height.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;

public class DashLineView extends View
{
    public final ShapeDrawable dashDrawable;
    public int dashColor;
    public int dashGap;
    public int dashWidth;

    public DashLineView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        dashDrawable = new ShapeDrawable();
        dashColor = 0xffbcbcbc;
        dashDrawable.setShape(new RectShape());
        // 1.6 dp converted to whole pixels, e.g. density 2 gives (int) 3.2 = 3, used for both dash
        // and gap.
        int i = (int)(1.6F * getResources().getDisplayMetrics().density);
        dashWidth = i;
        dashGap = i;
        // Both fields already hold these values, so these calls return early; the shader is first
        // built in onSizeChanged.
        setDashGap(dashGap);
        setDashWidth(dashWidth);
    }

    /** Builds a one-pixel-high pattern of dash and gap and tiles it horizontally. */
    public final void rebuildShader()
    {
        Paint paint = dashDrawable.getPaint();
        // One pattern period: dash pixels followed by gap pixels, e.g. width 3 and gap 3 give a
        // 6-pixel row with the first 3 coloured and the rest transparent.
        int i = dashGap + dashWidth;
        int ai[] = new int[i];
        int j = 0;
        do
        {
            if (j >= i)
            {
                // REPEAT tiles the row across the width, CLAMP along the single row of height.
                BitmapShader bitmapshader = new BitmapShader(Bitmap.createBitmap(ai, i, 1, android.graphics.Bitmap.Config.ARGB_8888), android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.CLAMP);
                Matrix matrix = new Matrix();
                // Scaling y by the view height stretches the one-pixel row over the full drawable
                // height.
                matrix.setScale(1.0F, getHeight());
                bitmapshader.setLocalMatrix(matrix);
                paint.setShader(bitmapshader);
                return;
            }
            if (j < dashWidth)
            {
                ai[j] = dashColor;
            } else
            {
                ai[j] = 0;
            }
            j++;
        } while (true);
    }

    public int getDashGap()
    {
        return dashGap;
    }

    public int getDashWidth()
    {
        return dashWidth;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        dashDrawable.draw(canvas);
    }

    @Override
    public void onSizeChanged(int i, int j, int k, int l)
    {
        super.onSizeChanged(i, j, k, l);
        dashDrawable.setBounds(0, 0, i, j);
        rebuildShader();
    }

    public void setDashColor(int i)
    {
        if (dashColor == i)
        {
            return;
        } else
        {
            dashColor = i;
            rebuildShader();
            invalidate();
            return;
        }
    }

    public void setDashGap(int i)
    {
        // Negative gaps become 0, giving a solid line.
        int j = Math.max(0, i);
        if (dashGap == j)
        {
            return;
        } else
        {
            dashGap = j;
            rebuildShader();
            invalidate();
            return;
        }
    }

    public void setDashWidth(int i)
    {
        // Width is at least 1, so the pattern array is never empty.
        int j = Math.max(1, i);
        if (dashWidth == j)
        {
            return;
        } else
        {
            dashWidth = j;
            rebuildShader();
            invalidate();
            return;
        }
    }
}
