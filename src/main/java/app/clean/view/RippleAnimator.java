/*
 * A scene layer that repeatedly flies one translucent circle or square of random size, colour,
 * rotation, delay and duration. onSizeChanged cancels any running flight and starts a new one.
 * Each finished flight starts the next unless stopped is set. draw samples the current
 * AnimationSet at the frame time and scales the shape by the sampled alpha, so the shape shrinks
 * as it fades.
 */
package app.clean.view;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import app.anim.scene.AnimScene;
import app.anim.scene.AnimatedLayer;
import app.storage2.DensityUtils;

import com.pelmezo.cleanmst.R;

import java.util.Random;

public class RippleAnimator extends AnimatedLayer
{

	/**
	 * SIZES holds four dp-based radii and DURATIONS holds three millisecond lengths. The
	 * nextInt(4) and nextInt(3) calls in startFlight match these lengths.
	 */
	public static final int SIZES[];
	public static final int DURATIONS[];
	public Paint paint;
	public RectF rect;
	public Shader shader;
	public AnimationSet animation;
	public int radius;
	public int color1;
	public int color2;
	public boolean stopped;
	public boolean circular;
	public boolean useFirstColor;
	public Random random;
	public PointF center;
	public PointF endPoint;
	/**
	 * This one object is reused: each frame refills it from the animation.
	 */
	public Transformation flightTransformation;

	public RippleAnimator(AnimScene animScene)
	{
		super(animScene);
		flightTransformation = new Transformation();
		radius = 0;
		stopped = false;
		circular = true;
		useFirstColor = false;
		random = new Random();
		center = new PointF();
		endPoint = new PointF();
		paint = new Paint();
		paint.setAntiAlias(true);
		rect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
		shader = new LinearGradient(0.0F, 0.0F, 0.0F, 0.0F, -1, -1, android.graphics.Shader.TileMode.CLAMP);
		color1 = animScene.getResources().getColor(R.color.clean_anim_circle_color_1);
		color2 = animScene.getResources().getColor(R.color.clean_anim_circle_color_2);
	}

	@Override
	public void draw(Canvas canvas, int i, int j, long l, long l1)
	{
		// Nothing is drawn until onSizeChanged creates the first flight.
		if (animation == null)
		{
			return;
		}
		animation.getTransformation(l, flightTransformation);
		if (animation.hasStarted())
		{
			canvas.save();
			float f = flightTransformation.getAlpha();
			// An alpha falling from about 0.95 maps to paint alpha from about 242 down to 0.
			paint.setAlpha((int)(255F * f));
			canvas.concat(flightTransformation.getMatrix());
			if (useFirstColor)
			{
				// Both gradient stops use the same colour, so the shader paints a solid colour.
				shader = new LinearGradient(radius, (float) (radius - (double)(radius * f)), radius, (float) (radius + (double)(radius * f)), color1, color1, android.graphics.Shader.TileMode.CLAMP);
			} else
			{
				shader = new LinearGradient(radius, (float) (radius - (double)(radius * f)), radius, ((float) ((double)radius + (double)(radius * f))), color2, color2, android.graphics.Shader.TileMode.CLAMP);
			}
			paint.setShader(shader);
			if (circular)
			{
				// The circle is centred on (radius, radius), the middle of the 2·radius box passed
				// to initialize. For example, radius 300 and alpha 0.5 draw radius 150.
				canvas.drawCircle(radius, radius, (float) ((double)radius * (double)f), paint);
			} else
			{
				// This square has side 2·radius·f and is centred on the same point as the circle.
				rect.set((float) ((double)radius - (double)((float)radius) * (double)f), (float) ((double)radius - (double)((float)radius) * (double)f), (float) ((double)radius + (double)((float)radius) * (double)f), (float) ((double)((float)radius) + (double)((float)radius) * (double)f));
				canvas.drawRoundRect(rect, 0.0F, 0.0F, paint);
			}
			canvas.restore();
		}
	}

	@Override
	public void onSizeChanged(int i, int j)
	{
		if (animation != null)
		{
			animation.cancel();
		}
		startFlight(i, j);
	}

	public void startFlight(final int width, final int height)
	{
		// The layer's width and height are stored as one point and passed to BezierFlyAnimation as
		// its start argument.
		center.set(width, height);
		circular = random.nextBoolean();
		useFirstColor = random.nextBoolean();
		radius = SIZES[random.nextInt(4)];
		// Pick a random off-screen target: left, right or top edge.
		switch (random.nextInt(4))
		{
			case 0:
				// Case 0 targets past the left edge and case 1 past the right. Cases 2 and 3 both
				// fall to the top edge, so the top is chosen half the time. Random.nextInt rejects
				// a zero bound, so height must be at least 4 and width at least 1.
				endPoint.set((float) ((double)(radius * -2) - 0.0D), (float) ((double)random.nextInt(height / 4) - (double)radius));
				break;
			case 1:
				endPoint.set((float) ((double)(width + radius * 2)), (float) ((double)random.nextInt(height / 4) - (double)radius));
				break;
			default:
				endPoint.set((float) ((double)random.nextInt(width) - (double)radius), (float) ((double)(radius * -2) - 0.0D));
				break;
		}
		// Passing true shares the AccelerateInterpolator with the rotation and the Bezier flight.
		animation = new AnimationSet(true);
		// The rotation spans 0–350 degrees in steps of 10, about the shape's centre.
		RotateAnimation rotateanimation = new RotateAnimation(0.0F, random.nextInt(36) * 10, 1, 0.5F, 1, 0.5F);
		// By the Bezier code, the path begins at endPoint and ends at (width/2 − radius,
		// 3·height/4 − radius). The shape therefore moves from off screen toward (width/2,
		// 3·height/4).
		BezierFlyAnimation bezierflyanimation = new BezierFlyAnimation(center, endPoint, radius);
		animation.addAnimation(rotateanimation);
		animation.addAnimation(bezierflyanimation);
		animation.setDuration(DURATIONS[random.nextInt(3)]);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new android.view.animation.Animation.AnimationListener()
		{
			public void onAnimationEnd(Animation animation1)
			{
				// The next flight reuses the width and height captured by this call.
				if (!stopped)
				{
					startFlight(width, height);
				}
			}

			public void onAnimationRepeat(Animation animation1)
			{
			}

			public void onAnimationStart(Animation animation1)
			{
			}
		});
		// The delay is 0 to 1050 ms in steps of 150 ms.
		animation.setStartOffset(random.nextInt(8) * 150);
		// Initializing with the shape's 2·radius box resolves the rotate pivot to (radius,
		// radius).
		animation.initialize(radius * 2, radius * 2, width, height);
		// Clearing stops the previous flight's matrix and alpha from carrying into the new one.
		flightTransformation.clear();
		setIsVisible(true);
	}

	static
	{
		SIZES = (new int[] {
				DensityUtils.dpToPx(90F), DensityUtils.dpToPx(100F), DensityUtils.dpToPx(110F), DensityUtils.dpToPx(120F)
		});
		DURATIONS = (new int[] {
				1300, 1500, 1700
		});
	}
}
