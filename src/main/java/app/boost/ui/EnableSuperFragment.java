/*
 * Shows a dialog-style prompt with an "Enable" button that leads the user to the system
 * accessibility settings. On the first layout, the whole view and the button fade in, and the
 * dialog view grows upward from its bottom edge while sliding into place. Clicks are debounced.
 * Depending on the dialog's check state and SettingsFragmentValidator.mode, a click opens the
 * settings with a guide float window, or posts a bus event, with mode 2 also replacing this
 * fragment through the navigator. A ScheduleStub listener is registered in onAttach and removed in
 * onDetach through EventRegistry.
 */
package app.boost.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import app.ads.events.load.ParserStub;
import app.ads.events.load.ScheduleStub;
import app.boost.enablesuper.EnableSuperStub;
import app.event.bus.EventRegistry;
import app.event.bus.MainThreadEventListener;
import app.manager.preinstall.placeholder.PlaceholderStub;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;
import com.pelmezo.cleanmst.functions.boost.enablesuper.EnableSuperDialogView;

import memory.boost.accessibility.AccessibilityGuideFloatWindow;
import memory.boost.accessibility.BoostAccessibilityService;
import memory.boost.accessibility.SettingsFragmentValidator;

public class EnableSuperFragment extends ContentFragment implements View.OnClickListener {

    public EnableSuperDialogView dialogView;

    public CommonRoundButton enableButton;


    public final EventRegistry eventBusHelper = new EventRegistry();


    /**
     * Global layout fires on every relayout; this flag makes the entrance animation run only the
     * first time.
     */
    public boolean firstLayout = true;

    /**
     * Time of the last accepted click; starting at 0 lets the first click through.
     */
    public long lastClickTime = 0L;


    public final MainThreadEventListener<ScheduleStub> eventListener = new MainThreadEventListener<ScheduleStub>() {


        @Override
        public void onEventMainThread(ScheduleStub event) {
            if (isAdded()) {
            }
        }

    };


    public EnableSuperFragment(FragmentNavigator navigator) {
        super(navigator);
    }


    @Override
    public boolean dispatchBackPress() {
        // Posts a ParserStub, asks the navigator to replace this fragment, and returns true to
        // report the back press as handled.
        ParserStub stub = new ParserStub();
        CleanApplication.eventBus.post(stub);
        navigator.replaceFragment(this);
        return true;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments count as not opened from the boost done page.
        boolean isOpenByBoostDonePage = (args == null) ? false : args.getBoolean("extra_key_is_open_by_boost_done_page", false);
        if (isOpenByBoostDonePage) {
            dialogView.setFrom(2);
        }
        // In mode 1, logs the settings version shown.
        if (SettingsFragmentValidator.mode == 1) {
            Analytics.logEventValue("lead_speed_eme", SettingsFragmentValidator.settingsVersion);
        }

        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (EnableSuperFragment.this.firstLayout) {
                    EnableSuperFragment.this.firstLayout = false;
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
                    alphaAnimation.setDuration(300L);
                    getView().startAnimation(alphaAnimation);
                    alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
                    alphaAnimation.setDuration(300L);
                    EnableSuperFragment.this.enableButton.startAnimation(alphaAnimation);
                    // With false, each child keeps its own interpolator (overshoot for scale and
                    // translate), while the set's 350 ms duration applies to all three.
                    AnimationSet animationSet = new AnimationSet(false);
                    animationSet.setDuration(350L);
                    int width = EnableSuperFragment.this.dialogView.getWidth();
                    int height = EnableSuperFragment.this.dialogView.getHeight();
                    // Keeps the width and scales the height from half to full, pivoting at
                    // absolute pixels (width/2, height), the bottom center, so the view grows
                    // upward. Example: a 600x400 view pivots at (300, 400).
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.0F, 0.5F, 1.0F, width / 2, height);
                    scaleAnimation.setInterpolator(new OvershootInterpolator());
                    float density = EnableSuperFragment.this.getActivity().getResources().getDisplayMetrics().density;
                    alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
                    // Starts 66 dp below its final place; at density 3.0 that is 198 px, sliding
                    // up to 0.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, density * 66.0F, 0.0F);
                    translateAnimation.setInterpolator(new OvershootInterpolator());
                    animationSet.addAnimation(scaleAnimation);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.addAnimation(translateAnimation);
                    EnableSuperFragment.this.dialogView.startAnimation(animationSet);
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Pairs with registerAll in onAttach(), so the listener is never left registered.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        this.eventBusHelper.unregisterAll();
    }

    @Override
    public void onClick(View v) {
        // Drops clicks within 500 ms of the last accepted one, and only accepted clicks move the
        // timestamp. Example: accepted at t=1000, a click at 1400 is dropped and one at 1600 is
        // accepted.
        if ((System.currentTimeMillis() - this.lastClickTime) < 500L) {

            return;
        }

        this.lastClickTime = System.currentTimeMillis();
        if (v.equals(this.enableButton)) {

            // When checked, the guide window is shown and the global action flag set only if the
            // settings screen actually opened.
            if (this.dialogView.getCheckState()) {
                AppUtils.isSpecialModel(getActivity());
                boolean success = AppUtils.openAccessibilitySettings(getActivity());

                if (success) {
                    AccessibilityGuideFloatWindow.show(getActivity().getApplicationContext());
                    BoostAccessibilityService.globalActionEnabled = true;
                }

            } else {
                // Mode 1 posts EnableSuperStub and mode 2 posts PlaceholderStub and replaces this
                // fragment; both return before the stats below. Other modes fall through to the
                // stats.
                int mode = SettingsFragmentValidator.mode;
                switch (mode) {
                    case 1:
                        EnableSuperStub stub = new EnableSuperStub();
                        CleanApplication.eventBus.post(stub);
                        return;
                    case 2:
                        PlaceholderStub placeholderStub = new PlaceholderStub();
                        CleanApplication.eventBus.post(placeholderStub);
                        navigator.replaceFragment(this);
                        return;
                }


            }

            // The extra is "2" when the validator is checked, else "1". lastCheckTime is recorded
            // before the mode check, so a mode other than 1 or 2 still updates it and then returns
            // without logging.
            StatEvent event = new StatEvent();
            event.extra = SettingsFragmentValidator.instance.isChecked ? "2" : "1";
            SettingsFragmentValidator.lastCheckTime = System.currentTimeMillis();
            int mode = SettingsFragmentValidator.mode;
            switch (mode) {
                case 1:
                    event.eventName = "lead_enable_cli";
                    event.value = String.valueOf(SettingsFragmentValidator.settingsVersion);
                    break;
                case 2:
                    event.eventName = "pre_ena_cli";
                    break;
                default:
                    return;
            }
            Analytics.logEvent(event);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.eventBusHelper.registerAll(this.eventListener);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enable_super_boost_new, container, false);
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        this.dialogView = ((EnableSuperDialogView) findViewInRoot(R.id.fragment_enable_super_boost_new_anim_view_layout));
        this.enableButton = ((CommonRoundButton) findViewInRoot(R.id.fragment_enable_super_boost_new_button));

        this.enableButton.setOnClickListener(this);


        // Applies the blue round selector and the label to the button's inner text view.
        this.enableButton.textView.setBackgroundResource(R.drawable.common_button_round_blue_selector);
        this.enableButton.textView.setText("Enable");
    }
}
