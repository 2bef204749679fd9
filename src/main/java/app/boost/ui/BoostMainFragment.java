/*
 * Runs the boost screen: a title bar with two right-side buttons, a two-tab strip (running,
 * autostart) bound to a ViewPager, and two colored cover views behind the pages. onViewCreated
 * finds the views, wires the listeners, hides the tab strip and the autostart cover, and sizes the
 * top panel. onActivityCreated must come after it: it builds the tab items and pager adapter from
 * those views, then reads the launching intent, which can schedule a delayed switch to the second
 * page. Bus handlers, active between onAttach and onDetach, pulse the right title button and
 * refresh the autostart tab tip. While the guide is due, a rotation animator wiggles the left
 * title icon.
 */
package app.boost.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.events.load.FlagWithPayload;
import app.ads.events.load.NameParam;
import app.ads.events.load.RetryCounter;
import app.ads.events.load.TrackerStub;
import app.cover.style.CoverStyleController;
import app.clean.main.CleanEventListener;
import app.config.AppConfig;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.startup.util.AutoStartUtil;
import app.ui.base.FragmentHostActivity;
import app.ui.base2.ViewWrapper;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.BaseRightTitle;
import com.pelmezo.cleanmst.core.common.ui.RightTileWithTwoBtn;
import com.pelmezo.cleanmst.functions.boost.fragment.BoostRunningFragment;
import com.pelmezo.cleanmst.ui.view.AASlidingTabLayout;
import com.pelmezo.cleanmst.ui.view.list.ListCoverView;

public class BoostMainFragment extends ContentFragment implements ViewPager.OnPageChangeListener, BaseRightTitle.OnBackClickListener, AASlidingTabLayout.TabClickListener, RightTileWithTwoBtn.OnRightClickListener, RightTileWithTwoBtn.OnLeftClickListener {
    public AASlidingTabLayout tabLayout;
    public BaseRightTitle titleBar;
    public BoostTabItem autoStartTab;
    public BoostTabItem runningTab;
    public ViewPager viewPager;
    /**
     * Applies the current theme's background to the autostart cover view; created in
     * onActivityCreated, so it is null before then.
     */
    public CoverStyleController boostPresenter;
    public RightTileWithTwoBtn rightTwoBtnTitle;
    public FrameLayout colorViewsLayout;
    public ListCoverView runningColorView;
    public ListCoverView autoStartColorView;
    /**
     * Built once in onResume and reused, so its end listener is added only once.
     */
    public ValueAnimator rotateAnimator;

    /**
     * True when the launching intent asks for the second tab, or when entry value 1 arrives while
     * a delete has finished.
     */
    public boolean needShowSecondTab;
    public boolean resumed;

    public BoostMainFragment(FragmentNavigator navigator) {
        super(navigator);
    }

    /**
     * Reads both preferences with defaults, so a fresh install (count 0, flag false) returns
     * false. Example: count 2 and flag false gives true; count 1 gives false; a set flag always
     * gives false.
     */
    public final boolean shouldShowBoostGuide() {
        int lastCreateActivityTimes = (AppConfig.holder.preferences).getInt("key_boost_main_activity_create_time", 0);
        return !(AppConfig.holder.preferences).getBoolean("key_has_enter_game_boost_guide", false) && lastCreateActivityTimes >= 2;
    }

