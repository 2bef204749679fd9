/*
 * A RelativeLayout that paints a solid background colour and then fills clipPath with a border
 * colour, both read from styled attributes. It records its size on each size change. When an extra
 * height attribute is set, it rewrites its own layout height while measuring. Feature flags can
 * force its rendering into a software layer.
 */
package com.pelmezo.cleanmst.core.ad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.storage.StyleIds;
import app.ad.manager.adapter.AdAdapter;
import app.storage2.DensityUtils;
import app.storage2.flags.FeatureFlags;

public class CurtainView extends RelativeLayout{

    public int mViewWidth;
    public int mViewHeight;

    public Path clipPath = new Path();

    public Paint paint = new Paint();
    public float heightRatio;
    public int backgroundColor;
    public int borderColor;
    public int extraHeight;

    public CurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index into StyleIds.attrsOctet: index 7 gives the height ratio
        // (default 1), 3 the background (default green), 0 the border (default red) and 4 the
        // extra height in pixels (default 0).
        TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.attrsOctet);
        heightRatio = a.getFloat(7, 1f);
        a.getInt(6, 1);
        backgroundColor = a.getColor(3, Color.GREEN);
        borderColor  = a.getColor(0, Color.RED);
        a.getInt(5, 1);
        extraHeight = a.getDimensionPixelSize(4, 0);
        a.recycle();
        // A ViewGroup skips onDraw by default, so without this call the background and path would
        // never be painted.
        setWillNotDraw(false);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(borderColor);
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);
        // The software layer is used only when the hardware path is not flagged safe and software
        // is flagged as preferred.
        if (!FeatureFlags.hardwareLayerSafe && FeatureFlags.softwareLayerPreferred) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdAdapter.getInstance(getContext());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        int saveCount = canvas.save();
        // Filling the path inside a clip of that same path keeps the fill within its outline, and
        // restoreToCount removes the clip before any later drawing.
        canvas.clipPath(clipPath, Region.Op.INTERSECT);
        canvas.drawPath(clipPath, paint);
        canvas.restoreToCount(saveCount);
    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(extraHeight != 0){
            ViewGroup.LayoutParams params = getLayoutParams();
            // Example: an extraHeight of 100 px, density 2 and ratio 1 give 100 + 2 × 0.5 × 1 =
            // 101 px.
            params.height = (int)(extraHeight + DensityUtils.density * 0.5f * heightRatio);
            setLayoutParams(params);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
    }
}
