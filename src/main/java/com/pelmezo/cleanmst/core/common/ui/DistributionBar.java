/*
 * Draws a horizontal bar split into coloured segments whose widths follow their rates, clipped to
 * a pill shape. setData builds the segment list plus one background segment that fills the
 * remaining rate, and layoutSegments converts rates into pixel rectangles. onSizeChanged computes
 * the padded content size, paints the rounded mask and lays out again; onDraw paints the segments
 * into a layer and masks them with DST_IN. animateToRates grows every rate from zero to its stored
 * value over 500 ms.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.storage2.log.Logger;

import com.pelmezo.cleanmst.R;

import java.util.ArrayList;
import java.util.List;

public class DistributionBar extends View
{
    /**
     * One coloured run of the bar; rate is a fraction of the bar width, and width and bounds are
     * derived from it by layoutSegments.
     */
    public class Segment
    {

        public Rect bounds;
        public int color;
        public float rate;
        public int width;

        public Segment()
        {
            color = 0;
            rate = 0.0F;
            width = 0;
            bounds = null;
        }

    }


    /**
     * Content height after padding, also used to size the mask bitmap.
     */
    public int barHeight;
    /**
     * Content width after padding; every segment width is a fraction of this.
     */
    public int barWidth;
    /**
     * Rounded-rectangle alpha mask; stays null if its allocation failed, and then the bar draws
     * without rounding.
     */
    public Bitmap maskBitmap;
    public Canvas maskCanvas;
    public Xfermode maskXfermode;
    public Paint paint;
    /**
     * Caller's segment count plus the background segment.
     */
    public int segmentCount;
    public List<Segment> segments;

    public DistributionBar(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        segmentCount = 0;
        segments = null;
        barWidth = 0;
        barHeight = 0;
        paint = null;
        maskCanvas = null;
        maskBitmap = null;
        maskXfermode = new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN);
        // Flags 3 combine ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG.
        paint = new Paint(3);
    }

    /**
     * Snapshot of the target rates, needed because the animation overwrites the live rates each
     * frame.
     */
    private float[] getDistributionRateArray()
    {
        if (segments == null)
        {
            return null;
        }
        float af[] = new float[segments.size()];
        for (int i = 0; i < segments.size(); i++)
        {
            af[i] = segments.get(i).rate;
        }

        return af;
    }

    public final void layoutSegments()
    {
        int i = getPaddingTop();
        int j = getPaddingLeft();
        int k = j;
        int l = 0;
        while (l < segmentCount) 
        {
            Segment segment = segments.get(l);
            // Widths are truncated, e.g. barWidth 200 with two rates of 0.333 gives 66 and 66, and
            // the last segment gets 200 - 132 = 68.
            segment.width = (int)(barWidth * segment.rate);
            // The last segment takes whatever width is left after rounding.
            if (l == -1 + segmentCount)
            {
                segment.width = barWidth + j - k;
            }
            if (segment.bounds == null)
            {
                segment.bounds = new Rect();
            }
            segment.bounds.left = k;
            segment.bounds.top = i;
            segment.bounds.right = k + segment.width;
            segment.bounds.bottom = i + barHeight;
            k += segment.width;
            l++;
        }
        invalidate();
    }

    public void animateToRates()
    {
        if (segments == null)
        {
            return;
        } else
        {
            float af[] = getDistributionRateArray();
            ValueAnimator valueanimator = ValueAnimator.ofFloat(new float[] {
                0.0F, 1.0F
            });
            valueanimator.setDuration(500L);
            valueanimator.setInterpolator(new DecelerateInterpolator());
            valueanimator.addUpdateListener(new RateUpdateListener(af));
            valueanimator.start();
            return;
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if (segments == null)
        {
            return;
        }
        int i = getPaddingLeft();
        int j = getPaddingTop();
        // The layer is bounded to the bar area so the DST_IN pass below affects only the segments
        // drawn into it.
        int k = canvas.saveLayer(i, j, i + barWidth, j + barHeight, null, 31);
        for (int l = 0; l < segmentCount; l++)
        {
            Segment segment = segments.get(l);
            paint.setColor(segment.color);
            canvas.drawRect(segment.bounds, paint);
        }

        // Clip the segments to the rounded mask.
        if (maskBitmap != null)
        {
            paint.setAlpha(255);
            // DST_IN keeps segment pixels only where the mask is opaque, making the corners
            // outside the rounded rectangle transparent.
            paint.setXfermode(maskXfermode);
            canvas.drawBitmap(maskBitmap, i, j, paint);
            paint.setXfermode(null);
        }
        canvas.restoreToCount(k);
    }

    @Override
    public void onSizeChanged(int i, int j, int k, int l)
    {
        super.onSizeChanged(i, j, k, l);
        barWidth = getMeasuredWidth();
        barHeight = getMeasuredHeight();
        int i1 = getPaddingLeft();
        int j1 = getPaddingRight();
        int k1 = getPaddingTop();
        int l1 = getPaddingBottom();
        barWidth = barWidth - i1 - j1;
        barHeight = barHeight - k1 - l1;
        // A new mask is allocated only when both dimensions changed and the content area is
        // non-empty; the catch absorbs allocation errors such as running out of memory.
        if (i != k && j != l && barWidth != 0 && barHeight != 0)
        {
            try
            {
                maskBitmap = Bitmap.createBitmap(barWidth, barHeight, android.graphics.Bitmap.Config.ARGB_8888);
                maskCanvas = new Canvas(maskBitmap);
            }
            catch (Error error)
            {
                error.printStackTrace();
            }
        }
        if (maskBitmap != null && maskCanvas != null)
        {
            // Opaque black fill; a corner radius of half the height gives semicircular ends, e.g.
            // height 20 uses radius 10.
            paint.setColor(-16777216);
            maskCanvas.drawRoundRect(new RectF(0.0F, 0.0F, barWidth, barHeight), barHeight / 2, barHeight / 2, paint);
        }
        layoutSegments();
    }

    public void setData(int i, int ai[], float af[])
    {
        Logger.log("Administrators DistributionBar", "setData");
        if (ai.length != i || af.length != i)
        {
            // Thrown when either array length differs from the count.
            throw new RuntimeException("count is not equals colors's/rates's size");
        }
        // One extra segment fills the remaining rate with the background color.
        segmentCount = i + 1;
        if (segments == null)
        {
            segments = new ArrayList<Segment>();
        } else
        {
            segments.clear();
        }
        // Remainder for the background segment, e.g. rates 0.3 and 0.5 leave 0.2.
        float f = 1.0F;
        for (int j = 0; j < i; j++)
        {
            Segment segment = new Segment();
            segment.color = ai[j];
            segment.rate = af[j];
            segments.add(segment);
            f -= segment.rate;
        }

        Segment segment1 = new Segment();
        segment1.color = getResources().getColor(R.color.home_panel_bar_bg);
        segment1.rate = f;
        segments.add(segment1);
        layoutSegments();
    }

    private class RateUpdateListener
        implements android.animation.ValueAnimator.AnimatorUpdateListener
    {

        final float rates[];

        @Override
        public void onAnimationUpdate(ValueAnimator valueanimator)
        {
            // Animated fraction runs 0 to 1 with deceleration; each rate becomes target times
            // fraction, e.g. target 0.4 at 0.5 gives 0.2.
            float f = ((Float)valueanimator.getAnimatedValue()).floatValue();
            int i = 0;
            do
            {
                if (i >= segments.size())
                {
                    return;
                }
                segments.get(i).rate = rates[i] * f;
                layoutSegments();
                i++;
            } while (true);
        }

        RateUpdateListener(float af[])
        {
            rates = af;
        }
    }

}