    public final void handleIntent(Intent intent) {

        // A missing "new_entry" extra is logged as "3", as the string value of the event.
        int newEntry = intent.getIntExtra("new_entry", 3);
        StatEvent event = new StatEvent();
        event.eventName = "f000_ncjs_show";
        event.value = "" + newEntry;
        Analytics.logEvent(event);

        float usedMem = intent.getFloatExtra("extra_key_in_used_ram_percentage", 0);
        this.needShowSecondTab = intent.getBooleanExtra("extra_key_is_need_show_second_tab", false);
        int enter = intent.getIntExtra("extra_for_enter_statistics", -1);
        // -1 is the default for a missing extra, so the enter stat is logged only when the caller
        // supplied a value.
        if (enter != -1) {
            Analytics.logEventValue("run_run_enter", enter);
        }
        if (enter == 1 && CleanEventListener.instance.deleteFinished) {
            Analytics.logEventName("scr_self_cli");

            this.needShowSecondTab = true;
        }
        if (this.needShowSecondTab) {
            // The 2000 ms delay runs after layout. pendingTabSwitch is set before setCurrentItem
            // so that onPageSelected treats this as a programmatic switch and skips the tab-click
            // stat.
            CleanApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BoostMainFragment.this.pendingTabSwitch = true;
                    BoostMainFragment.this.viewPager.setCurrentItem(1, true);
                }
            }, 2000L);
        }
    }

    /**
     * The argument is the pager's scroll state, not a position; 0 is the idle state, so this runs
     * once the pager has settled, and the current item decides which cover view stays visible.
     */
    @Override
    public void onPageScrollStateChanged(int position) {
        if (position == 0) {

            if (this.viewPager.getCurrentItem() == 0) {
                this.runningColorView.setVisibility(View.VISIBLE);
                this.boostPresenter.applyBackground(this.autoStartColorView);
                this.autoStartColorView.setVisibility(View.GONE);
                Analytics.logEventValue("run_run_enter", 5);

            } else {
                Analytics.logEventValue("self_start_enter", 2);
                this.runningColorView.setVisibility(View.GONE);
                this.boostPresenter.applyBackground(this.autoStartColorView);
                this.autoStartColorView.setVisibility(View.VISIBLE);

                // Settling on the autostart page stores the current time under the daily pop key.
                // If a delete had finished, it clears the flag and posts a TrackerStub, whose
                // handler below calls setRunningTipVisible(false) and fades the tab tip.
                CleanEventListener instance = CleanEventListener.instance;
                instance.appCache.putLong("key_daily_auto_start_pop_time", System.currentTimeMillis());

                boolean finished = instance.deleteFinished;
                if (finished) {
                    instance.deleteFinished = false;
                    TrackerStub stub = new TrackerStub();
                    CleanApplication.eventBus.post(stub);
                }
            }
        }
    }

    /**
     * true shows the autostart tab tip with the text "0". false fades the tip only if it is
     * currently visible.
     */
    public final void setRunningTipVisible(boolean finished) {
        if (finished) {
            this.autoStartTab.setTipsVisible(true);

            BoostMainFragment.BoostTabItem item = autoStartTab;
            String count = String.valueOf(0);
            item.tipsText.setText(count);
        } else if (this.autoStartTab.tipsText.getVisibility() == View.VISIBLE) {
            // The tip stays drawn for the 800 ms fade and is hidden only in onAnimationEnd.
            // setTipsVisible(false) uses INVISIBLE, so the tab keeps its layout space.
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(800L);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    BoostMainFragment.this.autoStartTab.setTipsVisible(false);
                }
            });
            this.autoStartTab.tipsText.startAnimation(anim);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Depends on tabLayout, titleBar and viewPager from onViewCreated. BoostTabItem inflates
        // against tabLayout, so the tabs must be built after it is found.
        super.onActivityCreated(savedInstanceState);

        String packageName = AppConfig.holder.appPrefs.getCurrentThemeId();
        this.boostPresenter = new CoverStyleController();
        boostPresenter.setPackageName(packageName);

        this.titleBar.setBackText(R.string.boost_main_act_title);

        this.autoStartTab = new BoostTabItem();
        String tmp = getString(R.string.boost_main_act_tab_autostart);
        this.autoStartTab.titleText.setText(tmp);

        this.runningTab = new BoostTabItem();
        tmp = getString(R.string.boost_main_act_tab_running);
        this.runningTab.titleText.setText(tmp);

        AASlidingTabLayout view = this.tabLayout;
        AASlidingTabLayout.TabViewTag[] tabs = new AASlidingTabLayout.TabViewTag[2];
        // Running sits at index 0 and autostart at index 1, the same positions
        // BoostPagerAdapter.getItem uses for its pages.
        tabs[0] = this.runningTab;
        tabs[1] = this.autoStartTab;
        view.removeAllViews();
        // each tab takes an equal share of the tab bar width
        for (int i = 0; i < 2; i++) {
            ViewWrapper tab = tabs[i];
            // Width 0; the weight is 1/2.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F / 2);
            tab.contentView.setTag(tab);
            tab.contentView.setOnClickListener(view.tabViewClickListener);
            view.addView(tab.contentView, params);
        }
        // Resets the strip to the first tab with no scroll offset and redraws it.
        view.selectedPosition = 0;
        view.selectionOffset = 0.0F;
        view.invalidate();
        // A limit of 2 keeps the neighbouring pages alive instead of recreating them on each
        // swipe.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setAdapter(new BoostPagerAdapter(getChildFragmentManager()));
        CleanEventListener listener = CleanEventListener.instance;

        // The tip starts out showing whether a delete had finished before the screen was built.
        setRunningTipVisible(listener.deleteFinished);

        // The intent is handled last because the delayed switch it may schedule uses viewPager.
        handleIntent(getActivity().getIntent());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Pairs with the unregister in onDetach(); the onEventMainThread methods receive bus events only
        // in between.
        CleanApplication.eventBus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CleanApplication.eventBus.unregister(this);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        this.viewPager = (ViewPager) findViewInRoot(R.id.fragment_boost_main_view_pager);
        this.tabLayout = (AASlidingTabLayout) findViewInRoot(R.id.fragment_boost_main_tab_title_layout);
        // Pushes the pager down by the status bar height.
        AutoStartUtil.addStatusBarMarginTop(viewPager);

        BaseRightTitle backTitleView = (BaseRightTitle) v.findViewById(R.id.fragment_boost_main_title_layout);

        this.titleBar = backTitleView;
        backTitleView.backgroundColorView.setVisibility(View.INVISIBLE);
        backTitleView.backgroundView.setVisibility(View.INVISIBLE);
        this.titleBar.setOnBackClickListener(this);
        // Inflated with titleBar only for layout params (attach false), then attached through
        // addContentView.
        this.rightTwoBtnTitle = (RightTileWithTwoBtn) LayoutInflater.from(getActivity()).inflate(R.layout.common_right_title_two_btn, this.titleBar, false);
        rightTwoBtnTitle.setRightImgRes(R.drawable.ignore_list);
        this.rightTwoBtnTitle.setOnLeftClickListener(this);
        this.rightTwoBtnTitle.setOnRightClickListener(this);
        this.titleBar.addContentView(this.rightTwoBtnTitle);
        this.colorViewsLayout = (FrameLayout) findViewInRoot(R.id.fragment_boost_main_color_views_layout);
        this.runningColorView = (ListCoverView) findViewInRoot(R.id.fragment_boost_main_running_color_view);
        this.autoStartColorView = (ListCoverView) findViewInRoot(R.id.fragment_boost_main_autostart_color_view);
        this.tabLayout.setViewPager(this.viewPager);
        this.tabLayout.setOnPageChangeListener(this);
        this.tabLayout.setOnTabTitleClickListener(this);
        this.runningColorView.setColorBackgroundResource(R.color.background_main_color);

        // Starts with the tab strip and the autostart cover hidden. The color panel takes the
        // no-tab-title height, then grows by the status bar height.
        this.autoStartColorView.setVisibility(View.GONE);
        this.tabLayout.setVisibility(View.GONE);
        int top = getResources().getDimensionPixelOffset(R.dimen.boost_main_top_panel_no_tab_title_height);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.colorViewsLayout.getLayoutParams();
        layoutParams.height = top;
        this.colorViewsLayout.setLayoutParams(layoutParams);
        AutoStartUtil.padHeightWithStatusBar(colorViewsLayout);

    }

    @Override
    public void handleNewIntent(Intent intent) {
        // A new intent goes through the same path, so it logs the entry again and can schedule
        // another delayed tab switch.
        handleIntent(intent);
    }

    @Override
    public void onBackClicked() {
        finishActivityIfEmpty();
    }

    public boolean pendingTabSwitch;

    /**
     * Page 0 shows the two title buttons; any other page hides them and logs the tab stat unless
     * the switch came from handleIntent. Each call posts a NameParam naming the page class now
     * shown, then clears pendingTabSwitch so that only one switch is exempt.
     */
    @Override
    public void onPageSelected(int position) {
        boolean success;
        if (position == 0) {
            rightTwoBtnTitle.setTwoBtnVisible(View.VISIBLE);
            success = true;

        } else {
            rightTwoBtnTitle.setTwoBtnVisible(View.GONE);
            if (!pendingTabSwitch) {
                Analytics.logEventName("scr_self_tab");
            }
            success = false;
        }
        NameParam stub = new NameParam(success ? BoostRunningFragment.class.getSimpleName() : AutostartFragment.class.getSimpleName());
        (CleanApplication.eventBus).post(stub);
        this.pendingTabSwitch = false;
    }

    /**
     * Pages take the host's navigator, so the activity must be a FragmentHostActivity or the cast
     * fails.
     */
    public class BoostPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public BoostPagerAdapter(android.support.v4.app.FragmentManager arg1) {
            super(arg1);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            FragmentNavigator navigator = ((FragmentHostActivity) BoostMainFragment.this.getActivity()).controller;

            // Position 1 builds the autostart page; every other position builds the running page.
            return position == 1 ? new AutostartFragment(navigator) : new BoostRunningFragment(navigator);
        }
    }

    /**
     * Inner tab view: it needs the activity and tabLayout, so it can only be built after
     * onViewCreated. The tip starts hidden.
     */
    public class BoostTabItem extends AASlidingTabLayout.TabViewTag {
        public TextView titleText;

        public TextView tipsText;

        public BoostTabItem() {
            setContentView(BoostMainFragment.this.getActivity().getLayoutInflater().inflate(R.layout.boost_main_tab_title_item_layout, BoostMainFragment.this.tabLayout, false));
            this.titleText = ((TextView) findViewById2(R.id.tab_title_text_view));
            this.tipsText = ((TextView) findViewById2(R.id.tab_title_tips_view));
            setTipsVisible(false);
        }

        public void setTipsVisible(boolean visible) {
            this.tipsText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onTabClick(int index) {
            // Guards against a tab click arriving before the pager has been found.
            if (BoostMainFragment.this.viewPager != null) {
                BoostMainFragment.this.viewPager.setCurrentItem(index);
            }
        }

        @Override
        public void setScrollOffset(int position, float scrollOffset) {
            // Maps the offset to alpha 150..255 on white text. Example: 0 gives 150, 0.5 gives 202
            // (202.5 truncated), 1 gives 255.
            int alp = (int) (scrollOffset * 105.0f + 150.0f);
            this.titleText.setTextColor(Color.argb(alp, 255, 255, 255));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_boost_main, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumed gates the guide wiggle loop below; onPause() clears it.
        this.resumed = true;
        if (shouldShowBoostGuide()) {
            // Keyframes swing the icon with shrinking amplitude (15, -13, 10, -7 degrees) over 500
            // ms, after a 1000 ms delay on every start.
            if (this.rotateAnimator == null) {
                this.rotateAnimator = ObjectAnimator.ofFloat(this.rightTwoBtnTitle.getLeftImageView(), "rotation", new float[]{
                        0.0f, 15.0f, 0.0f, -13.0f, 0.0f, 10.0f, 0.0f, -7.0f, 0.0f});
                this.rotateAnimator.setDuration(500L);
                this.rotateAnimator.setStartDelay(1000L);
                this.rotateAnimator.addListener(new AnimatorListenerAdapter() {


                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Loops only while the guide is still due and the fragment is resumed.
                        // Setting the guide flag or calling onPause() stops it.
                        if (shouldShowBoostGuide()) {
                            if (resumed) {
                                rotateAnimator.start();
                            }

                        }
                    }
                });
            }
            this.rotateAnimator.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While a swipe is moving, both cover views are kept ready; the idle state handler then
        // hides whichever does not match the settled page.
        this.runningColorView.setVisibility(View.VISIBLE);
        this.boostPresenter.applyBackground(this.autoStartColorView);
    }


    public ValueAnimator alphaAnimator;

    public void onEventMainThread(FlagWithPayload payload) {
        boolean flag = payload.flag;
        // A false flag does nothing.
        if ((flag)) {
            if (this.alphaAnimator == null) {
                // 255 to 0 to 255 over 1500 ms, repeated once. That makes two pulses, 3000 ms in
                // all.
                this.alphaAnimator = ValueAnimator.ofInt(new int[]{255, 0, 255});
                this.alphaAnimator.setDuration(1500L);
                this.alphaAnimator.setRepeatCount(1);
                this.alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                this.alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
                this.alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame sets the right button's alpha to the current value of the
                        // 255, 0, 255 cycle.
                        BoostMainFragment.this.rightTwoBtnTitle.setRightBtnAlpha(((Integer) animation.getAnimatedValue()).intValue());
                    }
                });
            }
            // A pulse already running is stopped so the new one restarts from 255 rather than
            // overlapping.
            if (this.alphaAnimator.isRunning()) {
                this.alphaAnimator.cancel();
                this.alphaAnimator.end();
            }
            this.alphaAnimator.start();
        }
    }

    public void onEventMainThread(TrackerStub event) {
        // After the flag is cleared in onPageScrollStateChanged, this fades the tip; while the
        // flag stays set, it shows the tip again.
        setRunningTipVisible(CleanEventListener.instance.deleteFinished);
    }

    public void onEventMainThread(RetryCounter event) {
    }
}
