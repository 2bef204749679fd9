/*
 * Base activity for a two-tab media screen with a view pager, a title bar with a menu overlay, and
 * a clean button that starts disabled. onCreate wires up the views and registers an event-bus
 * listener that passes each selection change event to onSelectChanged, which does nothing here so
 * subclasses can react. onDestroy unregisters that listener. setTabTitles rebuilds the tab strip
 * with one text tab and one icon tab, and setTabTitle later changes a single title in place, so
 * setTabTitles must run first. Back and taps on the menu background close the menu before anything
 * else happens.
 */
package app.clean.whatsapp.file.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.functions.appmanager.sliding.AASlidingTabLayoutApp;

import app.storage2.log.Logger;
import app.config.AppConfig;
import app.event.bus.MainThreadEventListener;
import app.startup.util.AutoStartUtil;
import app.ui.base.FragmentHostActivity;
import app.ui.fragment.DefaultFragmentNavigator;
import app.ui.fragment.FragmentNavigator;

import java.util.Objects;

public class WhatsappMediaBaseActivity extends FragmentHostActivity implements View.OnClickListener {
    public ViewPager viewPager;
    public AASlidingTabLayoutApp tabLayout;
    public CommonTitle titleBar;
    public RelativeLayout headerLayout;
    public LinearLayout menuLayout;
    public LinearLayout menuContentLayout;
    public TextView selectAllView;
    public View backgroundView;
    public CommonRoundButton cleanButton;
    public MainThreadEventListener<WhatsappMediaSelectChangeEvent> selectSubscriber;

