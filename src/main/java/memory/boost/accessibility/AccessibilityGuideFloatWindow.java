package memory.boost.accessibility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.bus.MainThreadEventListener;
import app.ads.events.load.BooleanValue;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import app.storage2.flags.FeatureFlags;
import app.ui.base2.ViewWrapper;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.boost.accessibility.BoostAccessibilityServiceEnableFloatViewLayout;

/**
 * 开启加速无障碍服务的引导悬浮窗口类。
 */
public class AccessibilityGuideFloatWindow extends ViewWrapper {
    /**
     * Only one guide exists at a time. show() does nothing while this is set, and dismissGuide
     * clears it.
     */
    public static AccessibilityGuideFloatWindow instance = null;

    public ViewManager windowManager;
    public BoostAccessibilityServiceEnableFloatViewLayout guideLayout;

    public View guideView; // 引导布局的关闭视图

    /**
     * A true value closes the guide at once without the fade.
     */
    public final MainThreadEventListener<BooleanValue> eventSubscriber = new MainThreadEventListener<BooleanValue>() {
        @Override
        public void onEventMainThread(BooleanValue event) {
            if (event.value) {
                dismissGuide(false);
            }
        }
    };

    @SuppressLint("InflateParams")
    public AccessibilityGuideFloatWindow(Context context) {
        Context appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent. The window layout params are supplied later by addView.
        setContentView(layoutInflater.inflate(R.layout.common_authorize_guide_layout, null));

        guideLayout = (BoostAccessibilityServiceEnableFloatViewLayout) contentView;
        ImageView imageView = guideLayout.getGuideOperateImg();
        imageView.setImageResource(R.drawable.ic_launcher);
        TextView textView = guideLayout.getGuideTextView();
        textView.setText(R.string.boost_turn_on_boost_accessibility_service_tip);
        ImageView guideCloseImg = guideLayout.getGuideCloseImg();
        guideCloseImg.setImageResource(R.drawable.common_guide_close);
        guideView = guideLayout.getCloseView();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guide fades out, the close is logged with settingsVersion, and a follow-up
                // task runs 30 s (30 * 1000 ms) later.
                dismissGuide(true);
                Analytics.logEvent("lead_ind_shut", SettingsFragmentValidator.settingsVersion);
                CleanApplication.postDelayed(new GuideDismissCallbackTask(AccessibilityGuideFloatWindow.this), 30 * 1000);
            }
        };
        guideView.setOnClickListener(listener);
        // Tapping either the close view or the whole layout closes the guide.
        guideLayout.setOnClickListener(listener);
    }

    /**
     * The view is removed only while it is attached, so the fallback timer and the animation
     * listener can both call this without error.
     */
    public static void removeGuideView(AccessibilityGuideFloatWindow guide) {
        View view = guide.contentView;
        if (view.getParent() != null) {
            guide.windowManager.removeView(view);
        }
    }

    /**
     * instance is cleared at once. A new show() can therefore start while the old view is still
     * fading, because the removal tasks keep their own reference.
     */
    public static void dismissGuide(boolean isAnimation) {
        if (instance != null) {
            // Unregistering runs even when the delayed show never registered the subscriber.
            CleanApplication.eventBus.unregister(instance.eventSubscriber);
            if (!isAnimation) {
                View view = instance.contentView;
                if (view.getParent() != null) {
                    instance.windowManager.removeView(view);
                }
            } else {
                GuideRemoveTask removeTask = new GuideRemoveTask(instance);
                // If the fade listener never fires, this removes the view after 1 s. The listener
                // cancels this task when it does fire.
                CleanApplication.postDelayed(removeTask, 1000);
                instance.guideLayout.fadeOut(new GuideAnimationListener(instance, removeTask));
            }
            instance = null;
        }
    }

    /**
     * 显示加速服务悬浮窗口引导界面。
     *
     * @param context 执行这一操作的应用上下文环境。
     */
    public static void show(Context context) {
        if (instance != null) {
            return;
        }

        instance = new AccessibilityGuideFloatWindow(context);
        // Shown after 800 ms. If the guide is dismissed first, instance is null and nothing is
        // added.
        CleanApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccessibilityGuideFloatWindow guide = AccessibilityGuideFloatWindow.instance;
                if (guide != null) {
                    CleanApplication.eventBus.register(guide.eventSubscriber);
                    guide.guideLayout.fadeIn();
                    View view = guide.contentView;
                    int height = view.getContext().getResources().getDimensionPixelSize(R.dimen.guide_notice_height);
                    int type = StorageUtil.getOverlayWindowType();
                    // The window is not focusable and not touch-modal, so touches outside the
                    // strip reach the window below and keys are never taken.
                    int horizontalLayoutFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            height,
                            type,
                            horizontalLayoutFlags,
                            PixelFormat.TRANSLUCENT
                    );

                    boolean fullScreen = FeatureFlags.fullScreen;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    guide.windowManager.addView(guide.contentView, params);
                    // The guide hides itself with a fade after 20 s (20 * 1000 ms).
                    CleanApplication.postDelayed(new GuideHideTask(guide), 20 * 1000);
                }
            }
        }, 800);
    }
}
