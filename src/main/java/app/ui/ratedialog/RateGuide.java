/*
 * Short-lived overlay that plays a rating-guide GIF on top of other apps and removes itself when
 * done. The inner window inflates the layout and loads the GIF. When playback completes,
 * RateGuideAnimationListener removes the view; if the GIF cannot be decoded, a static image is
 * shown and RateGuideHideTask removes it after four seconds. shown guards against adding or
 * removing the view twice.
 */
package app.ui.ratedialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelmezo.cleanmst.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RateGuide {
	public Context context;

	public String source;
	public RateGuideWindow window;

	public RateGuide(Context context) {
		this.context = context;
		this.window = new RateGuideWindow();
	}

	public class RateGuideWindow {

		// the owning guide, read by the hide callbacks
		public final RateGuide guide = RateGuide.this;
		/**
		 * In the shown code, this is true only between addView and removeView.
		 */
		public boolean shown = false;
        public View  view;
        public ImageView gifView;
        public LayoutInflater inflater = LayoutInflater.from(context);
        public WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        /**
         * Toast-type overlay, full width and content height, that takes no focus and lets touches
         * outside it reach other windows.
         */
        public WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams( WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_TOAST,   WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |   WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.RGBA_8888);

		public RateGuideWindow() {
			view = inflater.inflate(R.layout.rate_gp_anim, null);
			view.setFocusableInTouchMode(true);
			gifView = (GifImageView) view.findViewById(R.id.gp_rate_guide_gif_view);

			try {
                GifDrawable gif = new GifDrawable(context.getResources(), R.drawable.gp_guide_rate_gif);
                gif.addAnimationListener(new RateGuideAnimationListener(this));
                gifView.setImageDrawable(gif);
            } catch (final IOException ntf) {
                gifView.setImageResource(R.drawable.gp_guide_rate_gif);
                // Without the GIF there is no completion callback, so a 4000 ms timer hides the
                // window instead.
                gifView.postDelayed(new RateGuideHideTask(this), 4L * 1000);
                ntf.printStackTrace();
            }
		}

	}
}
