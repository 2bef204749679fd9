/*
 * Paints a full-screen gradient that fades in from transparent to opaque over 800 ms.
 * onSizeChanged builds the rectangle, paint, shader and animation, so it must run before draw.
 * Each draw samples the animation's alpha and paints the rectangle with it. When the fade ends it
 * posts AnimFinishedEvent and sets finished, which BoostAnimGroup reads.
 */
package app.boost.done.anim;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.animation.Animation;
import android.content.res.Resources;

import app.anim.scene.AlphaFadeAnimation;
import app.anim.scene.AnimScene;
import app.anim.scene.AnimatedLayer;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

public class RippleLayer extends AnimatedLayer {

    public Rect bounds2;
    public Paint paint;
    public boolean finished;
    public AlphaFadeAnimation animation;

    public RippleLayer(AnimScene context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas, int canvasWidth, int canvasHeight, long drawingTime, long deltaTimeFromLast) {
        // Sampling with the frame time moves the animation forward and can trigger the end
        // listener below.
        animation.getTransformation(drawingTime, transformation);
        canvas.save();
        // Alpha from 0 to 1 maps to 0 to 255, for example 0.5 gives 127.
        paint.setAlpha((int) (animation.currentAlpha * 255));
        canvas.drawRect(bounds2, paint);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // The rectangle reaches one view height above the view, twice its height down and five
        // widths across; 1080x1920 gives (0,-1920) to (5400,3840).
        bounds2 = new Rect(0, -height, width * 5, height * 2);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        Resources resources = scene.getResources();
        // Vertical gradient from the light color at the top edge to the background color at the
        // bottom; CLAMP carries the end colors beyond both edges.
        Shader shader = new LinearGradient(width / 2, 0, width / 2, height,
                resources.getColor(R.color.finish_page_color_light),
                resources.getColor(R.color.finish_page_bg_color),
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        animation = new AlphaFadeAnimation(0.0f, 1.0f);
        animation.setDuration(800);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimFinishedEvent event = new AnimFinishedEvent();
                CleanApplication.eventBus.post(event);
                finished = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Logger.log("anim", "onAnimationRepeat");
            }
        });
        // The animation is sized to the rectangle, with the view as parent.
        animation.initialize(bounds2.width(), bounds2.height(), width, height);
    }
}
