/*
 * Holds the views and animators of the boost-done animation. The constructor looks up five ring
 * views and a rotating image, then starts two endless animators. One feeds a 0 to 1500 value into
 * progressHolder, which starts the rings one after another; the other spins the image. It also
 * adds 50 small star images to the content layout, each running its own CameraSpinAnimation, and
 * keeps them as StarParticle pairs.
 */
package com.pelmezo.cleanmst.functions.boost.boosting;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.boost.done.effect.CameraSpinAnimation;
import app.ui.base2.ViewWrapper;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.AnimatorObject;
import com.pelmezo.cleanmst.main.home.ab.view.RoundAniView;

import java.util.ArrayList;
import java.util.List;

public class BoostDoneAnimViewHolder extends ViewWrapper{

    /**
     * ObjectAnimator reaches this object through the public setInterpolated setter. Each 225 units
     * picks a ring: 0 to 224 starts roundView1, 450 starts roundView3, and 900 to 1124 starts
     * roundView5. Values from 1125 to 1500 fall into buckets 5 and 6, which start nothing. start
     * is called on every frame that lands in a bucket.
     */
    public AnimatorObject progressHolder = new AnimatorObject() {
        public void setInterpolated(float interpolated) {
            // 每225个单位切换到下一个圆环
            switch ((int) (interpolated / 225.0)) {
                case 0:
                    roundView1.start();
                    break;
                case 1:
                    roundView2.start();
                    break;
                case 2:
                    roundView3.start();
                    break;
                case 3:
                    roundView4.start();
                    break;
                case 4:
                    roundView5.start();
                    break;
                default:
                    break;
            }
        }
    };
    public ObjectAnimator progressAnimator;
    public ObjectAnimator rotateAnimator;
    public ImageView rotateImage;
    public RoundAniView roundView1;
    public RoundAniView roundView2;
    public RoundAniView roundView3;
    public RoundAniView roundView4;
    public RoundAniView roundView5;

    public RelativeLayout contentLayout;
    public List<StarParticle> starParticles;
    public Context context;

    /**
     * The return type is taken from the caller's assignment, so an id whose view has another type
     * fails with ClassCastException at the call site.
     */
    public <T extends View> T findView(int id) {
        return contentView.findViewById(id);
    }

    public BoostDoneAnimViewHolder(View contentView, Context context) {
        super(contentView);
        this.context = context;
        roundView1 = findView(R.id.round1);
        roundView2 = findView(R.id.round2);
        roundView3 = findView(R.id.round3);
        roundView4 = findView(R.id.round4);
        roundView5 = findView(R.id.round5);

        contentLayout = findView(R.id.boos_done_content_layout);

        // The ring fields must be assigned before this starts, because progressHolder reads them
        // as each frame arrives. The value range equals the 1500 ms duration and the interpolator
        // is linear, so each unit is one millisecond of the cycle.
        progressAnimator = ObjectAnimator.ofFloat(progressHolder, "interpolated",
                0, 1500);
        progressAnimator.setDuration(1500);
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();

        rotateImage = findView(R.id.img_rotate);
        // Ends at 359 rather than 360, so the restarted cycle's 0 does not repeat the same angle;
        // the image makes one turn every 300 ms.
        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat("rotation", 0, 359);
        rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(rotateImage,
                propertyValuesHolder).setDuration(300);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();

        starParticles = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            ImageView imageView = new ImageView(context);
            int resId = (i / 2) == 1 ? R.drawable.icon_boost_done_start1 : R.drawable.icon_boost_done_start2;
            imageView.setImageResource(resId);
            // Each particle is a 10 dp ImageView with its own animation instance, attached through
            // setAnimation and started immediately.
            CameraSpinAnimation ani = new CameraSpinAnimation(dpToPx(189), dpToPx(189));
            starParticles.add(new StarParticle(imageView, ani));
            contentLayout.addView(imageView, new RelativeLayout.LayoutParams(dpToPx(10), dpToPx(10)));
            imageView.setAnimation(ani);
            ani.start();
        }

    }

    // 根据dp获取到output像素值
    public final int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. At density 2.625, 10 dp gives
        // 26.25 + 0.5 = 26.75, which becomes 26 px.
        return (int) (dp * density + 0.5f);
    }

    public static class StarParticle {
        public ImageView image;
        public CameraSpinAnimation motion;

        public StarParticle(ImageView image, CameraSpinAnimation motion) {
            this.image = image;
            this.motion = motion;
        }
    }

}
