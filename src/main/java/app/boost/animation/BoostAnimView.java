/*
 * Draws a staged boost animation, one frame per draw call. A circle grows while its colour blends
 * away from white, an element image shrinks and fades, a rocket crosses the circle with two streak
 * lines while the circle changes colour twice, and the circle then shrinks back to white. Each
 * stage starts its ValueAnimator when first needed. The animator listeners write progress fields
 * that the next draw reads, and a stage advances only when its field holds the exact end value.
 * The final stage draws nothing and hands off to the hosting activity.
 */
package app.boost.animation;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.ui.shortcut.ShortcutBoostAniActivity;

import app.anim.scene.AnimScene;
import app.anim.scene.LayerGroup;
import app.stats.Analytics;
import app.cpu.temp.CpuTempUtils;

import java.util.Random;

public class BoostAnimView extends LayerGroup {

	/**
	 * Set on the first draw, when the canvas size is known; every paint, bitmap and animator built
	 * below stays null until that first frame.
	 */
	public boolean started;
	public AnimScene host;
	public int originY;
	public int originX;
	public Bitmap snapshotBitmap;
	public Bitmap elementBitmap;
	public Bitmap scaledBitmap;
	public Bitmap rocketBitmap;
	public RectF bounds = new RectF();
	public Paint circlePaint;
	public Paint bitmapPaint;
	public Matrix elementMatrix;
	public Paint rocketPaint;
	public Paint linePaint;

	public class LineState {
		public float scale;
		public int size;
		public int strokeWidth;
	}

	public LineState lineA = new LineState();
	public LineState lineB = new LineState();

	public BoostListener listener;
	public ArgbEvaluator colorEvaluator = new ArgbEvaluator();
	public ValueAnimator expandAnimator;
	public Float expandProgress = 0f;
	public ValueAnimator alphaAnimator;
	public Integer alpha = 0xff;
	public ValueAnimator flightAnimator;
	public Float rocketProgress = 0f;
	public Random random;
	public ValueAnimator lineAAnimator = ValueAnimator.ofFloat(0f, 1f);
	public Float lineAProgress = 0f;
	public ValueAnimator lineBAnimator = ValueAnimator.ofFloat(0f, 1f);
	public Float lineBProgress = 0f;
	public ValueAnimator fadeAnimator;
	public float endScale = 1.05f;
	/**
	 * Starts at endScale so stage 5 shrinks the circle from the size stage 1 left it at.
	 */
	public Float circleScale = endScale;
	public Paint maskPaint;
	public int boostLength;

	// Animation stage: 1 expand circle, 2 shrink element, 3 rocket flight, 5 shrink circle, 6 finished
	public int stage = 1;

	/**
	 * paddingLeft and paddingTop are dimension resource ids resolved to pixels; originX is
	 * replaced on the first draw by a horizontal centring value.
	 */
	public BoostAnimView(AnimScene p, int paddingLeft, int paddingTop, float endScale) {
		super(p);
		this.host = p;
		boostLength = (int) host.getResources().getDimension(R.dimen.shortcut_boost_length);
		originX = (int) host.getResources().getDimension(paddingLeft);
		originY = (int) host.getResources().getDimension(paddingTop);
		this.endScale = endScale;
	}

