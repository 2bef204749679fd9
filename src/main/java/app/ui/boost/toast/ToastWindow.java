/*
 * Puts a view on screen as an overlay window through WindowManager and takes it down after a set
 * duration. The constructor fills layoutParams for a full-width, bottom-centred, translucent
 * window 180 dp tall, and callers set view, duration and the animation fields before show. show
 * first removes any attached view, falls back to a blank framed TextView, adds the window and
 * posts hideTask after duration. hide and that task both detach the view and cancel the task. A
 * callback, when set, must be an AdToastCallback, through which show finishes the host activity.
 */
package app.ui.boost.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.storage2.DensityUtils;
import app.storage2.StorageUtil;

import com.pelmezo.cleanmst.ui.shortcut.ShortcutBoostAniActivity;

public class ToastWindow {
    public WindowManager windowManager;

    /**
     * Milliseconds from show to the automatic hide; 0 posts hideTask with no delay.
     */
    public int duration = 0;
    /**
     * Created lazily after the first successful addView, on the thread calling show.
     */
    public android.os.Handler handler;
    public Context context;
    public View view;
    public android.view.WindowManager.LayoutParams layoutParams;
    /**
     * Copied into layoutParams only in the constructor; later changes need
     * layoutParams.windowAnimations set as well.
     */
    public int animation = android.R.style.Animation_Toast;
    /**
     * Field initialisers run before the constructor body, so the constructor's updateHeight sees
     * true and uses 180 dp.
     */
    public boolean compactHeight = true;
    public ToastCallback callback;

    public ToastWindow(Context context) {
        this.context = context;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new android.view.WindowManager.LayoutParams();
        layoutParams.alpha = 1f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        updateHeight();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = StorageUtil.getOverlayWindowType();
        layoutParams.windowAnimations = animation;
    }

    public void removeView() {
        // Only a view attached by an earlier show is removed; handler is non-null then because
        // show creates it right after a successful addView.
        if (view != null && view.getParent() != null) {
            windowManager.removeView(view);
            handler.removeCallbacks(hideTask);
            if (callback != null) {
                // A callback of any other type would throw ClassCastException here.
                BoostAdToastController.ToastHost host = ((BoostAdToastController.AdToastCallback) callback).controller.host;
                if (host != null) {
                    ShortcutBoostAniActivity activity = (ShortcutBoostAniActivity) host;
                }
            }
        }
    }

    public void show() {
        // Removing first keeps a second show from adding the same view twice and cancels the
        // earlier hide timer.
        removeView();

        if (view == null) {
            //creating a default view
            TextView tv = new TextView(context);
            tv.setText("");

            tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tv.setFocusable(false);
            tv.setClickable(false);
            tv.setFocusableInTouchMode(false);
            tv.setTextColor(Color.WHITE);
            tv.setBackground(context.getResources().getDrawable(android.R.drawable.toast_frame));
            view = tv;
        }
        // If addView throws, the exception is only printed: nothing is shown, no hide is scheduled
        // and the host is not finished.
        try {
            windowManager.addView(view, layoutParams);
            if (handler == null) {
                handler = new android.os.Handler();
            }
            // Each show leaves one pending hideTask, because the earlier one was cancelled in
            // removeView.
            handler.postDelayed(hideTask, duration);
            if (callback != null) {
                BoostAdToastController.ToastHost host = ((BoostAdToastController.AdToastCallback) callback).controller.host;
                if (host != null) {
                    ((ShortcutBoostAniActivity) host).finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hide() {
        removeView();
        if (handler != null) {
            handler.removeCallbacks(hideTask);
        }
    }

    /**
     * true gives 180 dp converted to pixels, false fills the parent; the new height takes effect
     * at the next addView, where layoutParams is read.
     */
    public final void updateHeight() {
        if (compactHeight) {
            layoutParams.height = DensityUtils.dpToPx(180f);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    public final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            ToastWindow.this.hide();
        }
    };

    public static interface ToastCallback {
    }
}
