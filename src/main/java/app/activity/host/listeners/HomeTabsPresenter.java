/*
 * Runs the host activity's home screen. It keeps a three-page ViewPager of speed, clean and list
 * fragments in step with a three-item bottom navigation bar, and event-bus messages drive the
 * badges on those tabs. onCreateState builds the views, fragments, tabs and badges, registers the
 * event subscriber and restores saved state; onDestroy unregisters the subscriber. Tab indices are
 * fixed (speed 0, clean 1, list 2), but the pages are stored in reverse under right-to-left
 * layout, so both listeners convert between them with 2 minus the index. Most activity callbacks
 * also loop over pluginHost and forward the call to each plugin that implements the matching
 * handler interface.
 */
package app.activity.host.listeners;

import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.activity.host.ActivityCallbacks;
import app.activity.host.HostPresenter;
import app.home.fragment.adapter.HomeFragmentAdapter;
import app.home.fragment.CleanFragment;
import app.activity.host.listeners.fragment.ListFragment;
import app.report.ReportHelper;
import app.home.card.state.CardState;
import app.ui.base.BaseActivity;
import app.util2.ActivityResultHandler;
import app.base.plugin.BackPressHandler;
import app.util2.KeyHandler;
import app.util2.LifecycleCallbacks;
import app.util2.Marker;
import app.util2.NewIntentHandler;
import app.util2.SortComparators;
import app.model.flags.RefreshMoreTabBadgeEvent;
import app.startup.util.AutoStartUtil;
import app.stats.Analytics;
import app.storage2.log.Logger;
import c.g.a.ui.dialog.VipTipsDialog;
import app.ui.base2.ViewWrapper;
import app.util.StringUtils;
import app.entry.EntryRegistry;
import app.entry.EntryType;
import app.util.AppUtils;
import app.billing.BillingManager;
import app.cache.PrefsHelper;
import app.core.CoreModule;
import app.stats.event.TimeInfo;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.main.home.ab.fragment.HomeSpeedFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class HomeTabsPresenter extends ViewWrapper implements ActivityCallbacks {
    /**
     * Registered plugins live in items, and each callback below picks out the ones it needs with
     * an isInstance check; the two comparators set the order for back-press and key handlers.
     */
    public final SortComparators pluginHost;
    /**
     * Clean-tab helper built around this presenter. It is paused and resumed with the activity,
     * restored from the saved bundle, and its red-point task is cancelled on stop.
     */
    public ListenerSet cleanTabPresenter;
    public View rootView;
    public FragmentManager fragmentManager;
    public HomeFragmentAdapter pagerAdapter;
    public BottomNavigationBar bottomNavigation;
    public ViewPager viewPager;
    public BaseActivity activity;
    public TextView subtitleView;
    /**
     * Anonymous subscriber whose onEventMainThread overloads the event bus picks by parameter
     * type. It is registered near the end of onCreateState and unregistered in onDestroy.
     */
    public final Object eventSubscriber;
    public final BottomNavigationBar.OnTabSelectedListener tabSelectListener;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public HostPresenter homeHeader;
    public Fragment speedFragment;
    public Fragment cleanFragment;
    public Fragment listFragment;
    public BottomNavigationItem speedTab;
    public BottomNavigationItem cleanTab;
    public BottomNavigationItem listTab;
    public TextBadgeItem speedTabBadge;
    public TextBadgeItem cleanTabBadge;
    public ShapeBadgeItem listTabBadge;

    public HomeTabsPresenter(BaseActivity activity) {
        this.pluginHost = new SortComparators();
        this.eventSubscriber = new Object() {
            // Toggles the red dot on the list tab.
            public void onEventMainThread(RefreshMoreTabBadgeEvent event) {
                boolean showRedPoint = event.showRedPoint;
                ShapeBadgeItem badge = HomeTabsPresenter.this.listTabBadge;
                // Acts only when the wanted state differs from the current one: showRedPoint true
                // with a hidden badge shows it, false with a visible badge hides it, and a
                // matching state is left alone.
                if (showRedPoint == badge.isHidden()) {
                    if (showRedPoint) {
                        badge.show(true);
                    } else {
                        badge.hide(true);
                    }
                }
            }

            // Updates the speed-tab number badge from the latest junk scan state.
            public void onEventMainThread(CardState state) {
                if(state.hasJunk && state.junkCount > 0) {
                    int count;
                    // If the app was in the foreground recently, the badge shows the protect
                    // number instead of the junk count.
                    if(AutoStartUtil.isForegroundRecently()) {
                        count = AutoStartUtil.getHomeSpeedProtectNum();
                    } else {
                        count = state.junkCount;
                    }

                    HomeTabsPresenter.this.speedTabBadge.setText(String.valueOf(count));
                    HomeTabsPresenter.this.speedTabBadge.show(true);
                    // The report always carries the raw junkCount, even when the badge shows the
                    // protect number instead.
                    ReportHelper.reportEventWithValue("f000_speedtab_redpointshow", String.valueOf(state.junkCount));
                    TimeInfo info = new TimeInfo();
                    info.hour = "f000_ncjs_jb_show";
                    Analytics.logEvent(info);
                } else {
                    // Any other state clears and hides the badge, including hasJunk with a count
                    // of zero.
                    HomeTabsPresenter.this.speedTabBadge.setText("");
                    HomeTabsPresenter.this.speedTabBadge.hide(true);
                }

            }
        };
        this.tabSelectListener = new BottomNavigationBar.SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // The bar index is the tab. Under RTL the pages are stored list, clean, speed, so
                // tab 0 (speed) maps to page 2, tab 2 to page 0, and the middle page 1 stays put.
                int page = position;
                if(HomeTabsPresenter.this.isRtl()) {
                    page = -position + 2;
                }

                // Smooth scroll; the pager then calls onPageSelected, which marks the same tab
                // without another callback.
                HomeTabsPresenter.this.viewPager.setCurrentItem(page, true);
            }
        };
        this.pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reverse of the tab-to-page mapping: in RTL, page 0 (list) becomes tab 2.
                int tab = position;
                if(HomeTabsPresenter.this.isRtl()) {
                    tab = -position + 2;
                }

                // Passing false keeps the bar from calling tabSelectListener again, so the pager
                // and the bar don't keep driving each other.
                HomeTabsPresenter.this.bottomNavigation.selectTab(tab, false);
                // Analytics are keyed on the tab index, not the page, so each tab reports the same
                // events in either layout direction.
                if(tab != 0) {
                    if(tab != 1) {
                        if(tab == 2) {
                            TimeInfo moreInfo = new TimeInfo();
                            moreInfo.hour = "c000_gjtab_an_cli";
                            Analytics.logEvent(moreInfo);
                            ReportHelper.reportEvent("f000_moretab_show");
                        }
                    } else {
                        ReportHelper.reportEvent("f000_cleantab_tabshow");
                        TimeInfo cleanInfo = new TimeInfo();
                        cleanInfo.hour = "f000_ljql_tab_show";
                        Analytics.logEvent(cleanInfo);
                    }
                } else {
                    // Label 1 means the speed badge was visible when the tab appeared; 2 means it
                    // was hidden.
                    ReportHelper.reportEventWithLabel("f000_speedtab_tabshow", HomeTabsPresenter.this.speedTabBadge.isHidden()?"2":"1");
                    TimeInfo speedInfo = new TimeInfo();
                    speedInfo.hour = "f000_ncjs_tab_show";
                    Analytics.logEvent(speedInfo);
                    StringUtils.logWithTag(new StringBuilder().append("speedTabTabShowStatistic:"), HomeTabsPresenter.this.speedTabBadge.isHidden(), "jdoe");
                }

            }
        };
        this.activity = activity;
        // Created after all the listeners, with a binder that holds this presenter.
        this.cleanTabPresenter = new ListenerSet(new OwnerBinder(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards to every plugin that implements ActivityResultHandler, in list order; no plugin
        // can stop the others from receiving it.
        Iterator pluginIterator = this.pluginHost.items.iterator();

        while(pluginIterator.hasNext()) {
            Marker plugin = (Marker)pluginIterator.next();
            if(ActivityResultHandler.class.isInstance(plugin)) {
                ((ActivityResultHandler)plugin).onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Same filter-and-forward loop as onActivityResult, for new intents.
        Iterator pluginIterator = this.pluginHost.items.iterator();

        while(pluginIterator.hasNext()) {
            Marker plugin = (Marker)pluginIterator.next();
            if(NewIntentHandler.class.isInstance(plugin)) {
                ((NewIntentHandler)plugin).onNewIntent(intent);
            }
        }

    }

    @Override
    public void onRestart() {
        ((AppOpsManager)this.activity.getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(null);
        // Each plugin implementing LifecycleCallbacks gets a call. The other lifecycle methods
        // below use the same loop with their own target method.
        Iterator pluginIterator = this.pluginHost.items.iterator();

        while(pluginIterator.hasNext()) {
            Marker plugin = (Marker)pluginIterator.next();
            if(LifecycleCallbacks.class.isInstance(plugin)) {
                ((LifecycleCallbacks)plugin).onDestroy();
            }
        }

    }

    @Override
    public void onStop() {
        Iterator pluginIterator = this.pluginHost.items.iterator();

        while(pluginIterator.hasNext()) {
            Marker plugin = (Marker)pluginIterator.next();
            if(LifecycleCallbacks.class.isInstance(plugin)) {
                ((LifecycleCallbacks)plugin).onPause();
            }
        }

        // The red-point animation runs as a task posted on the application handler, and removing
        // that callback stops it. Nothing is removed when the flag says no animation is running.
        ListenerSet listeners = this.cleanTabPresenter;
        if (listeners.redPointAnimating) {
            Logger.log("NewHome_CleanTabRedPoint", "\u6682\u505c\u7ea2\u70b9\u52a8\u753b");
            ListenerSet.RedPointTask redPointTask = listeners.redPointTask;
            CleanApplication.handler.removeCallbacks(redPointTask);
        }
    }

    @Override
    public void onPause() {
        Iterator itemIterator = this.homeHeader.items.items.iterator();

        // any registered item ends here with a NullPointerException
        while(itemIterator.hasNext()) {
            itemIterator.next();
            throw null;
        }

        Iterator pluginIterator = this.pluginHost.items.iterator();

        while(pluginIterator.hasNext()) {
            Marker plugin = (Marker)pluginIterator.next();
            if(LifecycleCallbacks.class.isInstance(plugin)) {
                ((LifecycleCallbacks)plugin).onResume();
            }
        }

        // The clean-tab helper is paused after the plugins have been notified.
        this.cleanTabPresenter.pause();
        // The customer-service button appears only for subscribers with a non-empty URL. This
        // method only ever makes it visible, never hides it.
        if(BillingManager.instance.isSubscribed()) {
            String kefuUrl = CoreModule.instance.getPurchaseHandler().getAppContent().homeCustomerServiceUrl;
            if(!TextUtils.isEmpty(kefuUrl)) {
                View kefuView = this.findViewById2(R.id.kefu);
                // Visibility 0 is View.VISIBLE.
                kefuView.setVisibility(0);
                kefuView.setOnClickListener(new WebClickListener(this));
            }
        }

    }

    @Override
    public void onStart() {
        Iterator pluginIterator = this.pluginHost.items.iterator();

        while(pluginIterator.hasNext()) {
            Marker plugin = (Marker)pluginIterator.next();
            if(LifecycleCallbacks.class.isInstance(plugin)) {
                ((LifecycleCallbacks)plugin).onCreate();
            }
        }

    }

    @Override
    public void onResume() {
        Iterator pluginIterator = this.pluginHost.items.iterator();

        while(pluginIterator.hasNext()) {
            Marker plugin = (Marker)pluginIterator.next();
            if(LifecycleCallbacks.class.isInstance(plugin)) {
                ((LifecycleCallbacks)plugin).onStart();
            }
        }

        // The clean-tab helper resumes after every plugin has been notified.
        this.cleanTabPresenter.resume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreateState, so no bus event reaches the badges after
        // teardown.
        CleanApplication.eventBus.unregister(this.eventSubscriber);
        Iterator pluginIterator = this.pluginHost.items.iterator();

        while(pluginIterator.hasNext()) {
            Marker plugin = (Marker)pluginIterator.next();
            if(LifecycleCallbacks.class.isInstance(plugin)) {
                ((LifecycleCallbacks)plugin).onStop();
            }
        }

    }

    @Override
    public boolean onBackPressed() {
        SortComparators host = this.pluginHost;
        // Handlers are collected into a list first so they can be sorted; plugins that don't
        // implement BackPressHandler are skipped.
        ArrayList handlers = new ArrayList<>();
        Iterator pluginIterator = host.items.iterator();

        while(pluginIterator.hasNext()) {
            Marker plugin = (Marker)pluginIterator.next();
            if(BackPressHandler.class.isInstance(plugin)) {
                handlers.add((BackPressHandler)plugin);
            }
        }

        // handlers are asked in priority order; the first one that consumes the press wins
        Collections.sort(handlers, host.scoreComparator);
        Iterator handlerIterator = handlers.iterator();
        while(handlerIterator.hasNext()) {
            if(((BackPressHandler)handlerIterator.next()).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SortComparators host = this.pluginHost;
        ArrayList handlers = new ArrayList<>();
        Iterator pluginIterator = host.items.iterator();

        while(pluginIterator.hasNext()) {
            Marker plugin = (Marker)pluginIterator.next();
            if(KeyHandler.class.isInstance(plugin)) {
                handlers.add((KeyHandler)plugin);
            }
        }

        // Same pattern as back press but ordered by priorityComparator. The loop stops at the
        // first handler that returns true.
        Collections.sort(handlers, host.priorityComparator);
        boolean handled = false;
        Iterator handlerIterator = handlers.iterator();
        while(handlerIterator.hasNext()) {
            if(((KeyHandler)handlerIterator.next()).onKeyDown(keyCode, event)) {
                handled = true;
                break;
            }
        }
        if(handled) {
            return true;
        } else {
            // The menu key is reported handled even when no plugin consumed it.
            return keyCode == KeyEvent.KEYCODE_MENU;
        }
    }

    @Override
    public void onCreateState(Bundle savedInstanceState) {
        // Records the app-entry time before any view work.
        EntryRegistry.saveTime(EntryType.ENTER_APP);
        // Inflated with no parent, then set both as the activity's content and as this wrapper's
        // content view before any findViewById2 lookups.
        rootView = activity.getLayoutInflater().inflate(R.layout.activity_main, null);
        activity.setContentView(rootView);

        homeHeader = new HostPresenter( this);
        setContentView(rootView);

        AutoStartUtil.applyStatusBarColor(activity);
        AutoStartUtil.addStatusBarMarginTop(findViewById2(R.id.home_title_bar));
        subtitleView = (TextView) findViewById2(R.id.home_subtitle_name);
        fragmentManager = activity.getSupportFragmentManager();

        speedFragment = new HomeSpeedFragment();
        cleanFragment = new CleanFragment();
        listFragment = new ListFragment();

        // Tabs get empty titles because the bar runs in a no-title mode. Speed and clean badges
        // start hidden until bus events fill them.
        speedTab = new BottomNavigationItem(R.drawable.icon_speed_tab, "");
        speedTabBadge = new TextBadgeItem();
        speedTabBadge.hide();
        speedTab.setBadgeItem(speedTabBadge);

        cleanTab = new BottomNavigationItem(R.drawable.icon_clean_tab, "");
        cleanTabBadge = new TextBadgeItem();
        cleanTabBadge.setGravity(Gravity.END);
        cleanTabBadge.hide();
        cleanTab.setBadgeItem(cleanTabBadge);

        // The list tab's red dot is shown from the start; RefreshMoreTabBadgeEvent later toggles
        // it.
        listTab = new BottomNavigationItem(R.drawable.icon_list_tab, "");
        listTabBadge = new ShapeBadgeItem();
        listTabBadge.setShape(ShapeBadgeItem.SHAPE_OVAL);
        Context applicationContext = activity.getApplicationContext();
        // The list badge is a 6 dp red dot.
        listTabBadge.setSizeInPixels(AppUtils.dpToPx(applicationContext, 6f), AppUtils.dpToPx(applicationContext, 6f));
        listTabBadge.setShapeColor(Color.RED);
        listTabBadge.setGravity(Gravity.END);
        listTabBadge.show(true);
        listTab.setBadgeItem(listTabBadge);

        bottomNavigation = (BottomNavigationBar)findViewById2(R.id.home_navigation);
        viewPager = (ViewPager)findViewById2(R.id.main_view_page);
        pagerAdapter = new HomeFragmentAdapter(this.fragmentManager);

        // With three pages, a limit of 5 keeps every fragment attached, so swiping never recreates
        // one.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(this.pageChangeListener);
        int pagerDirection = viewPager.getLayoutDirection();
        int activityDirection = activity.getResources().getConfiguration().getLayoutDirection();
        // pages are rebuilt when there are none yet or the layout direction changed
        if (this.pagerAdapter.fragments.isEmpty() || pagerDirection != activityDirection){
            // Every fragment the manager holds is removed, and commitNow applies this
            // synchronously, so the old pages are gone before the new adapter is attached.
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            Iterator fragmentIterator = this.fragmentManager.getFragments().iterator();

            while (fragmentIterator.hasNext()) {
                Fragment fragment = (Fragment) fragmentIterator.next();
                transaction.remove(fragment);
            }

            transaction.commitNow();
            // Pages are ordered speed, clean, list, or list, clean, speed under RTL, matching the
            // 2-minus-index mapping in the listeners.
            boolean rtl = this.isRtl();
            this.pagerAdapter.fragments.clear();
            HomeFragmentAdapter adapter = this.pagerAdapter;
            Fragment page;
            if (rtl) {
                page = this.listFragment;
            } else {
                page = this.speedFragment;
            }

            adapter.fragments.add(page);
            this.pagerAdapter.fragments.add(this.cleanFragment);
            adapter = this.pagerAdapter;
            if (rtl) {
                page = this.speedFragment;
            } else {
                page = this.listFragment;
            }

            adapter.fragments.add(page);
            viewPager.setAdapter(this.pagerAdapter);
            // Starts on the speed page in both directions: page 0 for left-to-right, page 2 for
            // right-to-left.
            viewPager.setCurrentItem(!rtl ? 0 : 2);
            // A left-to-right start sends the speed-tab show events directly from here, with the
            // label fixed at 1.
            if (!rtl) {
                ReportHelper.reportEventWithLabel("f000_speedtab_tabshow", "1");
                TimeInfo speedInfo = new TimeInfo();
                speedInfo.hour = "f000_ncjs_tab_show";
                Analytics.logEvent(speedInfo);
            }

        }

        bottomNavigation.setBarBackgroundColor(R.color.default_tran);
        bottomNavigation.setInActiveColor(R.color.home_tab_def);
        bottomNavigation.setActiveColor(R.color.home_tab_nor);
        bottomNavigation.setTabSelectedListener(tabSelectListener);
        bottomNavigation.setMode(BottomNavigationBar.MODE_FIXED_NO_TITLE);
        bottomNavigation.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        // The addItem order sets the tab indices 0 speed, 1 clean and 2 list that both listeners
        // assume.
        bottomNavigation.addItem(speedTab).addItem(cleanTab).addItem(listTab);
        // initialise builds the item views, so the item-container lookup below must come after it.
        bottomNavigation.initialise();

        ViewGroup itemContainer = (ViewGroup) bottomNavigation.findViewById(R.id.bottom_navigation_bar_item_container);
        // Runs only when exactly three items were built. It gives the middle (clean) item the
        // inactive top padding and the fixed bottom padding, then stretches its icon container to
        // full width.
        if (itemContainer.getChildCount() == 3) {
            View middleTab = itemContainer.getChildAt(1).findViewById(R.id.fixed_bottom_navigation_container);
            if (middleTab != null) {
                Resources resources = CleanApplication.getAppContext().getResources();
                int bottomPadding = (int) resources.getDimension(R.dimen.fixed_height_bottom_padding);
                int topPadding = (int) resources.getDimension(R.dimen.fixed_height_top_padding_inactive);
                middleTab.setPadding(0, topPadding, 0, bottomPadding);
                View iconContainer = middleTab.findViewById(R.id.fixed_bottom_navigation_icon_container);
                ViewGroup.LayoutParams layoutParams = iconContainer.getLayoutParams();
                // Existing params keep their height and only change width; otherwise new params
                // use the badge-grid dimension as their height.
                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) CleanApplication.getAppContext().getResources().getDimension(R.dimen.fixed_icon_badge_grid_height));
                }

                iconContainer.setLayoutParams(layoutParams);
            }
        }


        // Registered only after every badge exists, since both event handlers use them.
        CleanApplication.eventBus.register(eventSubscriber);

        // Clean-tab state is restored only when write access to external storage is already
        // granted; no permission is requested here.
        if (ContextCompat.checkSelfPermission(activity,"android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            cleanTabPresenter.restoreState(savedInstanceState);
        }

        // Plugins receive the same saved bundle, whether or not the clean-tab restore ran.
        Iterator pluginIterator = this.pluginHost.items.iterator();

        while(pluginIterator.hasNext()) {
            Marker plugin = (Marker)pluginIterator.next();
            if(LifecycleCallbacks.class.isInstance(plugin)) {
                ((LifecycleCallbacks)plugin).onRestoreState(savedInstanceState);
            }
        }

        subtitleView.setText(activity.getString(R.string.profession_clean_tool));
        findViewById2(R.id.sub_icon).setOnClickListener(new PurchaseClickListener(this));

        // The VIP tips dialog is a candidate only when the sign status is "unsign" and the SKU
        // text is not empty.
        String vipTips = CoreModule.instance.getPurchaseHandler().getAppContent().normalVipSku;
        if ("unsign".equals(BillingManager.instance.store.signStatus) && !TextUtils.isEmpty(vipTips)) {
            int clickCount = PrefsHelper.getDefault().prefs.getInt("home_open_vip_tips_click_count", 0);
            AppUtils.logDebug("Clean-APP", "\u5df2\u7ecf\u5355\u51fb\u8ba2\u9605\u6309\u94ae\u6b21\u6570\uff1a" + clickCount);
            // A count of 0, 1 or 2 shows the dialog and returns early, which skips the closing
            // log; nothing here increments the count.
            if (clickCount < 3) {
                AppUtils.logDebug("Clean-Core", "\u7279\u6b8a\u7b7e\u7ea6\u7528\u6237\u8fdb\u884c\u652f\u4ed8\u5f15\u5bfc");
                new VipTipsDialog(activity, vipTips).show();
                return;
            }
        }
        AppUtils.logDebug("Clean-Core", "\u975e\u7279\u6b8a\u7b7e\u7ea6\u7528\u6237\u8fdb\u884c\u529f\u80fd\u5f15\u5bfc");
    }

    /**
     * This is read from the activity configuration on every call rather than cached.
     */
    public final boolean isRtl() {
        return activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
