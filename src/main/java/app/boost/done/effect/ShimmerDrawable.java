/*
 * A circle drawable the size of ParticleLayer.iconSize, filled with one of three colors picked at
 * random when it is built. setAlpha and setColorFilter pass straight to the paint, so
 * ParticleLayer's fade applies to it.
 */
package app.boost.done.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import app.storage2.MathUtils;

public class ShimmerDrawable extends Drawable {

    public Paint paint;

    public Shader whiteShader;
    public Shader darkShader;
    public Shader glowShader;

    public ShimmerDrawable() {
        paint = new Paint();
        paint.setAntiAlias(true);

        float iconSize = ParticleLayer.iconSize;

        // Start and end colors are equal, so each gradient paints a single flat color across the
        // icon height.
        whiteShader = new LinearGradient(iconSize / 2, 0,
                iconSize / 2, iconSize,
                Color.WHITE,
                Color.WHITE,
                Shader.TileMode.CLAMP);

        darkShader = new LinearGradient(iconSize / 2, 0,
                iconSize / 2, iconSize,
                0xff79f490,
                0xff79f490,
                Shader.TileMode.CLAMP);

        glowShader = new LinearGradient(iconSize / 2, 0,
                iconSize / 2, iconSize,
                0x99FFFFFF,
                0x99FFFFFF,
                Shader.TileMode.CLAMP);

        // one of the three shaders is picked at random
        int index = MathUtils.random.nextInt(3);
        if (index == 0) {
            paint.setShader(whiteShader);
        } else if (index == 1) {
            paint.setShader(darkShader);
        } else {
            paint.setShader(glowShader);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The circle is centred in the iconSize square and touches its edges; an 80 dp square
        // gives a 40 dp radius.
        float radius = ParticleLayer.iconSize / 2.0f;
        canvas.drawCircle(radius, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // UNKNOWN makes no opacity promise, since the chosen color and the alpha can be
        // translucent.
        return PixelFormat.UNKNOWN;
    }
}
