/*
 * Draws a rocket bitmap flying over 3 s from off screen on the left to a point near the upper
 * middle. A half-transparent white trail runs from the fixed start point to just behind the
 * rocket. onSizeChanged builds the flight and a repeating rotation from the view size and starts
 * both, so it must run before draw. draw samples the combined set once per frame, using both its
 * matrix and the flight's current x and y.
 */
package app.boost.done.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.pelmezo.cleanmst.R;

import app.anim.scene.AnimScene;
import app.anim.scene.AnimatedLayer;
import app.anim.scene.CubicBezierInterpolator;
import app.anim.scene.PositionAnimation;
import app.anim.scene.RotationAnimation;
import app.anim.scene.SceneListenerMarker;
import app.storage2.MathUtils;
import app.util.AppUtils;

public class RocketLayer extends AnimatedLayer {

    public Bitmap rocketBitmap;
    public Paint linePaint;
    public Paint bitmapPaint;

    public PositionAnimation flightAnim;
    public RotationAnimation rotateAnim;
    public AnimationSet animSet;
    public SceneListenerMarker listener;

    public final PointF startPoint = new PointF();
    public final PointF endPoint = new PointF();

    public RocketLayer(AnimScene context) {
        super(context);

        linePaint = new Paint();
        // An alpha byte of 0x80 draws the trail white at about half opacity.
        linePaint.setColor(0x80FFFFFF);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2.0f);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG);
        bitmapPaint.setAlpha(210);

        rocketBitmap = BitmapFactory.decodeResource(scene.getResources(),
                R.drawable.boost_anim_done_rocket);
        // Bounds match the bitmap's pixel size and feed the rotation pivot and the trail offset.
        bounds.set(0, 0, rocketBitmap.getWidth(), rocketBitmap.getHeight());
    }

    @Override
    public void draw(Canvas canvas, int canvasWidth, int canvasHeight, long drawingTime, long deltaTimeFromLast) {
        animSet.getTransformation(drawingTime, transformation);

        canvas.save();
        // The bitmap is drawn through the set's matrix, so rotation and position both apply.
        canvas.drawBitmap(rocketBitmap, transformation.getMatrix(), bitmapPaint);
        canvas.restore();

        canvas.save();
        // Lowers the trail by four fifths of the rocket height minus 8 px; a 100 px rocket gives
        // 72 px.
        canvas.translate(0, bounds.height() * 4.0f / 5 - 8);
        // The trail ends 20 px left of the flight's current x, behind the rocket.
        canvas.drawLine(startPoint.x, startPoint.y, flightAnim.x - 20,
                flightAnim.y, linePaint);

        canvas.restore();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Starts two bitmap widths left of the screen, at a height from scaleTo1920 applied to
        // 725.
        startPoint.set(-rocketBitmap.getWidth() * 2, AppUtils.scaleTo1920(725, height));

        // x is 600/1080 of the width, so 600 on a 1080-wide view.
        int x = (int) (width * 600 * 1.0f / 1080);
        int y = AppUtils.scaleTo1920(380, height);
        endPoint.set(x, y);

        flightAnim = new PositionAnimation(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
        flightAnim.setDuration(3000);
        flightAnim.setInterpolator(new CubicBezierInterpolator(0.0f, 1.18f, 0.08f, 0.88f));
        flightAnim.reset();
        flightAnim.start();

        // tilt the rocket along its flight path
        double degree = 43.0 - Math.toDegrees(Math.asin(-((double) endPoint.y - startPoint.y) /
                MathUtils.distance(startPoint.x, startPoint.y, endPoint.x, endPoint.y)));
        // Pivots on the bitmap centre and starts from the computed tilt angle; it restarts every
        // 1000 ms without end.
        rotateAnim = new RotationAnimation(bounds.width() / 2.0f, bounds.height() / 2.0f,
                (float) degree, 0.0f);
        rotateAnim.setDuration(1000);
        rotateAnim.setStartOffset(10);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.reset();
        rotateAnim.start();

        // The set groups both children, so one getTransformation call yields a combined matrix; it
        // is reset and started right away.
        animSet = new AnimationSet(false);
        animSet.addAnimation(rotateAnim);
        animSet.addAnimation(flightAnim);
        animSet.setStartOffset(10);
        animSet.setDuration(3000);
        animSet.reset();
        animSet.start();

        // Clearing makes sure no matrix from an earlier size is drawn before the first sample.
        transformation.clear();
    }
}
