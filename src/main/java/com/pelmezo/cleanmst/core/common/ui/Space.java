package com.pelmezo.cleanmst.core.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A <em>Space</em> provides a way to add gaps between views in layout XML files.
 * 
 * A space draws nothing and has no size by default in both dimensions (wrap_content). You can set a
 * desired size including padding with the usual methods.
 * 
 * See {@link android.widget.Space}
 */
public final class Space extends View {

    /**
     * Constructs a new Space.
     * 
     * @param context The Context the view is running in, through which it can access theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public Space(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no default style attribute is applied.
        this(context, attrs, 0);
    }

    /**
     * Constructs a new Space with a specified style.
     * 
     * @param context The Context the view is running in, through which it can access theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr The default style to apply to this view. If 0, no style will be applied (beyond what is included
     *            in the theme). This may either be an attribute resource, whose value will be retrieved from the current
     *            theme, or an explicit style resource.
     */
    public Space(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 如果visibility为VISIBLE, 将其更改为INVISIBLE. 
        if (getVisibility() == View.VISIBLE) {
            // An INVISIBLE view still takes part in layout, so the gap keeps its size. GONE set in
            // XML is left unchanged.
            setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * This static method hides View.resolveSize for calls in this class. With size 0 and a spec of
     * 50: UNSPECIFIED gives 0, AT_MOST gives min(0, 50) = 0, and EXACTLY gives 50.
     */
    public static int resolveSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
        case MeasureSpec.UNSPECIFIED:
            result = size;
            break;
        case MeasureSpec.AT_MOST:
            result = Math.min(size, specSize);
            break;
        case MeasureSpec.EXACTLY:
            result = specSize;
            break;
        }
        return result;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content, the size is the suggested minimum, capped by the parent under
        // AT_MOST. Match_parent or a fixed size takes the spec size.
        setMeasuredDimension(
                resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    public void draw(Canvas canvas) {
        // 重写了draw方法, 此处将draw方法置空了.
    }
}
