package com.pelmezo.cleanmst.functions.appmanager.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * To be used with ViewPager to provide an indicator for tabs.
 * The indicator is moved when the user swipes between pages.
 * <p>
 * Tabs are fixed so don't scroll but have dividers between them.
 * </p>
 */
public class SlidingTabStripApp extends LinearLayout {
    public int selectedPosition;
    public float positionOffset;
    public float density;

    public interface TabColorizer {
    }

    /**
     * Provide a custom {@link TabColorizer} to be able to control how the
     * indicator and tab divider colors are set.
     */
    public TabColorizer tabColorizer;
    public boolean verticalDividerVisible = true;
    public final float dividerHeightFraction;
    public final Paint dividerPaint;
    public final Paint indicatorPaint;
    public final Path indicatorPath = new Path();
    public final SimpleTabColorizer defaultColorizer;

    public static class SimpleTabColorizer implements TabColorizer {

        public int[] indicatorColors;
        public int[] dividerColors;
    }

    public SlidingTabStripApp(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default. Without this call, the indicator and dividers
        // would never be painted.
        setWillNotDraw(false);


        density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int themeForegroundColor = outValue.data;

        final int thickness = 1;
        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.indicatorColors = new int[]{0xFF33B5E5};
        // The default divider color is the theme foreground color at alpha 0x20.
        defaultColorizer.dividerColors = new int[]{Color.argb(0x20, Color.red(themeForegroundColor),
                Color.green(themeForegroundColor), Color.blue(themeForegroundColor))
        };

        indicatorPaint = new Paint();
        dividerHeightFraction = 0.5f;

        dividerPaint = new Paint();
        // One dp, truncated to whole pixels. Density 1.5 gives 1 px, and density 3 gives 3 px.
        dividerPaint.setStrokeWidth((int) (thickness * density));
    }


    /**
     * Set the custom {@link TabColorizer} to be used.
     * If you only require simple customisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} and
     * {@link #setDividerColors(int...)}
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        tabColorizer = null;
        defaultColorizer.indicatorColors = colors;
        invalidate();
    }

    public void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        tabColorizer = null;
        defaultColorizer.dividerColors = colors;
        invalidate();
    }

    public void setVerticalDividerVisible(boolean visible) {
        verticalDividerVisible = visible;
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // The fraction is clamped to 0..1. At 0.5 and a height of 48 px, dividers are 24 px tall.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeightFraction), 1f) * height);
        // A custom colorizer takes precedence over the default one while it is set.
        final TabColorizer tabColorizer = this.tabColorizer != null ? this.tabColorizer : defaultColorizer;

        // Triangle indicator under the current tab
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            // Colors cycle through the array by tab index. With two colors, tab 3 uses index 1.
            int color = ((SimpleTabColorizer) tabColorizer).indicatorColors[selectedPosition % ((SimpleTabColorizer) tabColorizer).indicatorColors.length];

            // Blending and movement only happen mid-swipe, and only when a next tab exists.
            if (positionOffset > 0f && selectedPosition < getChildCount() - 1) {
                int nextColor = ((SimpleTabColorizer) tabColorizer).indicatorColors[(selectedPosition + 1)
                        % ((SimpleTabColorizer) tabColorizer).indicatorColors.length];
                if (color != nextColor) {
                    // Blend the current and the next color by the scroll offset
                    final float inverseRatio = 1f - positionOffset;
                    // Each channel is blended linearly and the alpha is dropped, so the result is
                    // opaque. For example, red 200 toward 0 at offset 0.25 gives 150.
                    float r = (Color.red(nextColor) * positionOffset) + (Color.red(color) * inverseRatio);
                    float g = (Color.green(nextColor) * positionOffset) + (Color.green(color) * inverseRatio);
                    float b = (Color.blue(nextColor) * positionOffset) + (Color.blue(color) * inverseRatio);
                    color = Color.rgb((int) r, (int) g, (int) b);
                }

                // Move the indicator towards the next tab
                View nextTitle = getChildAt(selectedPosition + 1);
                // The indicator edges are interpolated toward the next tab. With left 0, next left
                // 100 and offset 0.3, left becomes 30.
                left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);
            indicatorPath.reset();
            // The triangle is 9 dp wide at the base and half that tall, with the apex centred over
            // the span. At density 2 it is 18 px wide, 9 px tall.
            int endInstrumentHeight = (int) (9 * density);
            int halfEndInstrumentHeight = endInstrumentHeight / 2;
            indicatorPath.moveTo(left + (right - left - endInstrumentHeight) / 2 + halfEndInstrumentHeight, height - halfEndInstrumentHeight);
            indicatorPath.lineTo(left + (right - left - endInstrumentHeight) / 2, height);
            indicatorPath.lineTo(left + (right - left - endInstrumentHeight) / 2 + endInstrumentHeight, height);
            indicatorPath.close();

            canvas.drawPath(indicatorPath, indicatorPaint);
        }

        // Vertical separators between the titles
        if (verticalDividerVisible) {
            int separatorTop = (height - dividerHeightPx) / 2;
            // Draws childCount - 1 dividers, each at a child's right edge and centred vertically.
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                dividerPaint.setColor(((SimpleTabColorizer) tabColorizer).dividerColors[i % ((SimpleTabColorizer) tabColorizer).dividerColors.length]);
                canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + dividerHeightPx, dividerPaint);
            }
        }
    }

}
