/*
 * Tab strip that keeps a ViewPager and its tab children in step. setViewPager installs
 * internalPageListener, which moves the triangle indicator drawn by SlidingTabStripApp, fades the
 * tab titles through updateIndicatorPosition, and then forwards each event to the listener given
 * to setOnPageChangeListener. Clicks go to tabClickHandler, which works out the tab index and,
 * unless a TabClickListener consumes the click, asks that TabView to switch the pager. Each child
 * view must carry its TabView as its tag.
 */
package com.pelmezo.cleanmst.functions.appmanager.sliding;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.style.StyleHelper;
import app.storage2.flags.FeatureFlags;
import app.storage2.log.Logger;
import app.ui.base2.ViewWrapper;

import com.pelmezo.cleanmst.R;

public class AASlidingTabLayoutApp extends SlidingTabStripApp {
    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public TabView[] tabs = null;

    public interface TabPositionConverter {

    }

    public TabClickListener tabClickListener;

    public TabPositionConverter positionConverter = new TabPositionConverter() {

    };

    public void setViewPagerPositionConverter(TabPositionConverter converter) {
        if(converter == null) {
            return;
        }
        positionConverter = converter;
    }

    /**
     * Base tab whose selection and offset hooks do nothing; TextTabView and IconTabView override
     * both to drive the pager and fade their content.
     */
    public static class TabView extends ViewWrapper {

        public void selectTab(int position) {

        }

        public void updateOffset(int position, float positionOffset) {

        }

    }

    /**
     * Last state the pager reported; onPageSelected reads it to decide whether to move the
     * indicator itself.
     */
    public int scrollState;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;

        // This replaces any listener set directly on the pager, so page events reach outside code
        // only through setOnPageChangeListener.
        viewPager.setOnPageChangeListener(internalPageListener);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using this layout you are
     * required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
     * that the layout can keep its own listener on the ViewPager and forward the events.
     *
     * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public final ViewPager.OnPageChangeListener internalPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions outside the child range are dropped, including the forward to
            // pageChangeListener, because updateIndicatorPosition and onDraw index children by
            // position.
            if (position >= 0 && position < getChildCount()) {
                updateIndicatorPosition(AASlidingTabLayoutApp.this, position, positionOffset);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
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
            // During a swipe onPageScrolled already moves the indicator, so only a selection made
            // while idle snaps it here with offset 0.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                updateIndicatorPosition(AASlidingTabLayoutApp.this, position, 0f);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

    };

    public interface TabClickListener {
        /**
         * @return true if there's no need to do internal handling
         */
        boolean onTabClick(TabView tabView, int position);
    }

    public void setOnTabTitleClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public final OnClickListener tabClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A linear search for the clicked view among the children gives the tab index; a view
            // that is not a child is ignored.
            for (int i = 0; i < getChildCount(); i++) {
                if (v == getChildAt(i)) {
                    TabView tabView = (TabView) (v.getTag());
                    boolean shouldSelect = false;
                    if (tabClickListener != null) {
                        // The listener returns true when it has handled the click itself, so
                        // selection happens only when it returns false or when no listener is set.
                        shouldSelect = !tabClickListener.onTabClick(tabView, i);
                    } else {
                        shouldSelect = true;
                    }

                    if (shouldSelect) {
                        tabView.selectTab(i);
                    }
                    break;
                }
            }
        }
    };

    public AASlidingTabLayoutApp(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalDividerVisible(false);
        setSelectedIndicatorColors(0xFFFFFFFF);
    }

    /**
     * Stores the position and offset that onDraw uses for the triangle, then fades the two tabs
     * involved: the current tab gets 1 - offset and the next tab gets offset. For position 1 and
     * offset 0.25, tab 1 receives 0.75 and tab 2 receives 0.25, so the current title stays
     * brighter until the swipe passes halfway.
     */
    public static void updateIndicatorPosition(AASlidingTabLayoutApp strip, int position, float positionOffset) {
        strip.selectedPosition = position;
        strip.positionOffset = positionOffset;
        strip.invalidate();
        int tabCount = strip.getChildCount();
        if (position >= 0 && position < tabCount) {
            TabView itemView = (TabView) (strip.getChildAt(position).getTag());
            itemView.updateOffset(position, 1 - positionOffset);
        }

        int nextPosition = position + 1;
        // The next-tab branch is skipped on the last tab, where position + 1 equals the child
        // count.
        if (nextPosition > 0 && nextPosition < tabCount) {
            TabView itemView = (TabView) (strip.getChildAt(nextPosition).getTag());
            itemView.updateOffset(position, positionOffset);
        }
    }

    public void setTabIconVisibility(int iconVisibility) {

    }

    public class TextTabView extends TabView {

        public TextView titleView;

        public TextTabView() {
            titleView = new TextView(AASlidingTabLayoutApp.this.getContext());
            StyleHelper.FontHolder.applyFont(titleView, 1);
            setContentView(titleView);

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AASlidingTabLayoutApp.this.getContext().getResources().getDimensionPixelSize(R.dimen.common_tab_title_text_size));

            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine();
            // The title starts at offset 0, its dimmest colour, until updateIndicatorPosition
            // reports a higher offset.
            applyOffsetAlpha(0f);
        }

        @Override
        public void selectTab(int position) {
            if(viewPager != null) {
                viewPager.setCurrentItem(position);
            }
        }

        @Override
        public void updateOffset(int position, float positionOffset) {
            applyOffsetAlpha(positionOffset);
        }

        public final void applyOffsetAlpha(float positionOffset) {
            // Alpha runs linearly from 0x33 (51) at offset 0 to 0xFF (255) at offset 1. For
            // example, offset 0.5 gives 0x66 + 0x33 = 153. The colour itself stays white.
            titleView.setTextColor(Color.argb((int) (0xCC * positionOffset + 0x33), 0xFF, 0xFF, 0xFF));
            Logger.d("AASlidingTabLayoutApp", "positionOffset in text = " + positionOffset);
        }

    }

    public class IconTabView extends TabView {

        public TextView titleView;
        public ImageView icon;
        /**
         * The field initializer runs before the constructor body, so the container is already
         * inflated when the constructor looks up its children.
         */
        public RelativeLayout container = (RelativeLayout) LayoutInflater.from(AASlidingTabLayoutApp.this.getContext())
                .inflate(R.layout.text_with_icon_tab_layout, null);

        public IconTabView() {
            icon = (ImageView) container.findViewById(R.id.tab_icon);
            titleView = (TextView) container.findViewById(R.id.tab_title);
            titleView.setSingleLine();
            setContentView(container);
        }

        @Override
        public void selectTab(int position) {
            if(viewPager != null) {
                viewPager.setCurrentItem(position);
            }
        }

        @TargetApi(16)
        @Override
        public void updateOffset(int position, float positionOffset) {
            // setImageAlpha needs API 16, so on older versions only the title fades. The icon
            // alpha goes from 150 at offset 0 to 255 at offset 1.
            if (FeatureFlags.isJellyBeanOrLater) {
                icon.setImageAlpha((int) (150 + 105 * positionOffset));
            }
            titleView.setTextColor(Color.argb((int) (0x33 + 0xCC * positionOffset), 0xFF, 0xFF, 0xFF));
        }

    }

}
