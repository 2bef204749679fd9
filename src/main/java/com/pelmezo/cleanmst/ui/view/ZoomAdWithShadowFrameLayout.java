/*
 * Keeps a shadow view under a ZoomAdFrameLayout and animates the shadow to follow that view's
 * zoom. The shadow is child 0 and the zoom view is child 1, so children must be added in that
 * order. Each layout pass records the zoom view's bounds and a copy shrunk by zoomScale around its
 * center. applyZoom reads both the shadow's current frame and the shrunk bounds, so it gives
 * sensible results only after a layout. The first draw registers this layout as the zoom view's
 * draw listener.
 */
package com.pelmezo.cleanmst.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ZoomAdWithShadowFrameLayout extends FrameLayout implements ZoomAdFrameLayout.ZoomAdDrawListener
{
	/**
	 * Set in onLayout from the zoom view's getX/getY, so any translation is included, plus its
	 * width and height.
	 */
	public Rect		realBounds		= new Rect();
	public Rect		zoomedBounds	= new Rect();

	public float	zoomScale;

	public boolean	listenerAttached;

	public ZoomAdWithShadowFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Default shrink factor. onLayout reads it, so a change takes effect only at the next
		// layout.
		zoomScale = 0.95f;
		// Without this a FrameLayout skips onDraw, and the listener registration there would never
		// run.
		setWillNotDraw(false);
		setWillNotCacheDrawing(false);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		FrameLayout realView = getRealView();
		realBounds.left = (int) realView.getX();
		realBounds.top = (int) realView.getY();
		realBounds.right = realBounds.left + realView.getWidth();
		realBounds.bottom = realBounds.top + realView.getHeight();

		// Bounds of the real view once shrunk by zoomScale around its center
		float scale = zoomScale;
		FrameLayout realView2 = getRealView();
		// Half the size lost per axis, truncated to int. A width of 300 gives (int)(300 * 0.05 /
		// 2) = 7, so the zoomed width is 286.
		int wOffset = (int) ((realView2.getWidth() * (1 - scale) / 2));
		int hOffset = (int) ((realView2.getHeight() * (1 - scale) / 2));
		zoomedBounds.left = realBounds.left + wOffset;
		zoomedBounds.right = realBounds.right - wOffset;
		zoomedBounds.top = realBounds.top + hOffset;
		zoomedBounds.bottom = realBounds.bottom - hOffset;
	}

	public final void applyZoom(float animatedValue, boolean zoom)
	{
		if (!zoom)
		{
			// Reversing the fraction lets one animator drive both directions: with zoom false, a
			// value of 0 gives the full effect and 1 gives none.
			animatedValue = 1 - animatedValue;
		}

		View shadowView = getShadowView();

		int shadowBottom = shadowView.getBottom();
		int shadowTop = shadowView.getTop();
		int shadowCenterY = ((shadowBottom - shadowTop) / 2) + shadowTop;
		int zoomedBottom = zoomedBounds.bottom;
		int zoomedTop = zoomedBounds.top;
		int zoomedCenterY = ((zoomedBottom - zoomedTop) / 2) + zoomedTop;
		// Moves the shadow's vertical center onto the zoomed bounds' center, applied in proportion
		// to animatedValue.
		float transY = (zoomedCenterY - shadowCenterY);

		float shadowWidth = 1.0f * (shadowView.getWidth());
		float ratio = shadowWidth / (zoomedBounds.right - zoomedBounds.left);

		// Scale runs linearly from 1 at value 0 to 2 - ratio at value 1. A 100 px shadow over 95
		// px zoomed bounds gives a ratio of about 1.053 and ends near 0.947.
		float scale = 1 + ((1 - ratio) * animatedValue);

		shadowView.setTranslationY((int) (transY * animatedValue));
		shadowView.setScaleX(scale);
		shadowView.setScaleY(scale);

		invalidate();
	}

	@Override
	public void addView(View child)
	{
		if (this.getChildCount() > 2)
		{
			throw new IllegalStateException("ZoomAdWithShadowFrameLayout must host two children");
		}
		super.addView(child);
	}

	@Override
	public void addView(View child, int index)
	{
		if (this.getChildCount() > 2)
		{
			throw new IllegalStateException("ZoomAdWithShadowFrameLayout must host two children");
		}
		super.addView(child, index);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		if (this.getChildCount() > 2)
		{
			throw new IllegalStateException("ZoomAdWithShadowFrameLayout must host two children");
		}
		super.addView(child, index, params);
	}

	@Override
	public void addView(View child, android.view.ViewGroup.LayoutParams params)
	{
		if (this.getChildCount() > 2)
		{
			throw new IllegalStateException("ZoomAdWithShadowFrameLayout must host two children");
		}
		super.addView(child, params);
	}

	public ZoomAdFrameLayout getRealView()
	{
		return (ZoomAdFrameLayout) getChildAt(1);
	}

	public View getShadowView()
	{
		return getChildAt(0);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Done here, once, because child 1 does not exist yet while the constructor runs.
		if (!listenerAttached)
		{
			getRealView().setOnZoomAdDrawListener(this);
			listenerAttached = true;
		}
		super.onDraw(canvas);
	}
}
