/*
 * Holds one bubble's position, radius and white paint, which RocketJetView draws as a circle.
 * animateBubble runs an AnimatorSet that moves, grows and fades in the bubble through the setters
 * below. Its end listener starts a fresh round while needsAnimation is false, and stop ends the
 * loop.
 */
package com.pelmezo.cleanmst.main.home.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

import app.storage2.DensityUtils;

import com.pelmezo.cleanmst.core.common.AnimatorObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RocketJetBubbleView implements AnimatorObject {

    public boolean needsAnimation = true;
    public AnimatorSet animatorSet;

    public int bubbleX;
    public int bubbleY;
    public int bubbleR;
    public Paint paint;
    public final Context context;
    public int baseRadius;

    public static class BubbleList {
        public List<RocketJetBubbleView> bubbles = new ArrayList<>();
    }

    public RocketJetBubbleView(Context context){
        super();
        Rect rect = new Rect();
        this.context = context.getApplicationContext();
        DensityUtils.updateDensity(this.context);
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0);
        // 10 dp in pixels. The fallback keeps baseRadius at least 2, so baseRadius / 2 in
        // animateBubble is a valid positive bound for nextInt.
        baseRadius = DensityUtils.dpToPx(10);
        if(baseRadius < 2) {
            baseRadius = 10;
        }
    }

    /**
     * ObjectAnimator finds these setters by property name, e.g. "bubbleAlpha" calls
     * setBubbleAlpha, so renaming one breaks its animator.
     */
    public void setBubbleAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setBubbleX(int x) {
        this.bubbleX = x;
    }

    public void setBubbleY(int y) {
        this.bubbleY = y;
    }

    public void setBubbleR(int r) {
        this.bubbleR = r;
    }

    public final void animateBubble(final int width, final int topBottom, final boolean leftToRight, final long startDelay) {
        Random random = new Random();
        boolean bigFirst = random.nextBoolean();

        int endX = 0;
        int initialX = 0;
        if(leftToRight) {
            endX = width / 4;
        } else {
            endX = width * 3 / 4;
        }

        // With leftToRight and width 400, endX is 100 and initialX falls in 100–199; otherwise
        // endX is 300 and initialX falls in 200–299. width must be at least 4, or nextInt receives
        // a bound of 0 and throws.
        initialX = (leftToRight ? width / 4 : width / 2) + random.nextInt(width / 4);

        // With baseRadius 30, the start radius is 7 plus 0 to 14, animated up to baseRadius
        // itself.
        int bigR = baseRadius/4 + random.nextInt(baseRadius / 2);
        int smallR = baseRadius;

        AnimatorSet animatorSet = new AnimatorSet();

            animatorSet.playTogether(
                    ObjectAnimator.ofInt(this, "bubbleX", initialX, endX),
                    ObjectAnimator.ofInt(this, "bubbleY", baseRadius, topBottom),
                    ObjectAnimator.ofInt(this, "bubbleR", bigR, smallR),
                    ObjectAnimator.ofInt(this, "bubbleAlpha", 125, 255)
            );

            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restarts with the same arguments and new random values until stop sets
                    // needsAnimation again, repeating startDelay every round.
                    if (!needsAnimation) {
                        animateBubble(width, topBottom, leftToRight, startDelay);
                    }
                }
            });
        animatorSet.setDuration(1000);
        animatorSet.setStartDelay(startDelay);

        // Kept so that stop can cancel the round in progress; each restart replaces it.
        this.animatorSet = animatorSet;
        animatorSet.start();
    }

    /** Ends the loop; the next draw in state 2 starts it again. */
    public void stop() {
        // needsAnimation must be set before cancel, because cancel fires onAnimationEnd, which
        // would otherwise start another round.
        needsAnimation = true;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
