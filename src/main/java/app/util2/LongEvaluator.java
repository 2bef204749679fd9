/*
 * Animation evaluator that interpolates between two Number values as a long.
 */
package app.util2;

import android.animation.TypeEvaluator;

public class LongEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Number startNumber  = ((Number) startValue);
        Number endNumber    = ((Number) endValue);
        long start          = startNumber.longValue();
        long end            = endNumber.longValue();

        // The cast truncates toward zero: start 0, end 3, fraction 0.5 gives 1.5, which becomes 1.
        return (long) (start + fraction * (end - start));
    }
}
