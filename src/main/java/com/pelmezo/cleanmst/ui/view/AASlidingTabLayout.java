/*
 * A tab strip that mirrors a ViewPager's scroll progress onto its tab views. setViewPager installs
 * internalPageChangeListener on the pager. Each scroll, and each selection made while the pager is
 * idle, goes through applyScrollPosition, which stores selectedPosition and selectionOffset on the
 * strip, redraws it, and gives the two tabs involved their share of the transition through the
 * TabViewTag kept as each tab view's tag. Events are then forwarded to any listener set with
 * setOnPageChangeListener, while tabViewClickListener maps a clicked child to its index and calls
 * the tag's onTabClick.
 */
package com.pelmezo.cleanmst.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import app.ui.base2.ViewWrapper;
import app.stats.Analytics;
import app.boost.ui.BoostMainFragment;

/**
 * Boost主界面Tab风格
 */
public class AASlidingTabLayout extends SlidingTabStrip {

    /**
     * Last state reported by onPageScrollStateChanged; onPageSelected reads it so that a selection
     * only repositions the strip when the pager is idle.
     */
    public int scrollState;

    /**
     * Optional outside listener; the internal listener forwards each event to it after updating
     * the strip, and when it is null forwarding is skipped.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    public TabClickListener tabClickListener;
    public ViewPager viewPager;
    /**
     * Object stored as each tab child's tag; applyScrollPosition and tabViewClickListener cast the
     * tag to this type, so every child must carry one. Both hooks are empty here for subclasses to
     * override.
     */
    public static class TabViewTag extends ViewWrapper { // tab view 的控制接口
        /**
         * Receives the left-hand page index of the current transition and how much of this tab is
         * shown, from 0 to 1.
         */
        public void setScrollOffset(int position, float scrollOffset) {
        }

        public void onTabClick(int i) {
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener){
        this.pageChangeListener = pageChangeListener;
    }


    public void setOnTabTitleClickListener(TabClickListener listener) {
        tabClickListener = listener;
    }

    public  interface TabClickListener {
    }

    public AASlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The border is 0.6 px per density unit but at least 1 px: density 1.0 gives max(1, 0.6) =
        // 1, density 3.0 gives 1.8, which truncates to 1, and density 4.0 gives 2.4, which
        // truncates to 2.
        float density = getResources().getDisplayMetrics().density;
        int borderThickness = (int) Math.max(1.0, density * 0.6);

        setBottomBorderThickness(borderThickness);
        // The indicator is twice the border, so it is 2 px at density 3.0 and 4 px at density 4.0.
        setSelectedIndicatorThickness(borderThickness * 2);
        setVerticalDividerVisible(false);
        // Opaque white indicator over a partly transparent white bottom border.
        setSelectedIndicatorColors(0xFFFFFFFF);
        setBottomBorderColor(0x5FFFFFFF);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // This replaces any listener already on the pager, so outside code should register through
        // setOnPageChangeListener so that both listeners are served.
        viewPager.setOnPageChangeListener(internalPageChangeListener);
    }


    // 处理页面切换过程
    public static void applyScrollPosition(AASlidingTabLayout slidingTabStrip, int position, float positionOffset) {
        // Example: dragging from page 1 toward page 2 at offset 0.3 gives tab 1 a value of 0.7 and
        // tab 2 a value of 0.3, both reported with position 1, so the two shares add up to 1.
        slidingTabStrip.selectedPosition = position; // 当前位置
        slidingTabStrip.selectionOffset = positionOffset; // 位移百分比
        slidingTabStrip.invalidate();
        final int tabCount = slidingTabStrip.getChildCount();
        // The bounds check keeps getChildAt from being called with a position outside the strip.
        if (position >= 0 && position < tabCount) {
            TabViewTag t = (TabViewTag) slidingTabStrip.getChildAt(position).getTag();
            t.setScrollOffset(position, 1 - positionOffset);
        }
        // The next tab gets the rising share and is reported with the original position, so both
        // tabs receive the same left index; on the last tab this second update is skipped.
        position++;
        if (position > 0 && position < tabCount) {
            TabViewTag t = (TabViewTag) slidingTabStrip.getChildAt(position).getTag();
            t.setScrollOffset(position - 1, positionOffset);
        }
    }

    public final ViewPager.OnPageChangeListener internalPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int count = getChildCount();
            // Scroll callbacks that arrive before any tabs are added, or for pages without a
            // matching tab, are dropped, and the outer listener is not told about them either.
            if (count == 0 || position < 0 || position >= count) {
                return;
            }

            applyScrollPosition(AASlidingTabLayout.this, position, positionOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already moves the strip, so only an idle
            // selection snaps it here, with offset 0.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                applyScrollPosition(AASlidingTabLayout.this, position, 0.f);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    };

    public final OnClickListener tabViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int count = getChildCount();
            // The clicked tab's index is found by comparing identity against each child; a view
            // that is not a direct child does nothing.
            for (int j = 0; j < count; j++) {
                if (v == getChildAt(j)) {
                    TabViewTag t = (TabViewTag) v.getTag();
                    if (tabClickListener != null) {
                        // The listener is cast to BoostMainFragment to read its pager's current
                        // item, so the listener set here must be that fragment.
                        int currentItem = ((BoostMainFragment) tabClickListener).viewPager.getCurrentItem();
                        // Only a click that changes the tab, and only on the first two tabs, is
                        // logged; tab 0 and tab 1 each have their own event name and value.
                        if (currentItem != j && j < 2) {
                            String event = j == 0 ? "run_run_enter" : "self_start_enter";
                            Analytics.logEvent(event, j == 0 ? 4 : 1);
                        }
                    }
                    // The tab's own onTabClick runs on every click, whether or not a listener is
                    // set or an event was logged.
                    t.onTabClick(j);
                    break;
                }
            }
        }
    };
}
