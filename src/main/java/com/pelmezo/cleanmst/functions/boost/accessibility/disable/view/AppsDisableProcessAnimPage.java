/*
 * Animates apps one by one while they are being disabled. showApp takes an app out of pendingApps
 * by package name and shows its label right away. The app's icon is loaded on a single background
 * thread, and a message with code 1 is then sent to the handler. On the handler's thread, a pooled
 * icon view drops onto the cloud image, the cloud squashes, and the icon falls past the bottom of
 * the page. The progress line shows doneCount/totalCount. Once the two counts are equal and
 * non-zero, showApp posts a SpareModel on the event bus instead of animating.
 */
package com.pelmezo.cleanmst.functions.boost.accessibility.disable.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.boost.disable.anim.ProcessAnimEndListener;
import app.common.core.feature.boost.disable.anim.page.ProcessAnimStartListener;
import app.boost.disable.model.SpareModel;
import app.util2.ObjectFactory;
import app.util2.ObjectPool;
import app.ui.base2.ViewWrapper;
import app.storage2.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppsDisableProcessAnimPage extends FrameLayout {
    public static class AppItem {
        public Drawable icon; // 原子操作(异步线程获取到以后，就直接设置到UI线程，没有多线程共享)
        public String label;
        public String packageName;
    }


    public Context context;
    public LayoutInflater inflater;

    public FrameLayout iconsLayout;
    public ImageView cloudView;
    public TextView appNameView;
    public TextView tipsView;
    public TextView progressView;
    public TextView waitTipsView;

    /**
     * There is one worker thread, so icon loads run in the order that showApp calls them.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Handles only code 1, whose obj is an AppItem with its icon already loaded. Any other code
     * returns false.
     */
    public final Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    final AppItem item = (AppItem) msg.obj;

                    Resources res = context.getResources();

                    AnimatorSet set = new AnimatorSet();

                    AppIconHolder holder = holderPool.acquire();
                    holder.iconView.setImageDrawable(item.icon);
                    // The ice image is hidden again here because holders come from a pool and are
                    // reused.
                    holder.iceView.setVisibility(View.INVISIBLE);

                    // The cast works because AppIconHolder inflates with iconsLayout as parent,
                    // which gives the view FrameLayout parameters.
                    LayoutParams lp = (LayoutParams) holder.contentView.getLayoutParams();
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    iconsLayout.addView(holder.contentView, lp);

                    int iconSize = res.getDimensionPixelOffset(R.dimen.boost_disable_apps_app_icon_size);
                    // The drop ends a third of an icon below the cloud's top. With a 120 px icon
                    // and a cloud top at 300, the icon moves from -120 to 340.
                    int initialTop = cloudView.getTop() + iconSize / 3;

                    final View iconView = holder.contentView;
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(iconView, "translationY", -iconSize, initialTop);
                    anim1.setDuration(1800);
                    anim1.addListener(new ProcessAnimStartListener(AppsDisableProcessAnimPage.this, holder));
                    set.play(anim1);

                    // 云朵抖动
                    int duration = 600;
                    ObjectAnimator anim3 = ObjectAnimator.ofFloat(cloudView, "scaleY", 1, 0.7f, 1.1f, 0.8f, 1);
                    anim3.setDuration(duration);
                    anim3.setInterpolator(new DecelerateInterpolator());
                    // Both cloud scales run for 600 ms, starting together after the drop.
                    set.play(anim3).after(anim1);

                    ObjectAnimator anim4 = ObjectAnimator.ofFloat(cloudView, "scaleX", 1, 1.5f, 0.8f, 1.3f, 0.9f, 1.1f, 1);
                    anim4.setDuration(duration);
                    anim4.setInterpolator(new DecelerateInterpolator());
                    set.play(anim4).after(anim1);

                    // A 120 px icon on a page whose bottom is 1920 falls to 2040, fully off the
                    // page. The whole sequence takes about 1800 + 600 + 1200 = 3600 ms.
                    int finalTop = AppsDisableProcessAnimPage.this.getBottom() + iconSize;
                    ObjectAnimator anim5 = ObjectAnimator.ofFloat(holder.contentView, "translationY", initialTop, finalTop);
                    anim5.setDuration(1200);
                    anim5.setInterpolator(new AccelerateInterpolator());
                    set.play(anim5).after(anim4);

                    anim5.addListener(new ProcessAnimEndListener(AppsDisableProcessAnimPage.this, holder));

                    set.start();
                }
                return true;

                default:
                    return false;
            }
        }
    };

    /**
     * Built with no explicit Looper, so it binds to the thread that constructs the view, and
     * handleMessage runs there.
     */
    public final Handler handler = new Handler(callback);

    /**
     * Keyed by package name. showApp removes each entry it shows, so a package animates at most
     * once.
     */
    public Map<String, AppItem> pendingApps = new HashMap<>();

    public AppsDisableProcessAnimPage(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = getContext();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * With these defaults, the progress line reads "0/1" after inflation.
     */
    public int totalCount = 1;
    public int doneCount = 0;

    public final void showApp(final String pkgName) {
        // The completion check runs before any lookup, so once it passes, no further app is shown.
        if (doneCount == totalCount && totalCount != 0) {
            CleanApplication.eventBus.post(new SpareModel());
            return;
        }

        if (pendingApps.size() == 0) {
            return;
        }

        // An unknown or already-shown package returns here and nothing changes.
        final AppItem item = pendingApps.remove(pkgName);
        if (item == null) {
            return;
        }

        // The label changes immediately, while the icon arrives later through the handler.
        appNameView.setText(item.label);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                item.icon = AppUtils.getAppIcon(context, item.packageName);
                Message.obtain(handler, 1, item).sendToTarget();
            }
        });
    }

    public final void updateProgress() {
        // For example, 2 done out of 5 prints "2/5".
        progressView.setText(doneCount + "/" + totalCount);
    }

    public ObjectFactory<AppIconHolder> holderFactory;
    public ObjectPool<AppIconHolder> holderPool;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        iconsLayout = (FrameLayout) findViewById(R.id.boost_disable_apps_anim_icons_layout);
        cloudView = (ImageView) findViewById(R.id.boost_disable_apps_anim_cloud_view);
        appNameView = (TextView) findViewById(R.id.boost_disable_apps_anim_app_name_view);
        tipsView = (TextView) findViewById(R.id.boost_disable_apps_anim_tips_view);
        tipsView.setText(CleanApplication.getInstance().getString(R.string.disable_apps_process_anim_tips));
        progressView = (TextView) findViewById(R.id.boost_disable_apps_anim_process_view);
        waitTipsView = (TextView) findViewById(R.id.boost_disable_apps_wait_to_stop_tips_view);
        waitTipsView.setVisibility(View.INVISIBLE);

       // The factory reads iconsLayout and inflater when it creates a holder, so it must be built
       // after both are set.
       holderFactory = new ObjectFactory<AppIconHolder>() {
            @Override
            public AppIconHolder create() {
                return new AppIconHolder(iconsLayout, inflater);
            }
        };

        holderPool = new ObjectPool<>(holderFactory, 5);

        updateProgress();
    }

    /**
     * Holds one icon view inflated for iconsLayout. It is not attached there until handleMessage
     * adds it.
     */
    public static class AppIconHolder extends ViewWrapper {
        public ImageView iconView;
        public ImageView iceView;

        public AppIconHolder(ViewGroup parent, LayoutInflater inflater) {
            // Passing the parent with attachToRoot false gives the view layout parameters without
            // adding it.
            setContentView(inflater.inflate(R.layout.boost_disable_apps_icon_layout, parent, false));
            iconView = (ImageView) findViewById2(R.id.boost_disable_apps_app_icon_view);
            iceView = (ImageView) findViewById2(R.id.boost_disable_apps_ice_view);
            iceView.setVisibility(View.INVISIBLE);
        }
    }
}
