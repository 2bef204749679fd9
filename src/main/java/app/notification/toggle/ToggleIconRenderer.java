/*
 * Draws a usage indicator into one reused 24dp bitmap: a ring swept in proportion to a 0–1 value,
 * with the rounded percentage centred inside it. Each FloatHolder event from the event bus
 * triggers a redraw. The result goes to an IconHost, which stores it and refreshes its icon. If
 * drawing fails, the boost drawable resource is sent instead.
 */
package app.notification.toggle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;

import app.model.flags.FloatHolder;
import app.storage2.DensityUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

public class ToggleIconRenderer {

    /**
     * The same bitmap and canvas are redrawn on every event, so the host always receives the same
     * Bitmap instance.
     */
    public Bitmap bitmap = null;
    public Canvas canvas = null;
    public int size = 0;
    public Paint strokePaint = null;
    public Paint textPaint = null;
    public RectF arcBounds = null;

    public IconHost host = null;
    public Context context = null;

    public ToggleIconRenderer(Context context, IconHost iconHost) {
        this.context = context;
        this.host = iconHost;
        float density = DensityUtils.density;
        // At density 3.0 the bitmap is 72 px square, with a 6 px stroke and 30 px text.
        size = (int) (24 * density);
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        float strokeWidth = density * 2;

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(0xCC999999);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(density * 10);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(0xCC999999);

        // The arc box is inset by the stroke width so the stroke stays inside the bitmap; at
        // density 3.0 it spans from 6 to 66 px.
        arcBounds = new RectF(strokeWidth, strokeWidth, size - strokeWidth, size - strokeWidth);

        // The renderer registers itself, so the bus calls onEventMainThread with each FloatHolder
        // it posts.
        CleanApplication.eventBus.register(this);
    }

    public Bitmap renderIcon(float value) {
        // For value 0.8 the percent is 80 and the sweep is 288 degrees, starting at 12 o'clock
        // because the start angle is -90.
        int percent = Math.round(value * 100);

        int sweepAngle = (int) (360 * value);

        // Values of 75 percent and up draw in orange; anything lower is drawn in translucent grey.
        if (percent >= 75) {
            strokePaint.setColor(0xFFFC9551);
            textPaint.setColor(0xFFFC9551);
        } else {
            strokePaint.setColor(0xCC999999);
            textPaint.setColor(0xCC999999);
        }
        // The reused bitmap must be cleared first, or the previous ring and digits would show
        // through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawArc(arcBounds, -90, sweepAngle, false, strokePaint);

        String text = String.valueOf(percent);

        int textWidth = (int) textPaint.measureText(text);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Centres the text vertically: half the text height plus half the bitmap size, minus the
        // font's bottom extent.
        float baseline = (fontMetrics.descent - fontMetrics.ascent) * 0.5f
                + size * 0.5f - fontMetrics.bottom;
        canvas.drawText(text, (size - textWidth) / 2, baseline, textPaint);
        return bitmap;
    }

    public void onEventMainThread(FloatHolder event) {
        Bitmap bitmap = null;
        try {
            bitmap = renderIcon(event.value);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable
                    .notification_toggle_boost);
        }

        if (host != null) {
            host.setBackgroundBitmap(bitmap);
            host.refreshIcon();
        }
    }

    public interface IconHost {

        void setBackgroundBitmap(Bitmap bitmap);

        void refreshIcon();
    }
}