	@Override
	public void draw(Canvas canvas, int w, int h, long time, long timeSpan) {
		super.draw(canvas, w, h, time, timeSpan);
		if (!started) {
			started = true;
			// Centres the square horizontally, e.g. w 1080 and boostLength 600 give originX 240.
			originX = (w - boostLength) / 2;

			circlePaint = new Paint();
			circlePaint.setStyle(Paint.Style.FILL);
			circlePaint.setAntiAlias(true);
			circlePaint.setColor(0xffffffff);

			expandAnimator = ValueAnimator.ofFloat(1f, endScale);
			expandAnimator.setDuration(200);
			expandAnimator.setInterpolator(new DecelerateInterpolator());
			expandAnimator.addUpdateListener(new ColorUpdateListener(this));

			bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);

			elementBitmap = BitmapFactory.decodeResource(host.getResources(), R.drawable.shortcut_boost_element);
			elementMatrix = new Matrix();
			elementMatrix.postTranslate(originX, originY);

			alphaAnimator = ValueAnimator.ofInt(255, 0);
			alphaAnimator.setDuration(200);
			alphaAnimator.setInterpolator(new AccelerateInterpolator());
			alphaAnimator.addUpdateListener(new AlphaUpdateListener(this));

			random = new Random();

			rocketBitmap = BitmapFactory.decodeResource(host.getResources(), R.drawable.shortcut_boost_rocket);
			rocketPaint = new Paint();
			rocketPaint.setAntiAlias(true);

			flightAnimator = ValueAnimator.ofFloat(0f, 1f);
			flightAnimator.setDuration(5600);
			float exponent = 10f;
			flightAnimator.setInterpolator(new PowerInterpolator(exponent));
			flightAnimator.addListener(new AnimationEndListener(this));
			flightAnimator.addUpdateListener(new ColorFractionUpdateListener(this));

			linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setColor(0xffffffff);
			lineAAnimator.setDuration(220);
			// Runs once and then repeats 100 times; FirstRepeatListener picks a new random streak
			// on each repeat.
			lineAAnimator.setRepeatCount(100);
			lineAAnimator.addUpdateListener(new FloatUpdateListener(this));
			lineAAnimator.addListener(new FirstRepeatListener(this));

			lineBAnimator.setDuration(200);
			lineBAnimator.setRepeatCount(100);
			lineBAnimator.addUpdateListener(new SecondLineUpdateListener(this));
			lineBAnimator.addListener(new SecondRepeatListener(this));

			resetLineA();
			resetLineB();

			fadeAnimator = ValueAnimator.ofFloat(endScale, 1f);
			fadeAnimator.setDuration(200);
			fadeAnimator.setInterpolator(new DecelerateInterpolator());
			fadeAnimator.addUpdateListener(new ColorFadeUpdateListener(this));

			maskPaint = new Paint();
			maskPaint.setColor(0xff0000ff);
			maskPaint.setAntiAlias(true);
			// DST_IN keeps existing pixels only where the source is opaque, so drawing the circle
			// snapshot with this paint cuts away everything outside the circle.
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		}

		// The listener must be a ShortcutBoostAniActivity here. Its pendingFinish flag makes the
		// toast scheduling and the event run once, however many frames follow.
		if (CpuTempUtils.isSameLevel(stage, 6)) {
			ShortcutBoostAniActivity boostTaskActivity = (ShortcutBoostAniActivity) listener;
			if (!boostTaskActivity.pendingFinish) {
				boostTaskActivity.pendingFinish = true;
				boostTaskActivity.boostHelper.host = boostTaskActivity;
				boostTaskActivity.boostHelper.scheduleToast(boostTaskActivity.startTime);
				if (boostTaskActivity.fromKeyRequest) {
					Analytics.logEvent("key_toa_show", 2);
				} else {
					Analytics.logEvent("wig_toa_show");
				}
			}
			// Returning before canvas.save() keeps save and restore paired.
			return;
		}
		// Side of the drawing square: the shorter screen side minus both margins, capped at
		// boostLength. In portrait with w 1080 and originX 240, it is 600.
		int maxWidth = h > w ? w - originX * 2 : h - originY * 2;
		if (maxWidth >= boostLength) {
			maxWidth = boostLength;
		}

		canvas.save();

		if (CpuTempUtils.isSameLevel(stage, 5)) {
			// Float.equals needs the exact end value, which the animator reports on its last
			// frame; until then the frame keeps drawing the current scale.
			if (circleScale.equals(1f)) {
				stage = 6;
			} else {
				if (!fadeAnimator.isStarted()) {
					fadeAnimator.start();
				}
			}
			// Bounds run from maxWidth*(1-s) to maxWidth*s past the origin. With maxWidth 200 and
			// s 1.05 the circle spans -10 to 210; with s 1 it fills the square exactly.
			bounds.set(originX + maxWidth * (1 - circleScale), originY + maxWidth * (1 - circleScale), originX + maxWidth * circleScale, originY + maxWidth * circleScale);
		} else {
			if (CpuTempUtils.isSameLevel(stage, 1)) {
				if (expandProgress.equals(endScale)) {
					stage = 2;
				} else {
					if (!expandAnimator.isStarted()) {
						expandAnimator.start();
					}
				}
				// Built once on the first frame, which is in stage 1; the bitmap draw below runs
				// in every later stage and relies on it.
				if (scaledBitmap == null) {
					scaledBitmap = Bitmap.createScaledBitmap(elementBitmap, maxWidth, maxWidth, true);
				}
			}
			bounds.set(originX + maxWidth * (1 - expandProgress), originY + maxWidth * (1 - expandProgress), originX + maxWidth * expandProgress, originY + maxWidth * expandProgress);
		}
		canvas.drawOval(bounds, circlePaint);

