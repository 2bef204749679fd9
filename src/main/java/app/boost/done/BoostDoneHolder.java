/*
 * Drives the finish screen shown after a memory boost. The constructor binds the views, leaves the
 * OK button unclickable and the power-mode tip invisible, and registers with the application event
 * bus. startEntranceAnimation then shows the OK button and makes it clickable. It slides and fades
 * the result container in from below and fades the size and tips texts in over two seconds. It
 * also posts four runnables at 1000, 1400, 1800 and 2200 ms. When an AdShowEvent arrives, the OK
 * button is hidden and the result container fades out and stays faded.
 */
package app.boost.done;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

import app.ad.event.AdShowEvent;
import app.model.flags.EnabledFlag;
import app.data.DataStore;
import app.storage2.log.Logger;
import app.ui.base2.ViewWrapper;

public class BoostDoneHolder extends ViewWrapper implements View.OnClickListener {
    /**
     * DataStore keys under which setSizeText and setTipsText save the last texts they showed, so
     * the values can be read back later.
     */
    public static final String KEY_FINISH_PAGE_SIZE_TEXT = "key_finish_page_size_text";
    public static final String KEY_FINISH_PAGE_TIPS_TEXT = "key_finish_page_tips_text";
    public BoostDoneListener callback;
    public CommonTitle.OnBackListener titleListener;
    public TextView powerModeTips;
    public View okLayout;
    public View resultContainer;
    public final ImageView starOne;
    public final ImageView starTwo;
    public final ImageView starThree;
    public TextView sizeText;
    public TextView tipsText;

    @SuppressLint("NewApi")
    public BoostDoneHolder(View view, int addLine, int i) {
        // The content view is set before anything else, because the lookups below and
        // showBoostedPowerTips all work from it.
        setContentView(view);
        this.powerModeTips = (TextView) findViewById2(R.id.memory_boosting_done_active_power_mode_tips);
        this.okLayout = findViewById2(R.id.memory_boosting_done_button_ok_layout);
        this.resultContainer = findViewById2(R.id.common_result_container);

        ImageView roundButtonIcon = (ImageView) findViewById2(R.id.common_round_button_icon);
        this.sizeText = (TextView) findViewById2(R.id.common_size_text);
        this.tipsText = (TextView) findViewById2(R.id.common_tips_text);
        this.starOne = (ImageView) findViewById2(R.id.common_finish_down_star1);
        this.starTwo = (ImageView) findViewById2(R.id.common_finish_down_star2);
        this.starThree = (ImageView) findViewById2(R.id.common_finish_down_star3);
        // The OK button starts unclickable; startEntranceAnimation is what makes it clickable
        // again.
        disableOkButton();

        this.powerModeTips.setClickable(false);
        // The tips keep their layout space while hidden.
        this.powerModeTips.setVisibility(View.INVISIBLE);
        // The invisible tip still gets its text now, with 99 as the format argument.
        showBoostedPowerTips(99);
        // Registering is what lets the bus deliver AdShowEvent posts to onEventMainThread.
        CleanApplication.eventBus.register(this);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(this.okLayout)) {
            CommonTitle.OnBackListener onBackListener = this.titleListener;
            return;
        }
        // A tap on the power-mode tip becomes an EnabledFlag event for other bus subscribers; the
        // constructor sets the tip unclickable.
        if (view.equals(this.powerModeTips)) {
            EnabledFlag enabledEvent = new EnabledFlag();
            CleanApplication.eventBus.post(enabledEvent);
        }
    }

    /**
     * When a full-screen ad shows, the OK button is hidden and the result container fades out over
     * one second.
     */
    public void onEventMainThread(AdShowEvent event) {
        Logger.log("BCleanAdAdapter", "BoostingDoneViewHolder receive OnFullScreenAdShownEvent");
        this.okLayout.setVisibility(View.INVISIBLE);
        this.resultContainer.startAnimation(createFadeOutAnimation(1000L));
    }

    public void disableOkButton() {
        this.okLayout.setClickable(false);
    }

    /**
     * freeMemory is the format argument of the power-mode string resource, for example 99 from the
     * constructor.
     */
    public void showBoostedPowerTips(int freeMemory) {
        Context context = contentView.getContext();
        this.powerModeTips.setText(context.getString(R.string.boosted_active_power_mode_tips, freeMemory));
    }

    /**
     * The container animation lasts 500 ms and reports its end to BoostAnimationEndListener, while
     * the two texts fade in over a longer 2000 ms.
     */
    public void startEntranceAnimation() {
        this.okLayout.setVisibility(View.VISIBLE);
        this.okLayout.setClickable(true);
        View view = this.resultContainer;
        // Passing true makes every child use the set's AccelerateDecelerate interpolator.
        AnimationSet entranceAnim = new AnimationSet(true);
        // Y moves from one parent height below the final place up to the final place; X does not
        // move.
        TranslateAnimation flyInAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        AlphaAnimation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        entranceAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        entranceAnim.addAnimation(flyInAnim);
        entranceAnim.addAnimation(fadeInAnim);
        // The duration set on the set applies to both the slide and the fade.
        entranceAnim.setDuration(500);
        entranceAnim.setAnimationListener(new BoostAnimationEndListener(this));

        view.startAnimation(entranceAnim);

        this.sizeText.startAnimation(createFadeInAnimation(2000L));
        this.tipsText.startAnimation(createFadeInAnimation(2000L));

        // Each delay is measured from this call and the steps are 400 ms apart, so the four
        // runnables fire in order at 1.0, 1.4, 1.8 and 2.2 seconds.
        CleanApplication.postDelayed(new ProcessShowRunnable(this), 1000L);
        CleanApplication.postDelayed(new ShowCardsRunnable(this), 1400L);
        CleanApplication.postDelayed(new ShowDoneRunnable(this), 1800L);
        CleanApplication.postDelayed(new HideDoneRunnable(this), 2200L);
    }

    /**
     * Each call returns a new set, so every view gets its own animation instance; opacity goes
     * from 0 to 1 over the given duration.
     */
    public final Animation createFadeInAnimation(long duration) {
        AnimationSet animSet = new AnimationSet(true);
        AlphaAnimation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.addAnimation(fadeInAnim);
        animSet.setDuration(duration);
        return animSet;
    }

    /**
     * Fades from fully opaque to fully transparent; setFillAfter keeps the end state, so the view
     * does not pop back into view when the fade ends.
     */
    public final Animation createFadeOutAnimation(long duration) {
        AnimationSet mAnimationSet = new AnimationSet(true);
        // built but never added to the set
        TranslateAnimation flyUpAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        mAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimationSet.addAnimation(fadeOutAnim);

        mAnimationSet.setFillAfter(true);
        mAnimationSet.setDuration(duration);
        return mAnimationSet;
    }

    /**
     * Shows the size and saves it under KEY_FINISH_PAGE_SIZE_TEXT; each call overwrites the value
     * stored before.
     */
    public void setSizeText(String size) {
        this.sizeText.setText(size);
        DataStore.put(KEY_FINISH_PAGE_SIZE_TEXT, size);
    }

    public void setTipsText(String text) {
        this.tipsText.setText(text);
        DataStore.put(KEY_FINISH_PAGE_TIPS_TEXT, text);
    }

    public interface BoostDoneListener {
    }

}
