/*
 * Draws a circular storage gauge in two phases: a gradient arc grows from zero toward a target
 * angle over a plain remainder ring, and then three concentric rings drawn with the linear
 * gradient widen outward. setSpinAngle starts the growth phase. While spinning is set, each onDraw
 * calls animateSweep, which adds two degrees and invalidates, so the arc grows by one step per
 * frame. When the target is reached, a one-second ValueAnimator takes over and reports its values
 * to a StorageAniListener bound to this view. onSizeChanged must run before anything is drawn,
 * because it builds arcBounds and both shaders.
 */
package com.pelmezo.cleanmst.main.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.ui.anim.StorageAniListener;
import app.storage2.DensityUtils;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.R;

public class StorageAniView extends View {

    /**
     * Square centred in the view, half the length of the view's shorter side; its width also sets
     * the ring radii and the pulse range.
     */
    public RectF arcBounds = new RectF();
    public Paint paint;
    /**
     * Target extent of the coloured arc in degrees, counted clockwise from twelve o'clock.
     */
    public float spinAngle = 0f;
    /**
     * Drawn extent, which grows in steps of 2, so an odd target ends one degree past it (271 ends
     * at 272).
     */
    public float sweepAngle = 0f;
    /**
     * Extra ring radius for the glow phase; setSpinAngle resets it to 0.
     */
    public float pulseOffset = 0;
    /**
     * While true, every onDraw advances the sweep by one step.
     */
    public boolean spinning = false;
    public Shader sweepShader;
    public Shader linearShader;

    //paint color
    public int bgStartColor;
    public int bgEndColor;
    public int circleBgColor;
    public int circleStartColor;
    public int circleEndColor;

    //animation status
    public int animState = 0;

    public StorageAniView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorageAniView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        animState = 0;

        Resources res = getResources();
        bgStartColor = res.getColor(R.color.storage_anim_bg_start);
        bgEndColor = res.getColor(R.color.storage_anim_bg_end);
        circleStartColor = res.getColor(R.color.storage_anim_circle_view_start);
        circleEndColor = res.getColor(R.color.storage_anim_circle_view_end);
        circleBgColor = res.getColor(R.color.storage_anim_circle_view_bg);

        Logger.d("StorageAniView", "getWidth "+ getWidth() + " getHeight: " + getHeight());
    }

    /**
     * Called from setSpinAngle and from each onDraw while spinning. The invalidate here requests
     * the next frame, which calls this method again, so the arc grows until sweepAngle reaches
     * spinAngle. Then the growth phase ends and a linear animator runs from 0 to half the arc
     * width, e.g. 0 to 100 for a 200 px square.
     */
    public void animateSweep() {
        if (sweepAngle < spinAngle) {
            sweepAngle += 2;
            invalidate();
        } else {
            // Clearing the flag first keeps later onDraw calls from starting a second animator.
            spinning = false;
            // start pulse animation
            animState = 2;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,
                    arcBounds.width() * 0.5f);
            valueAnimator.setDuration(1000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator
                    .addUpdateListener(new StorageAniListener(this));
            valueAnimator.start();
        }
    }

    /**
     * Stroke widths in pixels, computed once when the class loads.
     */
    public static final int arcStrokeWidth = DensityUtils.dpToPx(5);
    public static final int glowStrokeWidth = DensityUtils.dpToPx(2);

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Case 2 has no break, so the glow rings are drawn first and the arc is painted on top of
        // them; state 0 draws nothing.
        switch (animState) {
            case 2:
                drawGlow(canvas);
            case 1:
                drawSweep(canvas);
                break;
        }
        if (spinning){
            animateSweep();
        }
    }

    /**
     * Draws rings at radii r + p/2, r + p and r + 1.5p, where r is half the arc width and p is
     * pulseOffset; with r = 100 and p = 40 they are 120, 140 and 160. The stroke style is not set
     * here and is inherited from setSpinAngle or from the end of drawSweep; the shader overrides
     * the colour.
     */
    private void drawGlow(Canvas canvas){
        paint.setColor(circleStartColor);
        paint.setStrokeWidth(glowStrokeWidth);
        paint.setShader(linearShader);
        canvas.drawCircle((getWidth() / 2),
                (getHeight() / 2), (arcBounds.width()/2+ pulseOffset/2),
                paint);
        canvas.drawCircle((getWidth() / 2),
                (getHeight() / 2), (arcBounds.width()/2+ pulseOffset),
                paint);
        canvas.drawCircle((getWidth() / 2),
                (getHeight() / 2), (arcBounds.width()/2+ pulseOffset/2 *3),
                paint);
        // The reset drops the linear shader, and antialiasing is restored because reset clears it.
        paint.reset();
        paint.setAntiAlias(true);
    }

    /**
     * Rotating by -90 about the centre moves angle 0 to the top, so the arc starts at twelve
     * o'clock. save and restore keep the rotation from leaking into later drawing.
     */
    private void drawSweep(Canvas canvas){
        canvas.save();
        canvas.rotate(-90, (getWidth() / 2),
                (getHeight() / 2));

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arcStrokeWidth);
        paint.setShader(sweepShader);
        canvas.drawArc(arcBounds, 0, sweepAngle, false, paint);

        // The reset clears the sweep shader so that the remainder arc is drawn in the flat
        // background colour.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arcStrokeWidth);
        paint.setColor(circleBgColor);
        // Fills the rest of the circle, so the two arcs together always cover 360 degrees.
        canvas.drawArc(arcBounds, sweepAngle, 360 - sweepAngle, false, paint);

        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // canvas.drawArc() bounds - a square of half the shorter side, centred in the view
        int widthHeight = getWidth() < getHeight() ? getWidth() : getHeight();
        // With a 400 x 600 view, margin = 100 and the bounds are (100, 200, 300, 400).
        float margin = widthHeight * 0.25f;
        float left = (getWidth() / 2 - margin);
        float top = (getHeight() / 2 - margin);
        float right = (getWidth() / 2 + margin);
        float bottom = (getHeight() / 2 + margin);
        arcBounds.set(left, top, right, bottom);

        // The shaders are rebuilt here because they depend on the view's size; the sweep gradient
        // is centred on the view.
        sweepShader = new SweepGradient(getWidth() / 2, getHeight() / 2, circleStartColor, circleEndColor);
        // Runs from the bottom-left corner to the top-right corner.
        linearShader = new LinearGradient(0,getHeight(), getWidth(), 0,
                bgStartColor, bgEndColor, Shader.TileMode.REPEAT);
    }

    /**
     * Restarts the gauge from an empty arc with no pulse and enters state 1. The first sweep step
     * runs immediately; later steps follow from the frames it invalidates.
     */
    public void setSpinAngle(float spinAngle) {
        this.spinAngle = spinAngle;
        this.sweepAngle = 0f;
        this.pulseOffset = 0;
        spinning = true;
        animState = 1;
        paint.setStyle(Paint.Style.STROKE);

        animateSweep();

        int dimen = (int)(getResources().getDimension(R.dimen.home_main_grid_margin_bottom)/DensityUtils.density+0.5f);

        Logger.d("StorageAniView", "dimens = "+dimen);
    }
}
