/*
 * Rating prompt dialog that asks the user for five stars to unlock a feature. show fills the text
 * for the feature chosen by type. The right button records a flag under type, opens the app's
 * store listing and a second later overlays a RateGuide animation, while the left button only logs
 * a cancel; both buttons then dismiss the dialog. The stars slide in from the right each time
 * animateStars runs.
 */
package app.ui.ratedialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.BaseDialog;
import app.stats.Analytics;
import app.storage2.AppUtils;
import app.stats.event.StatEvent;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

import java.util.ArrayList;
import java.util.List;

public class RateDialog extends BaseDialog implements View.OnClickListener {

    public List<ImageView> stars;

    public ImageView firstStar;
    public ImageView secondStar;
    public ImageView thirdStar;
    public ImageView fourthStar;
    public ImageView fifthStar;
    public View rootView;
    public TextView leftButton;
    public TextView rightButton;
    public TextView questionText;
    public TextView titleText;
    public Context context;
    public String source;
    public String type;
    /**
     * A separate CleanModel used here only for its preference cache; its own dialog field stays
     * unset.
     */
    public CleanModel dialogManager = new CleanModel();

    public RateDialog(Activity activity) {
        super(activity);
        // Full-width, content-height window, centered on screen, with the decor padding removed.
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.analysis_dialog_unlock);
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        context = getContext();
        firstStar = (ImageView) findViewById(R.id.rate_first_star);
        secondStar = (ImageView) findViewById(R.id.rate_second_star);
        thirdStar = (ImageView) findViewById(R.id.rate_third_star);
        fourthStar = (ImageView) findViewById(R.id.rate_fourth_star);
        fifthStar = (ImageView) findViewById(R.id.rate_fifth_star);
        // Order matters: animateStars staggers the stars by list index, so the first star moves
        // first.
        stars = new ArrayList<>();
        stars.add(firstStar);
        stars.add(secondStar);
        stars.add(thirdStar);
        stars.add(fourthStar);
        stars.add(fifthStar);

        rootView = findViewById(R.id.analysis_dialog_unlock);
        leftButton = (TextView) findViewById(R.id.analysis_dialog_button_left);
        rightButton = (TextView) findViewById(R.id.analysis_dialog_button_right);
        questionText = (TextView) findViewById(R.id.analysis_dialog_do_you_want);
        titleText = (TextView) findViewById(R.id.analysis_dialog_give_five_stars);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // This runs after stars and context are set, because animateStars reads both.
        animateStars();
    }


	@Override
	public void show() {
		super.show();

		// The default label is the CPU cooler string. "fivestar_2" switches to the boost title and
		// "fivestar_3" to the junk setting, while "fivestar_4" and any other type keep the
		// default. type must be non-null here, or equals throws.
		int resId2 = R.string.cpu_cooler;
		String featureName = CleanApplication.getAppContext().getString(resId2);
		if (type.equals("fivestar_2")) {
			resId2 = R.string.boost_main_act_title;
			featureName = context.getString(resId2);
		} else if (type.equals("fivestar_3")) {
			resId2 = R.string.menu_junk_setting;
			featureName = context.getString(resId2);
		} else if (type.equals("fivestar_4")) {
			featureName = context.getString(resId2);
		}

		// The feature name fills the placeholder of the ask-to-unlock format string.
		String what = CleanApplication.getAppContext().getString(R.string.analysis_ask_to_unlock, featureName);
		questionText.setText(what);
		titleText.setText(CleanApplication.getAppContext().getString(R.string.analysis_how_to_unlock));
		leftButton.setText(CleanApplication.getAppContext().getString(R.string.analysis_thanks));
		rightButton.setText(CleanApplication.getAppContext().getString(R.string.analysis_give_five_star));
	}

	@Override
	public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // A click on any view other than the two buttons returns early and leaves the dialog open.
        if (view.equals(leftButton)) {
            StatEvent cancelEvent = new StatEvent("c000_function_popcancel_cli");
            cancelEvent.value = source; // cancel
            Analytics.track(cancelEvent);
        } else {
            if (!view.equals(rightButton)) {
                return;
            }
            StatEvent giveEvent = new StatEvent("c000_function_popgive_cli");
            giveEvent.value = source;
            Analytics.track(giveEvent);

            // Stores true under the type key, for example "fivestar_2", in the shared preference
            // cache.
            dialogManager.analytics.putBoolean(type, true);

            if (!TextUtils.isEmpty("com.example.cleaner")) {
                AppUtils.openUrlInStore(context, "market://details?id=com.example.cleaner", "https://play.google.com/store/apps/details?id=com.example.cleaner");
            }
            // Posted before dismiss with a 1000 ms delay, so the guide overlay appears after the
            // dialog is gone. A guide already marked shown is not added twice.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RateGuide guide = new RateGuide(getContext());
                    guide.source = source;
                    if (guide.window == null) {
                        guide.window = guide.new RateGuideWindow();
                    }
                    RateGuide.RateGuideWindow guideWindow = guide.window;
                    if (!guideWindow.shown) {
                        guideWindow.windowManager.addView(guideWindow.view, guideWindow.layoutParams);
                        guideWindow.shown = true;
                    }
                    StatEvent showEvent = new StatEvent("f000_function_ani_show");
                    showEvent.value = guide.source;
                    Analytics.track(showEvent);
                }
            }, 1000L);
        }
        super.dismiss();
    }

	/**
	 * Slides each star in from an offset of one screen width in pixels back to its place, over
	 * 1200 ms with a decelerating curve of factor 2. Star i starts i*60 ms late, giving offsets of
	 * 0, 60, 120, 180 and 240 ms, so the fifth star lands at 1440 ms. Each star is made visible
	 * before its animation starts.
	 */
	public void animateStars() {
		final int delay = 60;
		final long duration = 1200L;
		int size = stars.size();
		int sWidth = context.getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < size; i++) {
			final ImageView image = stars.get(i);
			TranslateAnimation trans = new TranslateAnimation(TranslateAnimation.ABSOLUTE, sWidth, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
			trans.setInterpolator(new DecelerateInterpolator(2f));
			trans.setDuration(duration);
			trans.setStartOffset(i * delay);

			image.setVisibility(View.VISIBLE);
			image.startAnimation(trans);
		}
	}
}
