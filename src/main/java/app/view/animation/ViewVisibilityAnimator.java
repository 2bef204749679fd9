/*
 * Slides a view between its laid-out position and the bottom edge of an anchor view by animating
 * translationY. The view is made visible when a slide starts, and made invisible when a hide
 * finishes. show() and hide() first end any running slide, then either start at once or, while a
 * layout is pending, set pendingAnimation so the pre-draw listener starts the slide once positions
 * are final. animType, animator and pendingAnimation are shared state, reset together when a slide
 * ends.
 */
package app.view.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;

public class ViewVisibilityAnimator {

    /**
     * Direction of the current or pending slide; NONE means idle, and startAnimation throws on it.
     */
    private interface AnimType {
        int NONE = 1;
        int SHOW = 2;
        int HIDE = 3;
    }

    public View        anchorView;
    public View        view;
    public int         animType   = AnimType.NONE;
    /**
     * True while a slide waits for layout; preDrawListener consumes it.
     */
    public boolean     pendingAnimation     = false;
    public ObjectAnimator animator;
    public Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {}

        @Override
        public void onAnimationEnd(Animator animation) {
            // A hiding view stays visible for the whole slide and only disappears at the end.
            if(animType == AnimType.HIDE)
                view.setVisibility(View.INVISIBLE);

            animator = null;
            animType    = AnimType.NONE;
            pendingAnimation = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Sets the visibility the slide was heading to but leaves the state alone; a cancelled
            // ObjectAnimator goes on to call onAnimationEnd, which resets it.
            switch(animType){
                case AnimType.HIDE:
                    view.setVisibility(View.INVISIBLE);
                    break;

                case AnimType.SHOW:
                    view.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public ViewVisibilityAnimator(View view, View anchorView){
        this.view = view;
        this.anchorView = anchorView;
        // Registered once here so that any later deferred slide can start before a frame.
        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }


    public final void cancelAnimation(){
        if(animator != null){
            // end() jumps to the final value and runs onAnimationEnd. So show() called during a
            // hide first leaves the view INVISIBLE, then passes its visibility check and slides
            // back in.
            animator.end();
        }

        animator = null;
        animType = AnimType.NONE;
        pendingAnimation = false;
    }

    public void hide(boolean animation){
        cancelAnimation();

        //If the view is already hidden dont bother hiding it.
        if(this.view.getVisibility()!=View.VISIBLE)
            return;

        if(animation) {
            this.animType = AnimType.HIDE;

            // Window locations read before layout completes would be stale, so the start waits for
            // the next pre-draw.
            if(view.isLayoutRequested())
                pendingAnimation = true;
            else
                startAnimation();
        }else{
            cancelAnimation();
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void show(boolean animation){
        cancelAnimation();

        //If the view is already visible dont bother showing.
        if(view.getVisibility()==View.VISIBLE)
            return;

        if(animation) {
            this.animType = AnimType.SHOW;

            if(view.isLayoutRequested())
                pendingAnimation = true;
            else
                startAnimation();
        }else{
            cancelAnimation();
            this.view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs animType set to SHOW or HIDE and both views attached; it reads both window positions
     * at call time.
     */
    public final void startAnimation() {
        int[] viewLocation = new int[2];
        int[] actionBarLocation = new int[2];

        view.getLocationInWindow(viewLocation);
        anchorView.getLocationInWindow(actionBarLocation);

        // Calculate the y range for property animation.
        int topOfActionBar  = actionBarLocation[1];
        // Offset from the view's laid-out top (translation excluded) to the anchor's bottom. For example, anchor top 50,
        // anchor height 100 and view top 400 give 50 + 100 - 400 = -250.
        int bottomOfActionBar  = topOfActionBar + anchorView.getHeight() - viewLocation[1] + (int) view.getTranslationY();
        float[] yRange;

        switch(animType) {
            case AnimType.SHOW:
                // SHOW starts at the anchor's bottom edge and settles at 0, the laid-out position;
                // HIDE runs the same range in reverse.
                yRange = new float[] {bottomOfActionBar, 0};
                break;

            case AnimType.HIDE:
                yRange = new float[] {0, bottomOfActionBar};
                break;

            default:
                throw new IllegalStateException("AnimType should be AnimType.SHOW or  AnimType.HIDE");
        }

        animator = ObjectAnimator.ofFloat(view, "translationY", yRange);
        // A tension of 1.0 lets the view pass its target slightly before settling, over 400 ms.
        animator.setInterpolator(new OvershootInterpolator(1.0f));
        animator.setDuration(400);
        animator.addListener(animatorListener);
        animator.start();
    }


    // Starts an animation deferred until layout is done, skipping the current frame.
    public final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            boolean proceed = true;

            if(pendingAnimation) {
                // The flag is cleared before the start so that later pre-draws let frames through.
                pendingAnimation = false;
                startAnimation();
                proceed = false;
            }

            return proceed;
        }
    };

}
