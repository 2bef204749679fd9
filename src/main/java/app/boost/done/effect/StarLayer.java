/*
 * A star bitmap flies in from past the right edge toward a point left of centre while spinning six
 * full turns. launch sets a random size, a start point based on index, and an end point along a
 * fixed reference slope; it must run before draw. draw samples both animations without a
 * Transformation and applies their x, y and angle directly to the canvas.
 */
package app.boost.done.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.pelmezo.cleanmst.R;

import java.util.Random;

import app.anim.scene.AnimScene;
import app.anim.scene.AnimatedLayer;
import app.anim.scene.CubicBezierInterpolator;
import app.anim.scene.PositionAnimation;
import app.anim.scene.RotationAnimation;
import app.storage2.MathUtils;
import app.util.AppUtils;

public class StarLayer extends AnimatedLayer {

    public Bitmap starBitmap;
    public Paint paint;

    /**
     * launch sets it to 0.4, 0.6 or 0.8.
     */
    public float scale = 1.0f;

    public PositionAnimation flightAnim;
    public RotationAnimation rotateAnim;

    public final PointF startPoint = new PointF();
    public final PointF endPoint = new PointF();

    public StarLayer(AnimScene context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(210);
    }

    @Override
    public void draw(Canvas canvas, int canvasWidth, int canvasHeight, long drawingTime, long deltaTimeFromLast) {
        // Passing null relies on these animations exposing their state through x, y and angle.
        flightAnim.getTransformation(drawingTime, null);
        rotateAnim.getTransformation(drawingTime, null);

        canvas.save();
        // Translation comes first, so the rotation pivots on the bitmap centre in the moved frame.
        canvas.translate(flightAnim.x, flightAnim.y);
        canvas.rotate(rotateAnim.angle,
                bounds.width() / 2.0f,
                bounds.height() / 2.0f);
        canvas.drawBitmap(starBitmap, null, bounds, paint);
        canvas.restore();
    }

    public void launch(Random random, int width, int height, int index) {
        // The bitmap is decoded once and reused on later launches.
        if (starBitmap == null) {
            starBitmap = BitmapFactory.decodeResource(scene.getResources(),
                    R.drawable.boost_anim_done_star);
        }

        scale = 0.4f + random.nextInt(3) * 0.2f;

        bounds.set(0, 0, starBitmap.getWidth() * scale, starBitmap.getHeight() * scale);
        // The code uses equation[0] as a slope; a line through (0,560) and (600,360) has slope
        // -200/600, about -0.33.
        double[] equation = MathUtils.lineEquation(0.0, 560.0, 600.0, 360.0);

        // Starts one scaled star width past the right edge; each step of index moves the start
        // down by one star height.
        startPoint.x = width + bounds.width();
        startPoint.y = AppUtils.scaleTo1920(160, height) + bounds.height() * index;

        // Index 2 skips that stacking and starts at scaleTo1920 applied to 400.
        if (index == 2) {
            startPoint.y = AppUtils.scaleTo1920(400, height);
        }
        // the end point lies on a line through the start point with the slope of the reference line
        double intercept = startPoint.y - startPoint.x * equation[0];
        // The end x moves 60 reference pixels left per index; index 1 on a 1080-wide view gives
        // 540.
        endPoint.x = (int) ((600 - index * 60) * 1.0f * width / 1080);

        // Keeping the slope makes every star travel parallel to the reference line.
        endPoint.y = (float) (equation[0] * endPoint.x + intercept);

        flightAnim = new PositionAnimation(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
        // Durations are 5000, 5200 and 5400 ms for index 0, 1 and 2. The rotation uses the same
        // length and interpolator, so the spin slows down along with the flight.
        long duration = 5000 + 200 * index;
        flightAnim.setDuration(duration);
        flightAnim.setInterpolator(new CubicBezierInterpolator(0.0f, 1.18f, 0.08f, 0.88f));
        flightAnim.reset();
        flightAnim.start();

        // dir picks either spin direction with equal odds; 360 times 6 is 2160 degrees, six turns.
        int dir = random.nextInt(2) == 0 ? 1 : -1;
        float spinSpeed = 360 * 6;
        rotateAnim = new RotationAnimation(bounds.width() / 2.0f, bounds.height() / 2.0f,
                spinSpeed * dir);
        rotateAnim.setDuration(duration);
        rotateAnim.setInterpolator(new CubicBezierInterpolator(0.0f, 1.18f, 0.08f, 0.88f));
        rotateAnim.reset();
        rotateAnim.start();
    }
}
