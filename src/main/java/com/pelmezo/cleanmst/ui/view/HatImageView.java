/*
 * An image view that draws a tilted hat over its upper area during the promotion period. Once
 * attached, it turns off clipping in each ancestor ViewGroup so the hat can extend past its own
 * bounds. onLayout records the width that onDraw uses to place the hat.
 */
package com.pelmezo.cleanmst.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import app.storage2.StorageUtil;

import com.pelmezo.cleanmst.R;

public class HatImageView extends ImageView{

    public int viewWidth;
    public int hatWidth;
    public int hatHeight;
    public Drawable hatDrawable;

    public HatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(StorageUtil.isPromotionPeriod()) {
            hatDrawable = context.getResources().getDrawable(R.drawable.shuffle_icon_hat);
            // The hat is drawn at 1.2 times the drawable's own size, so 50 px becomes 60 px.
            hatWidth = (int)(hatDrawable.getIntrinsicWidth() * 1.2F);
            hatHeight = (int)(hatDrawable.getIntrinsicHeight() * 1.2F);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(StorageUtil.isPromotionPeriod()) {
            // The bounds sit above the origin, from -hatHeight to 0, so after the translate and a
            // 20 degree rotation the hat rises above the point 55% across the view and 15% of the
            // hat height down.
            hatDrawable.setBounds(0, -hatHeight, hatWidth, 0);
            canvas.save();
            canvas.translate(viewWidth*0.55f, hatHeight*0.15f);
            canvas.rotate(20);
            hatDrawable.draw(canvas);
            canvas.restore();
        }
    }

    private void setParentNotClip(ViewParent parent) {
        // Walks up each parent that is a ViewGroup and stops at the first one that is not.
        if(parent != null&& parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(false);
            setParentNotClip(parent.getParent());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setParentNotClip(getParent());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The width is saved for the hat's horizontal placement in onDraw.
        viewWidth = getWidth();
        int height = getHeight();
    }

}
