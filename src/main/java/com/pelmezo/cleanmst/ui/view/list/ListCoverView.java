/*
 * Draws a list's backdrop in one of two ways, picked by the current theme id at construction.
 * Under the simple theme it paints a repeating bitmap over the whole view. Under the classic theme
 * it stacks two full-size child views and cross-fades between background colors. An optional
 * ListCoverTimer is registered on the application event bus while the view is attached.
 */
package com.pelmezo.cleanmst.ui.view.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import app.config.AppConfig;
import app.clean.event.ListCoverTimer;
import app.ui.color.ColorPalette;
import ui.anim.callback.ActionCallback;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

public class ListCoverView extends RelativeLayout implements ActionCallback
{
	public View		fadeView;
	public View		backgroundView;

	public long		times;
	public long		intv;
	public boolean	started;
	public boolean	attached;

	public boolean	classic;

	public Paint	painter	= new Paint();

	public Bitmap	tile;

	public Rect		rect	= new Rect();

	public ListCoverTimer	time;

	public static final int[]	colors		= new int[] { ColorPalette.transparent, ColorPalette.transparent };
	public static final int[]	placeholder	= new int[] { ColorPalette.transparent, ColorPalette.transparent };
	public static final int[]	isReg		= new int[] { ColorPalette.transparent, ColorPalette.transparent };

	public ListCoverView(Context context, AttributeSet attributeset)
	{
		super(context, attributeset);
		setWillNotDraw(false);
		String as = AppConfig.instance.appPrefs.getCurrentThemeId();
		classic = as.equals("com.pelmezo.cleanmst.internal.classic");
		if (as.equals("com.pelmezo.cleanmst.internal.simple"))
		{
			setBackgroundColor(ColorPalette.transparent);
			tile = BitmapFactory.decodeResource(context.getResources(), R.drawable.storage_main_act_bg_tile);
			// Repeats the tile on both axes from the view's origin. onDraw paints it over rect.
			BitmapShader bitmapshader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			painter.setShader(bitmapshader);
		}
		else if (as.equals("com.pelmezo.cleanmst.internal.classic"))
		{
			// fadeView and backgroundView are created only under the classic theme, so fadeOut,
			// updateCover and setColorBackgroundResource depend on that theme.
			fadeView = new View(context);
			int color = ColorPalette.transparent;
			fadeView.setBackgroundColor(color);
			backgroundView = new View(context);
			backgroundView.setBackgroundColor(color);
			ViewGroup.LayoutParams layoutparams = new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// backgroundView is added first so fadeView stacks above it.
			addView(backgroundView, layoutparams);
			addView(fadeView, layoutparams);
		}
	}

	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (time != null)
		{
			// Each attach clears suspended before registering. Detaching only unregisters and
			// leaves the flag alone.
			time.suspended = false;
			CleanApplication.eventBus.register(time);
		}
	}

	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (time != null)
		{
			CleanApplication.eventBus.unregister(time);
		}
	}

	public final void fadeOut()
	{
		fadeView.setVisibility(View.VISIBLE);
		AlphaAnimation alphaanimation = new AlphaAnimation(1F, 0.0F);
		fadeView.setAnimation(alphaanimation);
		alphaanimation.setDuration(1500L);
		// Keeps fadeView at alpha 0 after the 1.5 s run, so the new color in backgroundView stays
		// visible.
		alphaanimation.setFillAfter(true);
		alphaanimation.start();
	}

	public void onSizeChanged(int i, int j, int k, int l)
	{
		super.onSizeChanged(i, j, k, l);
		// rect covers the whole view at its new size. Until the first size change it is empty, and
		// the tile draws nothing.
		rect.set(0, 0, i, j);
	}

	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// tile is set only under the simple theme, so other themes draw nothing extra here.
		if (tile != null)
		{
			canvas.drawRect(rect, painter);
		}
	}

	/**
	 * Fades from the current cover to orange inside the size window and to red past it.
	 */
	public void updateCover()
	{
		// Order matters here. fadeView takes the old background first, then backgroundView gets
		// the new color underneath, and fading fadeView out reveals it. attached true picks red,
		// false picks orange.
		fadeView.setBackground(backgroundView.getBackground());
		setColorBackgroundResource(attached ? R.color.default_red : R.color.default_orange);
		fadeOut();
	}

	public void setColorBackgroundResource(int resId)
	{
		// Hiding fadeView shows the new color at once. fadeOut makes fadeView visible again for
		// the cross-fade.
		fadeView.setVisibility(View.INVISIBLE);
		backgroundView.setBackgroundResource(resId);
	}
}
