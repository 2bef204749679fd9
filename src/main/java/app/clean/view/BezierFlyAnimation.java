/*
 * An Animation that moves its target along a cubic Bezier curve and fades it out as progress runs
 * from 0 to 1. The constructor stores the y coordinates negated, and bezierValue negates them
 * back. It computes one axis per call, and applyTransformation calls it twice per frame for x and
 * y.
 */
package app.clean.view;

import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BezierFlyAnimation extends Animation
{

	public PointF startPoint;
	public PointF controlPoint1;
	public PointF controlPoint2;
	public PointF endPoint;

	/**
	 * The curve starts at the endpoint argument and ends at (startpoint.x/2 − rad,
	 * 3·startpoint.y/4 − rad). Both control points share that end x. For example, startpoint
	 * (400,800), endpoint (-200,100) and rad 50 give a curve from (-200,100) to (150,550).
	 */
	public BezierFlyAnimation(PointF startpoint, PointF endpoint, int rad)
	{
		startPoint = new PointF(endpoint.x, -endpoint.y);
		controlPoint1 = new PointF(startpoint.x / 2.0F - (float)rad, (-endpoint.y) + (float)rad);
		controlPoint2 = new PointF(startpoint.x / 2.0F - (float)rad, (-startpoint.y) / 2.0F + (float)rad);
		endPoint = new PointF(startpoint.x / 2.0F - (float)rad, ((-startpoint.y) * 3F) / 4F + (float)rad);
	}

	// Cubic Bezier coordinate at progress value; x when flag is set, otherwise y with its sign flipped.
	public float bezierValue(float value, boolean flag)
	{
		// The Bernstein weights are (1−t)³, 3t(1−t)², 3t²(1−t) and t³. At t=0 only startPoint
		// counts, and at t=1 only endPoint counts.
		double d;
		if (flag)
		{
			d = Math.pow(1.0F - value, 3D) * (double)startPoint.x + Math.pow(1.0F - value, 2D) * (double)(3F * value) * (double)controlPoint1.x + Math.pow(value, 2D) * 3D * (double)(1.0F - value) * (double)controlPoint2.x + Math.pow(value, 3D) * (double)endPoint.x;
		} else
		{
			d = Math.pow(1.0F - value, 3D) * (double)startPoint.y + Math.pow(1.0F - value, 2D) * (double)(3F * value) * (double)controlPoint1.y + Math.pow(value, 2D) * 3D * (double)(1.0F - value) * (double)controlPoint2.y + Math.pow(value, 3D) * (double)endPoint.y;
		}
		return flag ? (float)d : (float)d * -1.0F;
	}

	public void applyTransformation(float f, Transformation transformation)
	{
		super.applyTransformation(f, transformation);
		// setTranslate resets the matrix to a pure translation to the curve point for progress f.
		transformation.getMatrix().setTranslate(bezierValue(f, true), bezierValue(f, false));
		// Alpha falls linearly from about 0.95 at f=0 to 0 at f=1.
		transformation.setAlpha((float)((double)(1.0F - f) * 0.94999999999999996D));
	}

	public void initialize(int i, int j, int k, int l)
	{
		super.initialize(i, j, k, l);
	}
}