    public WhatsappMediaBaseActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_whatsapp_media_base);

        this.viewPager = (ViewPager) this.findViewById(R.id.activity_whatsapp_media_base_view_pager);
        this.tabLayout = (AASlidingTabLayoutApp) this.findViewById(R.id.activity_whatsapp_media_base_tab_bar);
        // The tab layout is bound to the pager before any tab views exist. setTabTitles creates
        // them later.
        this.tabLayout.setViewPager(this.viewPager);
        // Keeps up to two pages on each side of the current one alive, so with two tabs both pages
        // stay created while switching.
        this.viewPager.setOffscreenPageLimit(2);
        this.findViewById(R.id.activity_whatsapp_media_base_background_color);
        this.backgroundView = this.findViewById(R.id.activity_whatsapp_media_base_background_background);

        this.headerLayout = (RelativeLayout) this.findViewById(R.id.activity_whatsapp_media_base_top);
        AutoStartUtil.padHeightWithStatusBar(this.headerLayout);

        this.menuLayout = (LinearLayout) this.findViewById(R.id.activity_whatsapp_media_base_menu);
        this.menuLayout.setOnClickListener(this);
        this.menuContentLayout = (LinearLayout) this.findViewById(R.id.activity_whatsapp_media_base_menu_content);
        AutoStartUtil.addStatusBarMarginTop(this.menuContentLayout);
        this.selectAllView = (TextView) this.findViewById(R.id.activity_whatsapp_menu_select_all);

        // The extra background view is made visible only when the current theme id equals the
        // simple internal theme. Otherwise it keeps its layout visibility.
        if (AppConfig.instance.appPrefs.getCurrentThemeId().equals("com.pelmezo.cleanmst.internal.simple")) {
            this.backgroundView.setVisibility(View.VISIBLE);
        }

        this.titleBar = (CommonTitle) this.findViewById(R.id.activity_whatsapp_media_base_title);
        this.titleBar.setBackgroundResource(R.drawable.common_rect_bg_blue);
        this.titleBar.setExtraBtn(R.drawable.btn_menu);
        this.titleBar.setOnBackListener(new CommonTitle.OnBackListener() {
            public void onBackClicked() {
                WhatsappMediaBaseActivity.this.finish();
            }
        });
        // The title bar's extra button toggles the menu overlay between visible and gone.
        this.titleBar.setOnExtraListener(new CommonTitle.OnExtraListener() {
            public void onExtraClick() {
                if (WhatsappMediaBaseActivity.this.menuLayout.getVisibility() == View.VISIBLE) {
                    WhatsappMediaBaseActivity.this.menuLayout.setVisibility(View.GONE);
                } else {
                    WhatsappMediaBaseActivity.this.menuLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        this.cleanButton = (CommonRoundButton) this.findViewById(R.id.activity_whatsapp_media_base_clean_btn);
        this.cleanButton.setEnabled(false);
        // Kept in a field so onDestroy can pass the same instance to eventBus.unregister.
        this.selectSubscriber = new MainThreadEventListener<WhatsappMediaSelectChangeEvent>() {
            public void onEventMainThread(WhatsappMediaSelectChangeEvent event) {
                Logger.log("TAG", "receive select change event: " + event.toString());
                WhatsappMediaBaseActivity.this.onSelectChanged(event.filePath, event.selected);
            }
        };
        CleanApplication.eventBus.register(this.selectSubscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.selectSubscriber != null) {
            CleanApplication.eventBus.unregister(this.selectSubscriber);
        }
    }

    /**
     * Empty hook called with the path and flag of each selection change event received. Override
     * it to react to selection changes.
     */
    public void onSelectChanged(String path, boolean isSelected) {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu. Only when the menu is closed does the press reach the
        // default back handling.
        if (this.menuLayout.getVisibility() == View.VISIBLE) {
            this.menuLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the menu overlay itself closes it when it is showing.
        if (v == this.menuLayout && this.menuLayout.getVisibility() == View.VISIBLE) {
            this.menuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the tab array with exactly two views: a TextTabView for tab1 and an IconTabView for
     * tab2. It removes every child view of the tab layout, adds the new views with equal weights,
     * and resets the selection to the first tab with no scroll offset.
     */
    public void setTabTitles(String tab1, String tab2) {
        String[] tabNames = {tab1, tab2};
        AASlidingTabLayoutApp tabLayout = this.tabLayout;
        Objects.requireNonNull(tabLayout);
        (tabLayout.tabs = new AASlidingTabLayoutApp.TabView[2])[0] = tabLayout.new TextTabView();
        AASlidingTabLayoutApp.TextTabView textTab = (AASlidingTabLayoutApp.TextTabView) tabLayout.tabs[0];
        String firstName = tabNames[0];
        textTab.titleView.setText(firstName);
        tabLayout.tabs[1] = tabLayout.new IconTabView();
        AASlidingTabLayoutApp.IconTabView iconTab = (AASlidingTabLayoutApp.IconTabView) tabLayout.tabs[1];
        String secondName = tabNames[1];
        iconTab.titleView.setText(secondName);
        AASlidingTabLayoutApp.TabView[] tabs = tabLayout.tabs;
        tabLayout.tabs = tabs;
        tabLayout.removeAllViews();
        int length = tabs.length;
        // each tab gets an equal share of the width
        for (int i = 0; i < length; i++) {
            AASlidingTabLayoutApp.TabView tab = tabs[i];
            // Width 0 lets the weight split the width. With two tabs each gets weight 0.5.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F / tabs.length);
            tab.contentView.setTag(tab);
            tab.contentView.setOnClickListener(tabLayout.tabClickHandler);
            tabLayout.addView(tab.contentView, params);
        }
        // Resets the indicator so the first tab is drawn as selected, and invalidate schedules the
        // redraw.
        tabLayout.selectedPosition = 0;
        tabLayout.positionOffset = 0.0F;
        tabLayout.invalidate();
    }

    public void hideMenu() {
        this.menuLayout.setVisibility(View.GONE);
    }

    /**
     * Sets the title of the tab at index, which is 0 or 1 after setTabTitles. A tab of any other
     * type is left unchanged, and an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setTabTitle(int index, String newTitle) {
        AASlidingTabLayoutApp.TabView tab = this.tabLayout.tabs[index];
        if (AASlidingTabLayoutApp.TextTabView.class.isInstance(tab)) {
            ((AASlidingTabLayoutApp.TextTabView) tab).titleView.setText(newTitle);
        } else if (AASlidingTabLayoutApp.IconTabView.class.isInstance(tab)) {
            ((AASlidingTabLayoutApp.IconTabView) tab).titleView.setText(newTitle);
        }


    }

    @Override
    public FragmentNavigator createController() {
        // The host's controller is a DefaultFragmentNavigator.
        return new DefaultFragmentNavigator();
    }
}
