/*
 * Builds a floating guide banner in an overlay window: full width, with a fixed height from
 * resources, vertically centred and portrait. The inflated layout shows the app icon, the
 * notification box guide title and a close image. Tapping its zone view calls dismiss through
 * ZoneClickListener, which fades the banner out and then removes it from the window manager.
 */
package clean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import app.storage2.StorageUtil;
import app.storage2.flags.FeatureFlags;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.boost.accessibility.BoostAccessibilityServiceEnableFloatViewLayout;

public class GuidePanel {
    public Context context;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public BoostAccessibilityServiceEnableFloatViewLayout guideLayout;

    public boolean shown;

    public GuidePanel(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Height is the guide_notice_height dimension converted to whole pixels.
        int guideHeight = context.getResources().getDimensionPixelSize(R.dimen.guide_notice_height);
        // The window type comes from StorageUtil, and the translucent pixel format lets
        // transparent parts of the layout show what lies beneath.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                guideHeight, StorageUtil.getOverlayWindowType(), 40, PixelFormat.TRANSLUCENT);
        boolean guideEnabled = FeatureFlags.guideEnabled;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null root, so the window's layoutParams, not the layout's own root
        // params, set its size once it is added.
        guideLayout = (BoostAccessibilityServiceEnableFloatViewLayout) inflater.inflate(
                R.layout.common_authorize_guide_layout, null);

        guideLayout.getGuideOperateImg().setImageResource(R.drawable.ic_launcher);
        guideLayout.getGuideTextView().setText(R.string.notification_box_guide_grant_float_title);
        guideLayout.getGuideCloseImg().setImageResource(R.drawable.common_guide_close);
        // Focusable in touch mode, so the banner can hold focus even while the user is touching
        // the screen.
        guideLayout.setFocusable(true);
        guideLayout.setFocusableInTouchMode(true);
        guideLayout.requestFocus();

        // The listener keeps this panel and calls its dismiss on each click.
        guideLayout.getZoneView().setOnClickListener(new ZoneClickListener(this));
    }

    public void dismiss() {
        if (!shown) {
            return;
        }
        // shown is cleared before the fade starts, so a second call during the animation returns
        // early and removeView runs once.
        shown = false;
        guideLayout.fadeOut(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Removal waits for the fade-out to end, so the view stays attached while it
                // fades.
                windowManager.removeView(guideLayout);
            }
        });
    }
}
