/*
 * Stateless geometry helpers, plus a shared Random seeded with the current time.
 */
package app.storage2;

import java.util.Random;

public class MathUtils {

    public static final Random random = new Random(System.currentTimeMillis());

    /**
     * One coordinate of a cubic Bezier curve: t = 0 gives start, t = 1 gives end, and t = 0.5
     * gives (start + 3·control1 + 3·control2 + end) / 8.
     */
    public static double bezierPoint(double t, double start, double control1, double control2, double end) {
        return start * (1.0d - t) * (1.0d - t) * (1.0d - t) + ((3.0d * control1) * t * (1.0d - t) * (1.0d - t)) + (((3.0d * control2) * t * t) * (1.0d - t)) + (end * t * t * t);
    }

    public static double distance(double startX, double startY, double endX, double endY) {
        return Math.sqrt(Math.pow(endX - startX, 2.0d) + Math.pow(endY - startY, 2.0d));
    }

    /**
     * Returns {slope, intercept} of the line y = a·x + b through both points. Equal x values
     * divide by zero and give an infinite or NaN slope, because double division does not throw.
     */
    public static double[] lineEquation(double x1, double y1, double x2, double y2) {
        double a = (y1 - y2) / (x1 - x2);
        return new double[]{a, y1 - (a * x1)};
    }
}
