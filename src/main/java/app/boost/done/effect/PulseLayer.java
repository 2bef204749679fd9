/*
 * Draws a white circle that shrinks from a radius of 60% of the canvas height down to nothing
 * while its opacity rises to 10%. It repeats every 1.5 s without end. Layers given a higher index
 * start 300 ms later for each step of index. The animation is created on the first onSizeChanged
 * only; until then draw paints nothing.
 */
package app.boost.done.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import app.anim.scene.AnimScene;
import app.anim.scene.AnimatedLayer;
import app.util.AppUtils;

public class PulseLayer extends AnimatedLayer {

    public Paint paint;

    public int index = 0;

    public AlphaAnimation fadeAnimation;

    public PulseLayer(AnimScene context, int index) {
        super(context);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);

        this.index = index;
    }

    @Override
    public void draw(Canvas canvas, int canvasWidth, int canvasHeight, long drawingTime, long deltaTimeFromLast) {
        if (fadeAnimation != null) {
            fadeAnimation.getTransformation(drawingTime, transformation);
            float alphaValue = transformation.getAlpha();
            // An alpha near 1 means the largest circle with a paint alpha near zero, so that frame
            // is skipped.
            if (alphaValue < 0.999f) {
                // For example, an animation alpha of 0.5 gives a paint alpha of (int)(0.05*255)=12
                // and, on a 1920-tall canvas, a radius of 576.
                float value = 0.1f * (1.0f - alphaValue);

                paint.setAlpha((int) (value * 255));

                float radius = canvasHeight * 1.2f / 2 * alphaValue;
                int y = AppUtils.scaleTo1920(800, canvasHeight);
                canvas.drawCircle(canvasWidth / 2, y, radius, paint);
            }
        }
    }

    public boolean started = false;

    @Override
    public void onSizeChanged(int width, int height) {
        // The started flag keeps later size changes from rebuilding and restarting the pulse.
        if (!started) {
            fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeAnimation.setDuration(1500);
            fadeAnimation.setInterpolator(new DecelerateInterpolator());
            fadeAnimation.setRepeatCount(AlphaAnimation.INFINITE);
            // Index 0, 1 and 2 start after 0, 300 and 600 ms.
            fadeAnimation.setStartOffset(index * 300);
            fadeAnimation.initialize(width, height, width, height);
            started = true;
        }
    }
}
