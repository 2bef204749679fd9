// Stand-in for android-gif-drawable's GifDrawable (not served): plays the GIF with the platform's ImageDecoder.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Build;

import java.io.IOException;

public class GifDrawable extends DrawableWrapper {
    public GifDrawable(Resources res, int id) throws IOException {
        super(decode(res, id));
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    private static Drawable decode(Resources res, int id) throws IOException {
        if (Build.VERSION.SDK_INT < 28) {
            throw new IOException("no GIF decoder before API 28");
        }
        try {
            return ImageDecoder.decodeDrawable(ImageDecoder.createSource(res, id));
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    /** The animation then plays once, and the listener hears when that loop ends. */
    public void addAnimationListener(final AnimationListener listener) {
        if (!(getDrawable() instanceof AnimatedImageDrawable)) {
            return;
        }
        AnimatedImageDrawable gif = (AnimatedImageDrawable) getDrawable();
        gif.setRepeatCount(0);
        gif.registerAnimationCallback(new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                listener.onAnimationCompleted(1);
            }
        });
        gif.start();
    }
}
