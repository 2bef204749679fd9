/*
 * Draws a gradient grid and, after setRamSize, a line path that starts at a height set by
 * setRamSize. State 0 draws only the grid. State 1 adds the path, and each onDraw appends one
 * segment ending at pathX, pathY. setRamSize rebuilds both shaders from the size stored by
 * onSizeChanged, then starts a 1.5-second decelerating ValueAnimator that sends its updates to
 * RamAniListener with this view.
 */
package com.pelmezo.cleanmst.main.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.storage2.DensityUtils;
import app.ui.anim.RamAniListener;

import com.pelmezo.cleanmst.R;

public class RamAniView extends View{
    public static final int GRID_STROKE = DensityUtils.dpToPx(2);
    public static final int PATH_STROKE = DensityUtils.dpToPx(5);

    public Paint gridPaint;
    public Shader gridShader;

    public Shader moveShader;
    public Path path;
    public Paint pathPaint;

    public int width;
    public int height;
    public int bgStartColor;
    public int bgEndColor;
    public int moveStartColor;
    public int moveEndColor;

    public int state = 0;

    public float moveX = 0;
    public float pathX = 0;
    public float pathY = 0;
    public float rampY = 0;

    public RamAniView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RamAniView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources r = getResources();
        bgStartColor = r.getColor(R.color.ram_anim_bg_start);
        bgEndColor = r.getColor(R.color.ram_anim_bg_end);

        moveStartColor = r.getColor(R.color.ram_anim_move_view_start);
        moveEndColor = r.getColor(R.color.ram_anim_move_view_end);

        // The view has no size yet, so these first shaders are built for 0 by 0. setRamSize
        // replaces them with real dimensions.
        width = 0;
        height = 0;

        gridShader = new LinearGradient(0, height, width, 0, bgStartColor, bgEndColor, Shader.TileMode.REPEAT);
        gridPaint = new Paint();
        gridPaint.setShader(gridShader);

        moveShader = new LinearGradient(0, rampY - height * 0.1f, width, rampY + height * 0.1f,
                new int[]{moveStartColor, moveEndColor}, new float[]{0, 0.8f}, Shader.TileMode.REPEAT);

        path = new Path();
        pathPaint = new Paint();
        pathPaint.setShader(moveShader);
        pathPaint.setStrokeWidth(DensityUtils.dpToPx(2));
        pathPaint.setAntiAlias(true);
    }

    /**
     * size is a fraction of the height measured from the bottom: size 0.6 at height 300 puts rampY
     * at 120. Call this after onSizeChanged; before that, height is 0, so rampY and both gradients
     * collapse to 0.
     */
    public void setRamSize(float size) {
        state = 1;
        moveX = 0;
        pathX = 0;
        pathY = 0;
        rampY = (1 - size) * height;
        gridShader = new LinearGradient(0, height, width, 0, bgStartColor, bgEndColor, Shader.TileMode.REPEAT);
        // The colour band spans 10% of the height above and below rampY, e.g. y 90 to 150 for
        // rampY 120 at height 300, and it repeats outside that band.
        moveShader = new LinearGradient(0, rampY - height * 0.1f, width, rampY + height * 0.1f,
                new int[]{moveStartColor, moveEndColor}, new float[]{0, 0.8f}, Shader.TileMode.REPEAT);
        path.reset();
        path.moveTo(0, rampY);
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.setDuration(1500);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(new RamAniListener(this));
        va.start();
    }

    public void drawGrid(Canvas canvas) {
        gridPaint.setShader(gridShader);
        gridPaint.setStrokeWidth(GRID_STROKE);
        // Five horizontal lines at sixths of the height, e.g. 50 to 250 in steps of 50 for height
        // 300.
        for(int i = 1; i<6;++i) {
            canvas.drawLine(0, height * 1.0f * i / 6, width, height * 1.0f * i / 6, gridPaint);
        }
        // Ten vertical lines, each centred in one of ten equal columns: width 200 gives x 10, 30
        // and so on up to 190.
        float startX = width * 1.0f/20;
        for(int i = 0; i < 10;++i) {
            canvas.drawLine(width * 1.0f / 10 * i + startX, 0, width * 1.0f / 10 * i + startX, height, gridPaint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case 0:
                drawGrid(canvas);
                break;
            case 1:
                drawGrid(canvas);
                // Each draw adds a segment, so the path gains one point per frame until the next
                // setRamSize resets it.
                path.lineTo(pathX, pathY);
                pathPaint.setShader(moveShader);
                pathPaint.setStyle(Paint.Style.STROKE);
                pathPaint.setStrokeWidth(PATH_STROKE);
                canvas.save();
                // The path is drawn one grid row below its own coordinates, so rampY 120 at height
                // 300 appears at y 170.
                canvas.translate(0, height * 1.0f / 6);
                canvas.drawPath(path, pathPaint);
                canvas.restore();
                break;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getWidth();
        // Only the dimensions are stored here; the shaders keep their old size until setRamSize
        // runs again.
        height = getHeight();
    }
}