		if (CpuTempUtils.isSameLevel(stage, 2)) {
			elementMatrix.reset();
			elementMatrix.postTranslate(originX, originY);
			// Scale falls from 1 at alpha 255 to 0.2 at alpha 0 (about 0.6 at 128), pivoting on
			// the square's centre.
			elementMatrix.postScale(0.2f + alpha / 255f * 0.8f, 0.2f + alpha / 255f * 0.8f, originX + maxWidth / 2, originY + maxWidth / 2);
			bitmapPaint.setAlpha(alpha);
			if (alpha.equals(0)) {
				stage = 3;
			} else {
				if (!alphaAnimator.isStarted()) {
					alphaAnimator.start();
				}
			}
		}
		canvas.drawBitmap(scaledBitmap, elementMatrix, bitmapPaint);

		if (CpuTempUtils.isSameLevel(stage, 3)) {

			if (rocketProgress.equals(1f)) {
				stage = 5;
			} else {
				if (!flightAnimator.isStarted()) {
					flightAnimator.start();
					lineAAnimator.start();
					lineBAnimator.start();

					// The snapshot holds only the circle at its fully expanded bounds and becomes
					// the clipping mask; if allocation fails, it stays null and nothing is
					// clipped.
					try {
						snapshotBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						Canvas dc = new Canvas(snapshotBitmap);
						dc.drawOval(bounds, circlePaint);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}

			// Line A moves from the top-right (progress 0: x maxWidth+size/2, y -size/2) to the
			// bottom-left. Dividing by scale stretches or pulls in that path relative to the
			// origin, and each segment runs size pixels down-left.
			float XA = (1f - lineAProgress) * (maxWidth + lineA.size) - lineA.size / 2;
			float YA = lineAProgress * (maxWidth + lineA.size) - lineA.size / 2;
			linePaint.setStrokeWidth(lineA.strokeWidth);
			canvas.drawLine(originX + XA / lineA.scale, originY + YA / lineA.scale, originX + XA / lineA.scale - lineA.size, originY + YA / lineA.scale + lineA.size, linePaint);

			float XB = (1f - lineBProgress) * (maxWidth + lineB.size) - lineB.size / 2;
			float YB = lineBProgress * (maxWidth + lineB.size) - lineB.size / 2;
			linePaint.setStrokeWidth(lineB.strokeWidth);
			canvas.drawLine(originX + XB / lineB.scale, originY + YB / lineB.scale, originX + XB / lineB.scale - lineB.size, originY + YB / lineB.scale + lineB.size, linePaint);

			int rWidth = rocketBitmap.getWidth();
			int rHeight = rocketBitmap.getHeight();
			// The rocket starts just off the bottom-left corner (x -width, y maxWidth) and ends
			// just past the top-right one (x maxWidth, y -height).
			float desX = rocketProgress * (maxWidth + rWidth) - rWidth;
			float desY = (1 - rocketProgress) * (maxWidth + rHeight) - rHeight;
			// small random jitter to make the rocket shake
			int shiftX = random.nextInt(7) - 3;
			// The same offset, -3 to 3, shifts both axes.
			canvas.drawBitmap(rocketBitmap, originX + desX + shiftX, originY + desY + shiftX, rocketPaint);
		}

		// clip everything drawn so far to the circle snapshot
		if (!CpuTempUtils.isSameLevel(stage, 1) && snapshotBitmap != null) {
			// The check admits stage 2 as well, but the snapshot exists only from stage 3 on, so
			// stage 2 frames are not clipped.
			canvas.drawBitmap(snapshotBitmap, 0f, 0f, maskPaint);
		}
		canvas.restore();
	}

	/**
	 * Gives the next A streak a stroke of 2 to 4 px, a scale of 0.0 to 1.9 in tenths, and a length
	 * of 40 to 79 px.
	 */
	public final void resetLineA() {
		Random random = new Random();
		lineA.strokeWidth = random.nextInt(3) + 2;
		lineA.scale = random.nextInt(20) / 10f;
		lineA.size = 40 + random.nextInt(40);
	}

	/**
	 * Same as resetLineA, but the scale range shifts to 0.3 to 2.2.
	 */
	public final void resetLineB() {
		Random random = new Random();
		lineB.strokeWidth = random.nextInt(3) + 2;
		lineB.scale = random.nextInt(20) / 10f + 0.3f;
		lineB.size = 40 + random.nextInt(40);
	}
}
