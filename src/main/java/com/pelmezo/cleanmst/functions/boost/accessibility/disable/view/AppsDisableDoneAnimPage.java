/*
 * Shows the result screen after apps are disabled: a line with the disabled count and a line with
 * the speed-up percent, each with its number enlarged. drawChild slants these text lines and the
 * description by skewing the canvas. After inflation, both lines are hidden. 200 ms later they are
 * refilled, measured and slid in along a slanted path to a shared left edge, and 1.5 s after that
 * a DoneAnimRunner is posted. A BoostTask is created each time the page is attached to a window
 * and destroyed when it is detached.
 */
package com.pelmezo.cleanmst.functions.boost.accessibility.disable.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.fullpage.BoostTask;
import app.ad.model.DrawAdModel;
import app.boost.disable.anim.DisableAnimContainer;
import app.boost.disable.anim.DoneAnimRunner;
import app.anim.scene.AnimController;
import app.anim.scene.CubicBezierInterpolator;

import com.pelmezo.cleanmst.R;

public class AppsDisableDoneAnimPage extends RelativeLayout {
    public static final int INITIAL_VALUE = 0;

    /**
     * Created in onAttachedToWindow and destroyed in onDetachedFromWindow, so it exists only while
     * the page is attached.
     */
    public BoostTask controller;

    /**
     * Read by updateCount. The delayed rerun in onFinishInflate also picks up a value assigned
     * within 200 ms after inflation.
     */
    public int disabledCount = 0;
    public int speedPercent = 0;

    public Context context;

    public TextView countView;
    public TextView speedView;
    public TextView descriptionView;
    public View okButtonLayout;
    public AnimController animView;

    /**
     * Pixel size for the enlarged number inside the count and speed lines, read once in the
     * constructor.
     */
    public int textSize;

    public DisableAnimContainer animScene;

    public AppsDisableDoneAnimPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppsDisableDoneAnimPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = getContext();

        textSize = this.context.getResources().getDimensionPixelSize(R.dimen.boost_disable_apps_done_numuber_size);
    }

    /**
     * Formats the message, then wraps the set text in a SpannableString and enlarges only the
     * first occurrence of the count digits. For example, if the formatted text were "Disabled 12
     * apps", pos would be 9 and the span would cover 9 to 11.
     */
    public final void updateCount() {
        String count = String.valueOf(disabledCount);
        String msg = context.getString(R.string.disable_apps_done_disable_count, count);
        int pos = msg.indexOf(count);

        countView.setText(msg);

        SpannableString builder = new SpannableString(countView.getText());
        builder.setSpan(new AbsoluteSizeSpan(textSize), pos, pos + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countView.setText(builder);
    }

    /**
     * Same scheme as updateCount, but the enlarged part includes the percent sign, so 35 enlarges
     * "35%" (three characters).
     */
    public final void updateSpeed() {
        String speed = speedPercent + "%";
        String msg = context.getString(R.string.disable_apps_done_speed_up, speed);
        int pos = msg.indexOf(speed);

        speedView.setText(msg);

        SpannableString builder = new SpannableString(speedView.getText());
        builder.setSpan(new AbsoluteSizeSpan(textSize), pos, pos + speed.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        speedView.setText(builder);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Only the three text lines are skewed. With a y-skew of tan(-18°) ≈ -0.325, each pixel to
        // the right is drawn about 0.325 px higher, so the text rises to the right. save and
        // restore keep the skew from reaching other children.
        if (child == countView || child == speedView || child == descriptionView) {
            canvas.save();
            int degrees = -18;
            canvas.skew(0, (float) Math.tan(Math.toRadians(degrees)));
            boolean ret = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return ret;
        }

        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        controller = new BoostTask(context, this, new DrawAdModel(context), 0, true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        controller.destroy();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        countView = ((TextView) findViewById(R.id.boost_disable_done_count_view));
        speedView = ((TextView) findViewById(R.id.boost_disable_done_speeded_view));
        descriptionView = ((TextView) findViewById(R.id.boost_disable_done_description_view));
        // 先隐藏，动画开始的时候再显示
        countView.setVisibility(INVISIBLE);
        speedView.setVisibility(INVISIBLE);
        descriptionView.setVisibility(INVISIBLE);


        animScene = new DisableAnimContainer(context);

        animView = ((AnimController) findViewById(R.id.boost_disable_done_anim_view));
        animView.setAnimScene(animScene);

        okButtonLayout = findViewById(R.id.boost_disable_done_ok_button_layout);
        okButtonLayout.setVisibility(INVISIBLE);

        updateCount();
        updateSpeed();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCount();
                updateSpeed();

                // The lines are measured unconstrained, so their widths match the full text rather
                // than the laid-out size.
                countView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int countWidth = countView.getMeasuredWidth();
                float countEndLeft = (AppsDisableDoneAnimPage.this.getWidth() - countWidth) / 2;

                speedView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int speedWidth = speedView.getMeasuredWidth();
                // Both lines end at the smaller of the two centred lefts, so they share one left
                // edge. Integer division happens before the float conversion. With a width of 1080
                // and widths of 400 and 500, the centred lefts are 340 and 290, so both end at
                // 290.
                float speedEndLeft = Math.min(countEndLeft, (AppsDisableDoneAnimPage.this.getWidth() - speedWidth) / 2);

                countEndLeft = speedEndLeft;

                AnimatorSet countAnim = new AnimatorSet();
                // Starts the line shifted left by its own width and moves it to the shared left
                // edge over 10 s.
                ObjectAnimator countAnim1 = ObjectAnimator.ofFloat(countView, "translationX", -countWidth, countEndLeft);
                countAnim1.setDuration(10000);
                // atan of 18° in radians (0.314) is about 0.305, close to the 0.325 slope of the
                // skew. With a width of 400 the line starts about 122 px low, and with an end left
                // of 290 it ends about 88 px high.
                float countInitialTop = (float) (countWidth * Math.atan(Math.toRadians(18)));
                float countEndTop = (float) (-countEndLeft * Math.atan(Math.toRadians(18)));
                ObjectAnimator countAnim2 = ObjectAnimator.ofFloat(countView, "translationY", countInitialTop, countEndTop);
                countAnim2.setDuration(10000);
                countAnim.playTogether(countAnim1, countAnim2);
                countAnim.setInterpolator(new CubicBezierInterpolator(0, 1.18f, 0.08f, 0.88f));
                countAnim.start();

                // The view was hidden in onFinishInflate and is shown only once its animator has
                // started.
                countView.setVisibility(View.VISIBLE);

                AnimatorSet speedAnim = new AnimatorSet();
                ObjectAnimator speedAnim1 = ObjectAnimator.ofFloat(speedView, "translationX", -speedWidth, speedEndLeft);
                speedAnim1.setDuration(10000);
                float speedInitialTop = (float) (speedWidth * Math.atan(Math.toRadians(18)));
                float speedEndTop = (float) (-speedEndLeft * Math.atan(Math.toRadians(18)));
                ObjectAnimator speedAnim2 = ObjectAnimator.ofFloat(speedView, "translationY", speedInitialTop, speedEndTop);
                speedAnim2.setDuration(10000);
                speedAnim.playTogether(speedAnim1, speedAnim2);
                speedAnim.setInterpolator(new CubicBezierInterpolator(0, 1.18f, 0.08f, 0.88f));
                speedAnim.start();

                speedView.setVisibility(View.VISIBLE);

                // The runner fires 1.5 s into the 10 s slide, while both animators are still
                // running.
                postDelayed(new DoneAnimRunner(AppsDisableDoneAnimPage.this), 1500);

            }
        }, 200);
    }
}
