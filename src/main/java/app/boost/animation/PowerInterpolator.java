/*
 * Symmetric power ease: with exponent 10 the curve uses power 20, so input 0.1 already gives about
 * 0.494 and input 0.9 only about 0.506.
 */
package app.boost.animation;

import android.view.animation.Interpolator;

public class PowerInterpolator implements Interpolator {
	public float exponent = 1f;

	public PowerInterpolator(float exponent) {
		this.exponent = exponent;
	}

	@Override
	public float getInterpolation(float input) {
		return input < 0.5D ?
				(float)(1.0D - Math.pow(1.0f - input * 2f, exponent * 2f)) / 2f :
				(float) Math.pow((input - 0.5D) * 2D, exponent * 2f) / 2f + 0.5f;
	}
}
