/*
 * Draws a filled triangle with its apex on the top edge and its base along the bottom edge,
 * optionally rotated about the view centre. The constructor reads the colour, rotation and apex
 * position from styled attributes. onSizeChanged rebuilds the cached path once the size is known,
 * and onDraw only paints that path with the shared fill paint.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.storage.StyleIds;

public class CustomTriangleView extends View
{
    /**
     * Cached outline, reset and rebuilt on every size change so drawing never recomputes geometry.
     */
    public final Path path = new Path();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * X of the apex in pixels; the sentinels -1 and -2 are replaced by a pixel value on the first
     * size change, so later resizes reuse that value.
     */
    public float apexPosition;
    public int rotationDegrees;
    public Matrix rotationMatrix;
    public int triangleColor;

    public CustomTriangleView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        TypedArray typedarray = context.obtainStyledAttributes(attributeset, StyleIds.attrsTriple);
        // getLayoutDimension yields -1 for match_parent and -2 for wrap_content, which is how the
        // sentinels handled in onSizeChanged arrive.
        apexPosition = typedarray.getLayoutDimension(2, 0);
        // Defaults to opaque white when the attribute is absent.
        triangleColor = typedarray.getInt(0, 0xffffffff);
        rotationDegrees = typedarray.getInt(1, 0);
        if (rotationDegrees != 0)
        {
            // The pivot is moved to the view centre in onSizeChanged once the size is known.
            rotationMatrix = new Matrix();
            rotationMatrix.setRotate(rotationDegrees);
        }
        typedarray.recycle();
        paint.setStyle(android.graphics.Paint.Style.FILL);
        setTriangleColor(triangleColor);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public void onSizeChanged(int i, int j, int k, int l)
    {
        super.onSizeChanged(i, j, k, l);
        // -1 places the apex in the middle, -2 at the right edge.
        if (apexPosition == -1F)
        {
            apexPosition = i / 2;
        } else
        if (apexPosition == -2F)
        {
            apexPosition = i;
        }
        path.reset();
        path.moveTo(apexPosition, 0.0F);
        path.lineTo(0.0F, j);
        path.lineTo(i, j);
        if (rotationMatrix != null)
        {
            // Pivot is the view centre, e.g. a 100x40 view rotates about (50, 20); the transform
            // is applied before close so the closing edge follows the rotated points.
            rotationMatrix.setRotate(rotationDegrees, i / 2F, j / 2F);
            path.transform(rotationMatrix);
        }
        path.close();
    }

    public void setTriangleColor(int i)
    {
        paint.setColor(i);
        invalidate();
    }
}
