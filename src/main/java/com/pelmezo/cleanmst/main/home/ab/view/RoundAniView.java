/*
 * Draws a stroked arc that grows clockwise from three o'clock to a full circle over 300 ms, in one
 * of three resource colours picked at random for each instance. start posts the ObjectAnimator,
 * which drives the anonymous AnimatorObject's setInterpolated. That setter stores progress and
 * posts a redraw, and onDraw turns progress into the sweep angle.
 */
package com.pelmezo.cleanmst.main.home.ab.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.AnimatorObject;

import java.util.Random;

public class RoundAniView extends View {
    /**
     * Filled once by the static block from the application's resources, so CleanApplication must
     * already hold its context when this class first loads.
     */
    public static final int COLORS[]=new int[3];
    public Paint paint;
    public float progress;
    public RectF arcRect;
    public final ObjectAnimator animator;
    public Random random = new Random();
    public int strokeDp=2; // 笔画的宽度(dp)

    static{
        Resources res= CleanApplication.getAppContext().getResources();
        COLORS[0]=res.getColor(R.color.boost_anim_color_random_1);
        COLORS[1]=res.getColor(R.color.boost_anim_color_random_2);
        COLORS[2]=res.getColor(R.color.boost_anim_color_random_3);
    }

    public RoundAniView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RoundAniView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getColor());
        paint.setStrokeWidth(toPx(strokeDp));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcRect=new RectF();
        // animatorObject is declared below, but field initializers run before this constructor
        // body, so it is already set here. The animator finds setInterpolated through the property
        // name "interpolated".
        animator = ObjectAnimator.ofFloat(animatorObject, "interpolated", 0.0F, 1.0F);
        animator.setDuration(300L);
    }

    public AnimatorObject animatorObject=new AnimatorObject() {
        public void setInterpolated(float interpolatedTime) {
            progress=interpolatedTime;
            postInvalidate();
        }
    };

    private int getColor(){
        return COLORS[getRandomInt()];
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke= toPx(strokeDp);
        // Inset by a full stroke width on each side, so the stroke, which is centred on the oval
        // edge, stays inside the view.
        arcRect.left=stroke;
        arcRect.top=stroke;
        arcRect.right = getWidth() - stroke;
        arcRect.bottom = getHeight() - stroke;
        // progress 0.5 gives a 180-degree sweep. Once the full circle has been drawn at exactly
        // 1.0, progress resets, so later redraws show nothing until the animator runs again.
        canvas.drawArc(arcRect, 0, (int)(progress*360), false, paint);
        if(progress==1.0F)
            progress=0.0F;

    }

    public final int toPx(int sp) {
        Context ctx = getContext();
        float d = ctx.getResources().getDisplayMetrics().density;
        // Rounded density scaling: 2 at density 3.0 gives 6.5, truncated to 6.
        return (int) (sp * d + 0.5F);
    }


    public void start(){
        if(!animator.isRunning()) {
            // Posting defers animator.start to the view's UI message queue.
            post(new Runnable() {
                @Override
                public void run() {
                    animator.start();
                }
            });
        }
    }

    public int getRandomInt(){
        return random.nextInt(3);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so its setter no longer posts redraws for a detached view.
        animator.cancel();
    }
}
