/*
 * Lights the camera flash as a torch by adding a 1x1 overlay SurfaceView through WindowManager.
 * When that view's surface is created, the inner view opens the camera, previews into the surface
 * and sets torch mode. turnOff resets the flash, releases the camera and removes the overlay. The
 * outer and inner classes share the camera, holder, previewView and torchOn fields. If the torch
 * cannot be lit, the view tears everything down and collapses the status bar.
 */
package app.notification.toggle;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class FlashlightController {

    public static FlashlightController instance;
    public Context context;
    public Camera camera;
    public SurfaceHolder holder;
    public boolean torchOn = false;

    public WindowManager windowManager;
    public FlashlightPreviewView previewView;
    public LayoutParams layoutParams;

    /**
     * The first context passed creates the shared instance; contexts passed on later calls are
     * ignored.
     */
    public static FlashlightController getInstance(Context context) {
        if (instance == null) {
            instance = new FlashlightController(context);
        }
        return instance;
    }

    public FlashlightController(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new LayoutParams();
        // With overlay permission the view is added as a system alert window; otherwise it falls
        // back to the toast window type.
        if (Settings.canDrawOverlays(this.context)) {
            layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            layoutParams.type = LayoutParams.TYPE_TOAST;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // A one-pixel window gives the camera a preview surface while staying practically
        // invisible on screen.
        layoutParams.width = 1;
        layoutParams.height = 1;
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        // The overlay never takes focus and lets touches outside it reach the windows below.
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public void turnOn() {
        // The overlay is added only once; on failure previewView goes back to null so the next
        // turnOn tries again.
        if (previewView == null) {
            try {
                previewView = new FlashlightPreviewView(context);
                previewView.setBackgroundColor(0xFF000000);
                windowManager.addView(previewView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                previewView = null;
            }
        }

        torchOn = true;
    }

    public void turnOff() {
        // Flash mode is switched off before release; the finally block stops the preview and
        // releases the camera even if changing the parameters throws.
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            } catch (RuntimeException re) {
                re.printStackTrace();
            } finally {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        // Removing the view destroys its surface, and surfaceDestroyed then finds camera already
        // null, so the camera is not released twice.
        if (previewView != null) {
            windowManager.removeView(previewView);
            previewView = null;
        }
        torchOn = false;
    }

    public boolean hasFlash() {
        String model = Build.DEVICE;
        // A device named "m9", compared trimmed and lowercased, is reported as having no flash,
        // whatever the system feature says.
        if (model.trim().toLowerCase().equals("m9")) {
            return false;
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public class FlashlightPreviewView extends SurfaceView implements SurfaceHolder.Callback {

        public FlashlightPreviewView(Context context) {
            super(context);

            SurfaceHolder holder = this.getHolder();
            holder.addCallback(this);
            // Push buffers are the surface type older Android versions need for a camera preview;
            // newer versions set it on their own.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            FlashlightController.this.holder = holder;
            try {
                // If opening or attaching the preview throws, a partly opened camera is released
                // so it is not left locked.
                camera = Camera.open();
                camera.setPreviewDisplay(FlashlightController.this.holder);
            } catch (Exception e) {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
            // on stays false unless the preview starts and torch mode is accepted, so any failure
            // in either step leads to cleanup.
            boolean on = false;
            if (camera != null) {
                try {
                    camera.startPreview();
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                    on = true;
                } catch (RuntimeException re) {
                    re.printStackTrace();
                }
            }

            if (!on) {
                // A failed start tears down the overlay and resets torchOn, then collapses the
                // status bar; a failure in collapsing is only logged.
                turnOff();
                try {
                    NotificationToggle.collapseStatusBar(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Runs whenever the overlay's surface goes away; it releases the camera if it is still
            // held, for example when the window is removed by something other than turnOff.
            FlashlightController.this.holder = null;
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

}
