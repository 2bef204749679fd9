/*
 * Hosts the app manager pages in a ViewPager with one page, or two when
 * FeatureFlags.secondTabEnabled is set. The first page is an AppListFragment created in onCreate
 * from the host activity's controller, and the second is a new PreinstallFragment. Calls must come
 * in order: onCreate creates the child, onViewCreated finds views and sizes the top panel, and
 * onActivityCreated copies the entry source from the activity intent into the child's arguments
 * before installing TabsAdapter. The event bus registration spans onAttach to onDetach, and during
 * that time the handlers flash the title bar's extra button or replace this fragment through the
 * navigator.
 */
package app.manager.preinstall;

import android.support.v4.app.FragmentPagerAdapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import app.ad.event.AdRewardEvent;
import app.ads.events.load.CodeHolder;
import app.ads.events.load.NameParam;
import app.ads.events.load.ResultStub;
import app.ads.events.load.StatStub;
import app.boost.disable.model.ModelMarker;
import app.config.AppConfig;
import app.storage2.flags.FeatureFlags;
import app.startup.util.AutoStartUtil;
import app.stats.Analytics;
import app.ui.base.FragmentHostActivity;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.functions.appmanager.sliding.AASlidingTabLayoutApp;

import java.util.Objects;

// Fragment shell that hosts the app manager pages in a view pager.
public class AppManagerMainFragment extends ContentFragment implements ViewPager.OnPageChangeListener, AASlidingTabLayoutApp.TabClickListener, CommonTitle.OnBackListener {
    /**
     * Read from the intent extra "extra_for_enter_statistics", defaulting to 1; a value of 2 logs
     * "spa_app_det".
     */
    public int enterSource;
    public CommonTitle titleBar;
    public View colorBar;
    public View backgroundView;
    /**
     * Created lazily by the first ResultStub event and reused for every later one.
     */
    public ValueAnimator flashAnimator;
    public ViewPager viewPager;
    public FrameLayout topPanel;
    /**
     * Created in onCreate and cleared in onDetach; onActivityResult, onActivityCreated and TabsAdapter all read this field.
     */
    public AppListFragment preinstallFragment;


