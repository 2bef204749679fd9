/*
 * During a promotion period, paints a snow banner over the image and a small tilted elk in the
 * top-left corner. The constructor loads both drawables and their sizes, onLayout records the view
 * width, and onDraw uses both to size and draw them.
 */
package com.pelmezo.cleanmst.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.storage2.StorageUtil;

import com.pelmezo.cleanmst.R;

public class SnowImageView extends ImageView {
    public int viewWidth;
    public Drawable drawable;
    public int width, height;
    public Drawable elkDrawable;
    public int elkWidth, elkHeight;

    public SnowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (StorageUtil.isPromotionPeriod()) {
            drawable = context.getResources().getDrawable(R.drawable.shuffle_banner_snow);
            width = (int) (drawable.getIntrinsicWidth() * 1.0F);
            height = (int) (drawable.getIntrinsicHeight() * 1.0F);

            elkDrawable = context.getResources().getDrawable(R.drawable.shuffle_elk);
            // The elk is drawn at a third of its intrinsic size, so 300x240 becomes 99x79.
            elkWidth = (int) (elkDrawable.getIntrinsicWidth() * 0.33f);
            elkHeight = (int) (elkDrawable.getIntrinsicHeight() * 0.33f);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        getHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (StorageUtil.isPromotionPeriod()) {
            // The height keeps the banner's aspect ratio: intrinsic 1080x300 at viewWidth 720
            // gives 300*720/1080 = 200.
            drawable.setBounds(0, 0, viewWidth,
                    (int) (height * 1.0F * viewWidth / width));
            drawable.draw(canvas);

            elkDrawable.setBounds(0, 0, elkWidth, elkHeight);

            // save and restore keep the rotation and translation on the elk only. The translate
            // runs in rotated coordinates and centres the elk on the origin, so part of it falls
            // outside the view.
            canvas.save();
            canvas.rotate(-20f);
            canvas.translate(-elkWidth / 2, -elkHeight / 2);
            elkDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
