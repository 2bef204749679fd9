/*
 * Draws a circular progress ring: a full background circle and, on top of it, an arc that starts
 * at the top and sweeps clockwise in proportion to curProcess. setCurProcess turns a percentage
 * into sweepAngle and requests a redraw. Both paints share a 16dp round-capped stroke.
 */
package com.pelmezo.cleanmst.ext.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.storage2.DensityUtils;

import com.pelmezo.cleanmst.R;

public class SplashProgressWidget extends View {
  public RectF arcBounds;
  public int curProcess;
  public Paint progressPaint;
  public Paint backgroundPaint;
  public int strokeWidth;
  public float sweepAngle;

  public SplashProgressWidget(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    arcBounds = new RectF();
    // Must be set before createPaint runs, because each paint copies this value as its stroke
    // width.
    strokeWidth = DensityUtils.dpToPx(16F);
    progressPaint = createPaint(R.color.main_widget_bg_color);
    backgroundPaint = createPaint(R.color.main_default_bg_color);
    // Starting at 1 percent shows a 3.6-degree arc before any update arrives.
    setCurProcess(1);
  }

  public final Paint createPaint(int color) {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeWidth(strokeWidth);
    paint.setColor(getResources().getColor(color));
    return paint;
  }

  public int getCurProcess() {
    return curProcess;
  }

  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int centerX = getWidth()/2;
    int centerY = getHeight()/2;
    // The radius comes from the width alone and is inset by half the stroke so the stroke stays
    // inside the view. For example, width 200 and stroke 48 give (200 - 48) / 2 = 76; the division
    // is integer, so an odd difference drops the half pixel.
    float radius = (getWidth() - strokeWidth)/2;
    arcBounds.left = (float) centerX - radius;
    arcBounds.top = (float) centerY - radius;
    arcBounds.right = (float) centerX + radius;
    arcBounds.bottom = (float) centerY + radius;
    canvas.drawArc(arcBounds, 0F, 360F, false, backgroundPaint);
    canvas.drawArc(arcBounds, -90F, sweepAngle, false, progressPaint);

  }

  public void setCurProcess(int processCount) {
    // Values above 100 are ignored and keep the previous arc. Anything at or below 100, negatives
    // included, is accepted; for example, 25 gives 25 / 100 * 360 = 90 degrees.
    if(processCount > 100) {
      return;
    }

    curProcess = processCount;
    sweepAngle = (float) processCount/100F*360F;
    // postInvalidate, unlike invalidate, may be called from threads other than the UI thread.
    postInvalidate();
  }
}