    /**
     * The navigator is handed to ContentFragment, and onViewCreated and onActivityCreated require
     * it to be non-null.
     */
    public AppManagerMainFragment(FragmentNavigator fn) {
        super(fn);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null before onCreate runs and after onDetach, so results arriving outside that window are dropped.
        if (this.preinstallFragment != null) {
            this.preinstallFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appmanager_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Throws NullPointerException before any view lookup when no navigator was supplied.
        Objects.requireNonNull(this.navigator);
        this.viewPager = (ViewPager) this.findViewInRoot(R.id.fragment_appmanager_main_view_pager);
        AutoStartUtil.addStatusBarMarginTop(this.viewPager);
        this.titleBar = (CommonTitle) this.findViewInRoot(R.id.fragment_appmanager_main_title_layout);
        this.topPanel = (FrameLayout) this.findViewInRoot(R.id.fragment_appmanager_main_color_views_layout);
        AutoStartUtil.addStatusBarMarginTop(this.topPanel);
        this.titleBar.setTitleName(R.string.app_manager);
        this.titleBar.setOnBackListener(this);
        this.colorBar = this.findViewInRoot(R.id.fragment_appmanager_main_color_views_layout_background_color);
        this.backgroundView = this.findViewInRoot(R.id.fragment_appmanager_main_color_views_layout_background_background);

        int topHeight;
        // The taller height, which includes the tab title, applies only when the tab layout is
        // enabled and compact mode is off; any other case uses the no-tab height.
        if (FeatureFlags.tabLayoutEnabled && !FeatureFlags.isCompactMode()) {
            topHeight = this.getResources().getDimensionPixelOffset(R.dimen.appmanager_main_title_and_tab_title_height);
        } else {
            topHeight = this.getResources().getDimensionPixelOffset(R.dimen.appmanager_main_top_panel_no_tab_title_height);
        }
        // The cast requires topPanel to sit inside a RelativeLayout.
        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) this.topPanel.getLayoutParams();
        layoutParams.height = topHeight;
        this.topPanel.setLayoutParams(layoutParams);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(this.navigator);
        Intent intent = this.getActivity().getIntent();
        this.enterSource = intent.getIntExtra("extra_for_enter_statistics", 1);
        intent.getBooleanExtra("extra_key_is_need_show_second_tab", false);
        Bundle extras = new Bundle();
        extras.putInt("extra_for_enter_statistics", this.enterSource);
        // Runs before the adapter below can attach the child, because Fragment.setArguments must
        // be called before the fragment is added.
        this.preinstallFragment.setArguments(extras);

        String channel = AppConfig.instance.appPrefs.getCurrentThemeId();
        this.colorBar.setBackgroundColor(this.getResources().getColor(R.color.trans));
        // Only this exact theme id makes backgroundView visible; with any other id it keeps the
        // visibility set by the layout.
        if (channel.equals("com.pelmezo.cleanmst.internal.simple")) {
            this.backgroundView.setVisibility(View.VISIBLE);
        }

        boolean tabEnabled = FeatureFlags.secondTabEnabled;
        // With at most two pages, a limit of 1 keeps both pages alive while the user swipes.
        this.viewPager.setOffscreenPageLimit(1);
        // The child fragment manager nests the pages under this fragment's lifecycle.
        this.viewPager.setAdapter(new TabsAdapter(this.getChildFragmentManager()));
        if (this.enterSource == 2) {
            Analytics.logEvent("spa_app_det");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        CleanApplication.eventBus.register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a FragmentHostActivity, otherwise the cast throws
        // ClassCastException.
        FragmentHostActivity host = (FragmentHostActivity) this.getActivity();
        FragmentNavigator nav = host.controller;
        this.preinstallFragment = new AppListFragment(nav);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.preinstallFragment = null;
        CleanApplication.eventBus.unregister(this);
    }

    public void onEventMainThread(ModelMarker event) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int pixels) {
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageSelected(int position) {
        NameParam statParam;
        // Only page 1 logs "pre_ins_enter"; every page posts a NameParam carrying the simple class
        // name of the fragment shown there.
        if (position == 1) {
            // Second tab (preinstall list) selected.
            Analytics.logEvent("pre_ins_enter");
            statParam = new NameParam(PreinstallFragment.class.getSimpleName());
        } else {
            statParam = new NameParam(AppListFragment.class.getSimpleName());
        }
        CleanApplication.eventBus.post(statParam);
    }

    @Override
    public boolean onTabClick(AASlidingTabLayoutApp.TabView tabView, int position) {
        viewPager.getCurrentItem();
        return false;
    }

    @Override
    public void onBackClicked() {
        finishActivityIfEmpty();
    }

    public void onEventMainThread(CodeHolder event) {
        int code = event.code;
    }

    public void onEventMainThread(StatStub event) {
    }

    public void onEventMainThread(ResultStub event) {
        if (this.flashAnimator == null) {
            // Alpha goes from 255 to 0 and back over 1500 ms; a repeat count of 2 gives three runs
            // in total, 4500 ms.
            this.flashAnimator = ValueAnimator.ofInt(255, 0, 255);
            this.flashAnimator.setDuration(1500L);
            this.flashAnimator.setRepeatCount(2);
            this.flashAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            this.flashAnimator.setRepeatMode(ValueAnimator.RESTART);
            this.flashAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int alpha = ((Integer) animation.getAnimatedValue()).intValue();
                            AppManagerMainFragment.this.titleBar.setExtraBtnAlpha(alpha);
                        }
                    });
        }
        // A new event restarts the flash from the beginning instead of layering a second run on
        // top.
        if (this.flashAnimator.isRunning()) {
            this.flashAnimator.cancel();
            this.flashAnimator.end();
        }
        this.flashAnimator.start();
    }

    public void onEventMainThread(AdRewardEvent event) {
        // An ad reward event makes the navigator replace the current fragment with this one.
        this.navigator.replaceFragment(this);
    }

    /**
     * Builds the pages from the enclosing fragment's state, so it depends on preinstallFragment
     * having been set in onCreate.
     */
    public class TabsAdapter extends FragmentPagerAdapter {
        public TabsAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            FragmentHostActivity host = (FragmentHostActivity) AppManagerMainFragment.this.getActivity();
            FragmentNavigator navigator = host.controller;
            // Position 1 is the preinstalled-apps tab; the first tab is preinstallFragment, null after onDetach.
            return position == 1 ? new PreinstallFragment() : AppManagerMainFragment.this.preinstallFragment;
        }

        @Override
        public int getCount() {
            // The page count follows FeatureFlags.secondTabEnabled each time the pager asks for
            // it.
            return FeatureFlags.secondTabEnabled ? 2 : 1;
        }
    }
}
