/*
 * Frame layout that paints a shimmer effect from ShimmerHelper over its children. Attaching
 * registers the helper's listener on the application event bus; detaching unregisters it and
 * cancels any running animation, and becoming invisible also cancels it. draw paints the children
 * first and the helper on top, skipping the effect in the layout editor.
 */
package com.pelmezo.cleanmst.core.common.ui;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.view.effect.ShimmerHelper;

import com.pelmezo.cleanmst.CleanApplication;

public class FlashFrameLayout extends FrameLayout
    implements ShimmerHelper.ShimmerHost
{

    public ShimmerHelper flashHelper = new ShimmerHelper(this);

    public FlashFrameLayout(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so registration lasts only while
        // attached.
        CleanApplication.eventBus.register(flashHelper.flashListener);
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        CleanApplication.eventBus.unregister(flashHelper.flashListener);
        AnimatorSet animatorset = flashHelper.animatorSet;
        if (animatorset != null)
        {
            animatorset.cancel();
        }
    }

    @Override
    public void onVisibilityChanged(View view, int i)
    {
        super.onVisibilityChanged(view, i);
        // Stop the flash animation once the view is no longer visible.
        if (i != 0)
        {
            AnimatorSet animatorset = flashHelper.animatorSet;
            if (animatorset != null)
            {
                animatorset.cancel();
            }
        }
    }

    public void setEnableFlash(boolean flag)
    {
        // Only stores the flag on the helper; whether a flash runs is decided there.
        flashHelper.enableFlash = flag;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Drawing children first lets the shimmer appear on top of them.
        super.draw(canvas);
        if (isInEditMode())
        {
            return;
        } else
        {
            flashHelper.draw(canvas);
            return;
        }
    }

    @Override
    public void onSizeChanged(int i, int j, int k, int l)
    {
        super.onSizeChanged(i, j, k, l);
        // Tells the helper the size changed so it can adapt to the new bounds.
        flashHelper.onSizeChanged();
    }
}
