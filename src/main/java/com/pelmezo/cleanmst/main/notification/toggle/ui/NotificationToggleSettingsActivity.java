/*
 * Builds the settings screen for the notification toggle bar: a master on/off button in the title
 * bar, a paged row of five themes and a list of two toggle rows. onCreate sets up the title bar
 * and two view holders, then calls setupToggleLists right away if AppConfig.contextHolder is
 * loaded, or on the first ViewModelStub event otherwise. setupToggleLists itself waits for the
 * theme area's first global layout before it builds the pager and list, and only then sets
 * isReady. All state is shared through AppConfig.contextHolder.prefs: the master flag, the theme
 * mode and the two per-row flags. Theme and row changes are written both to prefs.config.settings
 * and to prefs.storage, and an event is then posted on CleanApplication.eventBus.
 */
package com.pelmezo.cleanmst.main.notification.toggle.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.core.common.ui.IndicatorView;

import app.ui.base.BaseActivity;
import app.config.AppConfig;
import app.event.bus.MainThreadEventListener;
import app.ads.events.load.MessageStub;
import app.ads.events.load.ProviderStub;
import app.ads.events.load.TimerStub;
import app.ads.events.load.ViewModelStub;
import app.analytics2.AppPrefs;
import app.notification.toggle.NotificationToggleManager;
import app.notification.toggle.ToggleCallback;
import app.notification.toggle.ToggleIconRenderer;
import app.notification.state.NotificationState;
import app.notification.state.ToggleIconSet;
import app.stats.Analytics;
import app.startup.util.AutoStartUtil;
import app.ui.base2.ViewWrapper;
import app.stats.event.StatEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own back and extra-button listener for CommonTitle. The extra button is the
 * master switch, and the mask view covers the settings area while the switch is off.
 */
public class NotificationToggleSettingsActivity extends BaseActivity implements CommonTitle.OnBackListener, CommonTitle.OnExtraListener {

    /**
     * Used as the first indicator page and as the row that enableFirstToggle turns on. That row is
     * the one built first in setupToggleLists, with type 1.
     */
    public static final int DEFAULT_INDEX = 0;

    public CommonTitle titleBar;
    public View maskView;
    /**
     * Both holders hide their views in their constructors and are made visible only inside the
     * global-layout callback in setupToggleLists.
     */
    public ThemePagerHolder themeContainer;
    public ToggleListHolder toggleContainer;

    /**
     * Set true as the last step of the layout callback. onExtraClick returns early until then,
     * because toggleItems is empty and listAdapter is null before that point.
     */
    public boolean isReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_toggle_settings);
        AutoStartUtil.addStatusBarMarginTop(findViewById(R.id.content_layout));

        titleBar = (CommonTitle) findViewById(R.id.notification_toggle_title_layout);
        titleBar.setBackgroundColor(getResources().getColor(R.color.common_title_background));
        titleBar.setOnBackListener(this);

        // The extra button starts with the "close" drawable tinted white. updateMaskAndButton
        // swaps the drawable and alpha once setupToggleLists reads the stored flag.
        titleBar.setExtraBtn(R.drawable.close_setting_setting);
        titleBar.setOnExtraListener(this);
        titleBar.extraBtnView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        maskView = findViewById(R.id.mask_view);

        themeContainer = new ThemePagerHolder(findViewById(R.id.theme_layout));
        toggleContainer = new ToggleListHolder(findViewById(R.id.toggle_layout));

        titleBar.setTitleName(R.string.notification_toggle_settings_title);

        // When the config is not loaded yet, this anonymous listener unregisters itself on the
        // first ViewModelStub. Without that, a later event would run setupToggleLists again and
        // append a second pair of rows to toggleItems.
        if (AppConfig.contextHolder.loaded) {
            setupToggleLists();
        } else {
            CleanApplication.eventBus.register(new MainThreadEventListener<ViewModelStub>() {
                @Override
                public void onEventMainThread(ViewModelStub event) {
                    CleanApplication.eventBus.unregister(this);
                    setupToggleLists();
                }
            });
        }

        // When the manager is active and has a delegate, release() is called on it each time this
        // screen is created.
        if (NotificationToggleManager.isActive()) {
            ToggleCallback callback = NotificationToggleManager.instance.delegate;
            if (callback != null) {
                callback.release();
            }
        }
    }

    /**
     * Applies the stored master flag to the button and mask at once, but defers building the pager
     * and list. ThemeRow computes its spacing from the ViewPager's width, which is 0 until the
     * view has been laid out.
     */
    public final void setupToggleLists() {
        final AppPrefs prefs = AppConfig.contextHolder.prefs;
        boolean enabled = prefs.isToggleEnabled();
        updateMaskAndButton(enabled);

        final ViewTreeObserver observer = themeContainer.contentView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the body runs once. A later relayout would
                // otherwise rebuild the themes and append duplicate toggle rows.
                themeContainer.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                themeContainer.setVisibility(View.VISIBLE);
                // Builds five themes with modes 1 to 5. instantiateItem later reads each one back
                // through its value field (background), order field (name text) and category field
                // (icon).
                List<NotificationState> themeList = new ArrayList<NotificationState>();
                themeList.add(new NotificationState(1, R.drawable.notification_toggle_theme_icon_bg_alpha,
                        R.drawable.notification_toggle_icon, R.string.notification_toggle_theme_name_green));
                themeList.add(new NotificationState(2, R.drawable.notification_toggle_theme_icon_bg_alpha,
                        R.drawable.notification_toggle_pink_icon, R.string.notification_toggle_theme_name_pink));
                themeList.add(new NotificationState(3, R.drawable.notification_toggle_theme_icon_bg_white,
                        R.drawable.notification_toggle_black_icon, R.string.notification_toggle_theme_name_black));
                themeList.add(new NotificationState(4, R.drawable.notification_toggle_theme_icon_bg_black,
                        R.drawable.notification_toggle_silver_icon, R.string.notification_toggle_theme_name_silver));
                themeList.add(new NotificationState(5, R.drawable.notification_toggle_theme_icon_bg_black,
                        R.drawable.notification_toggle_golden_icon, R.string.notification_toggle_theme_name_golden));
                themeContainer.themes = themeList;
                // Only the first theme whose mode equals the stored theme mode is marked enabled.
                // If the stored mode matches none of 1 to 5, no theme cell shows as selected.
                int selected = prefs.getThemeMode();
                for (NotificationState theme : themeContainer.themes) {
                    if (theme.mode == selected) {
                        theme.enabled = true;
                        break;
                    }
                }
                ThemePagerHolder.ThemePagerAdapter themeAdapter = themeContainer.new ThemePagerAdapter();
                themeContainer.viewPager.setAdapter(themeAdapter);
                // Worked example: five themes with ThemeRow.COLUMN = 5 give getCount() = 1. The
                // indicator therefore stays GONE, as set in the ThemePagerHolder constructor, and
                // appears only when a sixth theme adds a second page.
                if (themeAdapter.getCount() > 1) {
                    themeContainer.pageIndicator.setIndicatorViewAdapter(new IndicatorView.CountAdapter(themeAdapter.getCount()));
                    themeContainer.pageIndicator.setSelectedIndex(DEFAULT_INDEX);
                    themeContainer.pageIndicator.setVisibility(View.VISIBLE);
                }

                toggleContainer.setVisibility(View.VISIBLE);
                // Icon sets are keyed by theme mode so applyIconSet can look them up directly by
                // the selected theme's mode.
                SparseArray<ToggleIconSet> iconSetMap = new SparseArray<>();
                iconSetMap.put(1, AutoStartUtil.getToggleIconSet(1));
                iconSetMap.put(2, AutoStartUtil.getToggleIconSet(2));
                iconSetMap.put(3, AutoStartUtil.getToggleIconSet(3));
                iconSetMap.put(4, AutoStartUtil.getToggleIconSet(4));
                iconSetMap.put(5, AutoStartUtil.getToggleIconSet(5));
                toggleContainer.iconSets = iconSetMap;

                // Appends two rows: type 1 seeded from isZspeedEnabled and type 2 from
                // isPopularEnabled, each with exactly six items to fill TogglePreviewHolder's six
                // slots. Both rows start with icon set 1. applyIconSet then switches them to the
                // stored theme's set; at this point listAdapter is still null, so no refresh is
                // attempted.
                List<ToggleListHolder.ToggleState> toggleList = toggleContainer.toggleItems;
                toggleList.add(toggleContainer.new ToggleState(1,
                        prefs.isZspeedEnabled(), R.string.notification_toggle_settings_label_zspeed, new ToggleListHolder.ToggleItem[]{
                        toggleContainer.new AppToggle(), toggleContainer.new BoostToggle(), toggleContainer.new CpuToggle(),
                        toggleContainer.new TorchToggle(), toggleContainer.new BrightnessToggle(), toggleContainer.new ThemesToggle()},
                        toggleContainer.iconSets.get(1)));
                toggleList.add(toggleContainer.new ToggleState(2,
                        prefs.isPopularEnabled(), R.string.notification_toggle_settings_label_popular, new ToggleListHolder.ToggleItem[]{
                        toggleContainer.new WifiToggle(), toggleContainer.new DataToggle(), toggleContainer.new CameraToggle(),
                        toggleContainer.new CalculatorToggle(), toggleContainer.new RotateToggle(), toggleContainer.new SoundToggle()},
                        toggleContainer.iconSets.get(1)));
                int mode = prefs.getThemeMode();
                toggleContainer.applyIconSet(mode);
                // The adapter is stored in the field as well as the local, because
                // enableFirstToggle, applyIconSet and onExtraClick all refresh the list through
                // listAdapter.
                ToggleListHolder.ToggleAdapter toggleAdapter = toggleContainer.listAdapter = toggleContainer.new ToggleAdapter();
                toggleContainer.listView.setAdapter(toggleAdapter);

                isReady = true;
            }
        });
    }

    /**
     * Returns at once when the flag already has the requested value. This way the open or close
     * analytics event fires only on a real change, and repeated calls from onCheckedChanged cost
     * nothing.
     */
    public final void setNotificationEnabled(boolean enabled) {
        AppPrefs prefs = AppConfig.contextHolder.prefs;
        if (enabled == prefs.isToggleEnabled()) {
            return;
        }
        prefs.setToggleEnabled(enabled);

        if (enabled) {
            Analytics.logEvent("notice_sht_open");
        } else {
            Analytics.logEvent("notice_sht_clo");
        }

        updateMaskAndButton(enabled);
    }

    /**
     * On: the "open" drawable at full alpha 255, with the mask INVISIBLE. Off: the "close"
     * drawable at alpha 128, about half, with the mask VISIBLE over the settings area.
     */
    public final void updateMaskAndButton(boolean showOpen) {
        if (showOpen) {
            titleBar.setExtraBtn(R.drawable.open_setting_setting);
            titleBar.setExtraBtnAlpha(255);
            maskView.setVisibility(View.INVISIBLE);
        } else {
            titleBar.setExtraBtn(R.drawable.close_setting_setting);
            titleBar.setExtraBtnAlpha(128);
            maskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackClicked() {
        finish();
    }

    /**
     * Flips the master flag. When it turns on with no row enabled, enableFirstToggle checks the
     * row at DEFAULT_INDEX. When it turns off, the loop below clears every row's in-memory enabled
     * flag and redraws the list.
     */
    @Override
    public void onExtraClick() {
        if (!isReady) {
            return;
        }

        AppPrefs prefs = AppConfig.contextHolder.prefs;
        boolean enabled = prefs.isToggleEnabled();
        setNotificationEnabled(!enabled);

        // Runs after the flag flip, so it sees the new value and acts only when the switch has
        // just turned on.
        toggleContainer.enableFirstToggle(toggleContainer);

        // switching everything off also unchecks every toggle row
        if (!AppConfig.contextHolder.prefs.isToggleEnabled()) {
            for (ToggleListHolder.ToggleState toggleState : toggleContainer.toggleItems) {
                toggleState.enabled = false;
            }
            toggleContainer.listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the themes in pages of up to COLUMN cells. selectedItem is shared by every ThemeItem
     * on every page, so selecting one cell can deselect a cell on another page.
     */
    public class ThemePagerHolder extends ViewWrapper implements ViewPager.OnPageChangeListener {

        public ViewPager viewPager;
        public IndicatorView pageIndicator;
        public List<NotificationState> themes;
        public ThemeItem selectedItem;

        public ThemePagerHolder(View view) {
            setContentView(view);
            viewPager = (ViewPager) findViewById2(R.id.theme_view_pager);
            // Keeps up to two pages on each side of the current page alive, so their cells, and
            // any selectedItem among them, are not rebuilt on each swipe.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setOnPageChangeListener(this);
            pageIndicator = (IndicatorView) findViewById2(R.id.theme_page_indicator_view);
            pageIndicator.setVisibility(View.GONE);
            // Hidden until the layout callback has filled in themes and set the adapter.
            setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator dot in step with the page the user swiped to.
            pageIndicator.setSelectedIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) { }

        public class ThemePagerAdapter extends PagerAdapter {
            @Override
            public int getCount() {
                if (themes.isEmpty()) {
                    return 0;
                }
                int count = themes.size() / ThemeRow.COLUMN;
                if (themes.size() % ThemeRow.COLUMN != 0) {
                    count += 1;
                }
                return count;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Pages are keyed by the ThemeRow returned from instantiateItem, and they match
                // the view whose contentView is that row's root.
                return (arg1 instanceof ThemeRow) && ((ThemeRow) arg1).contentView == arg0;
            }

            /**
             * Takes the themes at indices position*COLUMN up to position*COLUMN+COLUMN-1 and stops
             * at the end of the list. For example, page 1 of 7 themes gets indices 5 and 6. Cells
             * with no theme become INVISIBLE rather than GONE, so the filled cells keep their
             * column positions.
             */
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The row is given the ViewPager itself, whose measured width ThemeRow uses to
                // space its cells.
                ThemeRow row = new ThemeRow(viewPager);
                List<NotificationState> themeList = new ArrayList<NotificationState>();
                for (int i = 0; i < ThemeRow.COLUMN; ++i) {
                    int themeIndex = i + position * ThemeRow.COLUMN;
                    if (themeIndex >= 0 && themeIndex < themes.size()) {
                        themeList.add(themes.get(themeIndex));
                    } else {
                        break;
                    }
                }

                int count = row.themeItems.size();
                for (int i = 0; i < count; ++i) {
                    ThemeItem item = row.themeItems.get(i);
                    NotificationState preThisTheme = null;
                    if (!themeList.isEmpty() && i < themeList.size()) {
                        preThisTheme = themeList.get(i);
                    }
                    item.theme = preThisTheme;
                    if (item.theme == null) {
                        item.setVisibility(View.INVISIBLE);
                    } else {
                        item.setVisibility(View.VISIBLE);
                        // Passing true here also makes this cell the shared selectedItem. A
                        // freshly built page that holds the enabled theme therefore takes over the
                        // selection.
                        item.setSelectedState(item.theme.enabled);
                        item.iconLayout.setBackgroundResource(item.theme.value);
                        item.nameText.setText(item.theme.order);
                        item.iconView.setImageResource(item.theme.category);
                    }
                }

                // The view is added before its layout params are read, because addView supplies
                // default params. Both dimensions are then forced to MATCH_PARENT so the row fills
                // the page.
                container.addView(row.contentView);
                ViewGroup.LayoutParams params = row.contentView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                row.contentView.requestLayout();

                return row;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(((ThemeRow) object).contentView);
            }

        }

        public class ThemeRow extends ViewWrapper {

            /**
             * Cells per page. getCount and instantiateItem depend on this value too, so changing
             * it changes the paging.
             */
            final static int COLUMN = 5;
            public final List<ThemeItem> themeItems = new ArrayList<ThemeItem>();

            public ThemeRow(View view) {
                LinearLayout content = new LinearLayout(view.getContext());
                content.setOrientation(LinearLayout.HORIZONTAL);
                setContentView(content);
                DisplayMetrics metrics;
                float factor;
                metrics = view.getContext().getResources().getDisplayMetrics();
                factor = metrics.density;
                // Spreads the width left over after COLUMN cells of 50dp each across the COLUMN-1
                // gaps. For example, a 1080px pager at density 3 gives (1080 - 3*50*5) / 4 = (1080
                // - 750) / 4 = 82px between cells.
                int marginRight = (int) ((view.getWidth() - factor * 50.0f * COLUMN) / (COLUMN - 1));
                for (int i = 0; i < COLUMN; ++i) {
                    ThemeItem item = new ThemeItem(content);
                    themeItems.add(item);
                    // The last cell gets no right margin, so the row ends at its edge. The cast
                    // works because ThemeItem inflates against this LinearLayout, which gives it
                    // LinearLayout.LayoutParams.
                    if (i < COLUMN - 1) {
                        ((LinearLayout.LayoutParams) item.contentView.getLayoutParams()).rightMargin = marginRight;
                    }
                    content.addView(item.contentView);
                }
            }
        }

        /**
         * One theme cell. It is inflated with its row as the parent, without attaching, so the
         * layout params come from the row's LinearLayout.
         */
        public class ThemeItem extends ViewWrapper implements View.OnClickListener {

            public NotificationState theme;
            public View iconLayout;
            public ImageView iconView;
            public View selectedBg;
            public View selectedIcon;
            public TextView nameText;

            public ThemeItem(ViewGroup parent) {
                LayoutInflater inflater = NotificationToggleSettingsActivity.this.getLayoutInflater();
                View view = inflater.inflate(R.layout.notification_toggle_theme_item_layout, parent, false);
                setContentView(view);
                iconLayout = findViewById2(R.id.theme_icon_layout);
                iconView = (ImageView) findViewById2(R.id.theme_icon_iv);
                selectedBg = findViewById2(R.id.selected_bg_view);
                selectedIcon = findViewById2(R.id.selected_icon_view);
                nameText = (TextView) findViewById2(R.id.theme_name_tv);
                view.setOnClickListener(this);
                // Starts unselected. instantiateItem sets the real state once a theme is bound.
                setSelectedState(false);
            }

            /**
             * Selecting records this cell as selectedItem, but deselecting does not clear the
             * field. onClick handles the swap by deselecting the old cell first.
             */
            public void setSelectedState(boolean selected) {
                int visibility = View.INVISIBLE;
                if (selected) {
                    visibility = View.VISIBLE;
                    selectedItem = this;
                }
                selectedBg.setVisibility(visibility);
                selectedIcon.setVisibility(visibility);
                nameText.setSelected(selected);
            }

            /**
             * A tap while the master switch is off first turns it on and makes sure one row is
             * enabled. It then moves the selection here and re-themes the toggle rows at once. The
             * mode is written and ProviderStub posted only when the mode differs from the stored
             * one, while the click stat is reported on every tap with the mode as its value.
             */
            @Override
            public void onClick(View v) {
                AppPrefs prefs = AppConfig.contextHolder.prefs;
                if (!prefs.isToggleEnabled()) {
                    setNotificationEnabled(true);
                    toggleContainer.enableFirstToggle(toggleContainer);
                }
                if (selectedItem != null) {
                    selectedItem.setSelectedState(false);
                }
                selectedItem = this;
                setSelectedState(true);
                NotificationState theme = selectedItem.theme;
                toggleContainer.applyIconSet(theme.mode);
                int mode = theme.mode;
                if (mode != prefs.getThemeMode()) {
                    // The mode is stored as a string under the same key in both the in-memory
                    // settings map and storage, before listeners are told through ProviderStub.
                    prefs.config.settings.put("key_notification_toggle_theme", String.valueOf(mode));
                    prefs.storage.saveSetting("key_notification_toggle_theme", String.valueOf(mode));
                    ProviderStub event = new ProviderStub();
                    CleanApplication.eventBus.post(event);
                }
                StatEvent statEvent = new StatEvent();
                statEvent.id = "tog_the_cli";
                statEvent.value = String.valueOf(theme.mode);
                Analytics.report(statEvent);
            }

        }

    }

    /**
     * Owns the toggle rows, the icon sets keyed by theme mode, and the list adapter that draws
     * each row as a TogglePreviewHolder.
     */
    public class ToggleListHolder extends ViewWrapper {

        public final List<ToggleState> toggleItems = new ArrayList<ToggleState>();
        public ListView listView;
        public ToggleAdapter listAdapter;
        public SparseArray<ToggleIconSet> iconSets;

        public ToggleListHolder(View view) {
            setContentView(view);
            listView = (ListView) findViewById2(R.id.toggles_listView);
            setVisibility(View.INVISIBLE);
        }

        /**
         * Also true for an empty list. onCheckedChanged uses the result as the new master flag, so
         * unchecking the last checked row turns the master switch off.
         */
        public final boolean noToggleEnabled() {
            boolean noToggle = true;
            for (ToggleState toggleState : toggleItems) {
                if (toggleState.enabled) {
                    noToggle = false;
                    break;
                }
            }
            return noToggle;
        }

        /**
         * Acts only when the master flag is on and no row is enabled; it then enables the row at
         * DEFAULT_INDEX. For example, with both rows off, turning the switch on checks the first
         * row. It expects toggleItems and listAdapter to have been built by setupToggleLists.
         */
        public void enableFirstToggle(ToggleListHolder holder) {
            AppPrefs prefs = AppConfig.contextHolder.prefs;
            if (prefs.isToggleEnabled() && holder.noToggleEnabled()) {
                holder.toggleItems.get(DEFAULT_INDEX).enabled = true;
                holder.listAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Falls back to mode 1's set when the mode has no entry, for example 0 or 6. The list is
         * refreshed only once the adapter exists, since setupToggleLists calls this before
         * creating it.
         */
        public void applyIconSet(int mode) {
            ToggleIconSet iconSet = iconSets.get(mode);
            if (iconSet == null) {
                iconSet = iconSets.get(1);
            }
            for (ToggleState item : toggleItems) {
                item.iconSet = iconSet;
            }
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }

        /**
         * type 1 or 2 selects which pref key and event onCheckedChanged uses. enabled holds the
         * checkbox state in memory and is not saved by itself.
         */
        public class ToggleState {
            public final int type;
            public boolean enabled = false;
            public int nameRes;
            // items in one row
            public ToggleItem[] items;
            public ToggleIconSet iconSet;

            public ToggleState(int type, boolean enabled, int nameRes, ToggleItem[] items, ToggleIconSet iconSet) {
                this.type = type;
                this.enabled = enabled;
                this.nameRes = nameRes;
                this.items = items;
                this.iconSet = iconSet;
            }
        }

        public class ToggleAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return toggleItems.size();
            }

            @Override
            public Object getItem(int position) {
                return toggleItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            /**
             * Reuses holders through the view tag set in the TogglePreviewHolder constructor.
             * holder.item is reassigned before setChecked, and a recycled holder is already its
             * own checked listener, so setChecked can run onCheckedChanged for the row being
             * bound.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                TogglePreviewHolder holder;
                if (convertView == null) {
                    holder = new TogglePreviewHolder(parent);
                    view = holder.contentView;
                } else {
                    view = convertView;
                    holder = (TogglePreviewHolder) convertView.getTag();
                }
                ToggleState preItem = toggleItems.get(position);
                holder.item = preItem;
                ToggleIconSet iconSet = holder.item.iconSet;
                holder.enabledBox.setChecked(holder.item.enabled);
                holder.enabledBox.setOnCheckedChangeListener(holder);
                holder.nameText.setText(holder.item.nameRes);
                // Each row's background comes from the current icon set, so a theme change
                // repaints the row as well as its icons.
                holder.rowView.setBackgroundResource(iconSet.previewBackground);

                ToggleItem[] itemList = holder.item.items;
                int index = 0;
                // Fills one slot per item in order. The two rows built in setupToggleLists each
                // have six items, matching the six label and icon slots.
                for (ToggleItem item : itemList) {
                    holder.labelViews[index].setText(item.labelRes);
                    item.bindIcon(holder.iconViews[index], iconSet);
                    index++;
                }
                return view;
            }
        }

        public class TogglePreviewHolder extends ViewWrapper implements CompoundButton.OnCheckedChangeListener {

            /**
             * Six slots each, filled by looking up ids named toggle_name_tv_0 to _5 and
             * notice_toggle_icon_0 to _5 through getIdentifier.
             */
            public final TextView[] labelViews = new TextView[6];
            public final ImageView[] iconViews = new ImageView[6];
            public ToggleState item;
            public CheckBox enabledBox;
            public TextView nameText;
            public View rowView;

            public TogglePreviewHolder(ViewGroup parent) {
                LayoutInflater inflater = NotificationToggleSettingsActivity.this.getLayoutInflater();
                View view = inflater.inflate(R.layout.notification_toggle_preview_item_layout, parent, false);
                setContentView(view);
                enabledBox = (CheckBox) findViewById2(R.id.toggle_preview_item_checkbox);
                nameText = (TextView) findViewById2(R.id.type_name_tv);
                rowView = findViewById2(R.id.notice_toggles_layout);

                Resources resources = NotificationToggleSettingsActivity.this.getResources();
                for (int i = 0; i < labelViews.length; ++i) {
                    String toggleNameId = "toggle_name_tv_" + i;
                    int resId = resources.getIdentifier(toggleNameId, "id", NotificationToggleSettingsActivity.this.getPackageName());
                    labelViews[i] = (TextView) findViewById2(resId);
                }
                for (int i = 0; i < iconViews.length; ++i) {
                    String iconId = "notice_toggle_icon_" + i;
                    int resId = resources.getIdentifier(iconId, "id", NotificationToggleSettingsActivity.this.getPackageName());
                    iconViews[i] = (ImageView) findViewById2(resId);
                }
                // A tap anywhere on the row flips the checkbox, so it follows the same
                // onCheckedChanged path as a direct tap on the box.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enabledBox.toggle();
                    }
                });
                // The tag lets ToggleAdapter.getView get this holder back from a recycled
                // convertView.
                contentView.setTag(this);
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (item != null) {
                    item.enabled = isChecked;
                    setNotificationEnabled(!noToggleEnabled());

                    AppPrefs prefs = AppConfig.contextHolder.prefs;
                    int type = this.item.type;
                    if (type == 1) {
                        boolean preEnabled = this.item.enabled;
                        if (preEnabled != prefs.isZspeedEnabled()) {
                            prefs.config.settings.put("key_notification_toggle_zspeed_on", String.valueOf(preEnabled));
                            prefs.storage.saveSetting("key_notification_toggle_zspeed_on", String.valueOf(preEnabled));
                            TimerStub event = new TimerStub();
                            CleanApplication.eventBus.post(event);
                        }
                        StatEvent statEvent = new StatEvent();
                        statEvent.id = "tog_sel_cli";
                        statEvent.value = String.valueOf(1);
                        Analytics.report(statEvent);
                    } else if (type == 2) {

                        boolean preEnabled = this.item.enabled;
                        if (preEnabled != prefs.isPopularEnabled()) {
                            prefs.config.settings.put("key_notification_toggle_popular_on", String.valueOf(preEnabled));
                            prefs.storage.saveSetting("key_notification_toggle_popular_on", String.valueOf(preEnabled));
                            MessageStub event = new MessageStub();
                            CleanApplication.eventBus.post(event);
                        }
                        StatEvent statEvent = new StatEvent();
                        statEvent.id = "tog_sel_cli";
                        statEvent.value = String.valueOf(2);
                        Analytics.report(statEvent);
                    }
                }
            }
        }

        /**
         * One slot in a row: a label string plus a rule for choosing its icon from the current
         * theme's ToggleIconSet.
         */
        public abstract class ToggleItem {
            public final int labelRes;

            public ToggleItem(int labelRes) {
                this.labelRes = labelRes;
            }

            public abstract void bindIcon(ImageView iconView, ToggleIconSet iconSet);
        }

        /**
         * This and the simple subclasses below each read one field of the icon set, so their icons
         * follow the theme through applyIconSet and the next getView.
         */
        public class SoundToggle extends ToggleItem {
            public SoundToggle() {
                super(R.string.notification_toggle_toggle_name_sound);
            }

            @Override
            public void bindIcon(ImageView iconView, ToggleIconSet iconSet) {
                iconView.setImageResource(iconSet.sound);
            }
        }

        public class RotateToggle extends ToggleItem {
            public RotateToggle() {
                super(R.string.notification_toggle_toggle_name_rotate);
            }

            @Override
            public void bindIcon(ImageView iconView, ToggleIconSet iconSet) {
                iconView.setImageResource(iconSet.rotate);
            }
        }

        public class CalculatorToggle extends ToggleItem {
            public CalculatorToggle() {
                super(R.string.notification_toggle_toggle_name_calculator);
            }

            @Override
            public void bindIcon(ImageView iconView, ToggleIconSet iconSet) {
                iconView.setImageResource(iconSet.calendar);
            }
        }

        public class CameraToggle extends ToggleItem {
            public CameraToggle() {
                super(R.string.notification_toggle_toggle_name_camera);
            }

            @Override
            public void bindIcon(ImageView iconView, ToggleIconSet iconSet) {
                iconView.setImageResource(iconSet.camera);
            }
        }

        public class DataToggle extends ToggleItem {
            public DataToggle() {
                super(R.string.notification_toggle_toggle_name_data);
            }

            @Override
            public void bindIcon(ImageView iconView, ToggleIconSet iconSet) {
                iconView.setImageResource(iconSet.data);
            }
        }

        public class WifiToggle extends ToggleItem {
            public WifiToggle() {
                super(R.string.notification_toggle_toggle_name_wifi);
            }

            @Override
            public void bindIcon(ImageView iconView, ToggleIconSet iconSet) {
                iconView.setImageResource(iconSet.wifi);
            }
        }

        public class ThemesToggle extends ToggleItem {
            public ThemesToggle() {
                super(R.string.notification_toggle_toggle_name_themes);
            }

            @Override
            public void bindIcon(ImageView iconView, ToggleIconSet iconSet) {
                iconView.setImageResource(iconSet.custom);
            }
        }

        public class BrightnessToggle extends ToggleItem {
            public BrightnessToggle() {
                super(R.string.notification_toggle_toggle_name_brightness);
            }

            @Override
            public void bindIcon(ImageView iconView, ToggleIconSet iconSet) {
                iconView.setImageResource(iconSet.brightness);
            }
        }

        public class TorchToggle extends ToggleItem {
            public TorchToggle() {
                super(R.string.notification_toggle_toggle_name_torch);
            }

            @Override
            public void bindIcon(ImageView iconView, ToggleIconSet iconSet) {
                iconView.setImageResource(iconSet.flashlight);
            }
        }

        public class CpuToggle extends ToggleItem {
            public CpuToggle() {
                super(R.string.notification_toggle_toggle_name_cpu);
            }

            @Override
            public void bindIcon(ImageView iconView, ToggleIconSet iconSet) {
                iconView.setImageResource(iconSet.cpu);
            }
        }

        public class BoostToggle extends ToggleItem {
            public Bitmap bitmap;

            /**
             * Renders the icon once, when the row is built, at a 0.68 ratio. The renderer is then
             * detached by dropping its canvas and unregistering it from the event bus, and only
             * the bitmap is kept.
             */
            public BoostToggle() {
                super(R.string.notification_toggle_toggle_name_boost);
                ToggleIconRenderer renderer = new ToggleIconRenderer(NotificationToggleSettingsActivity.this.getApplicationContext(), null);
                float ratio = 0.68f;
                bitmap = renderer.renderIcon(ratio);
                renderer.canvas = null;
                CleanApplication.eventBus.unregister(renderer);
            }

            @Override
            public void bindIcon(ImageView iconView, ToggleIconSet iconSet) {
                // Uses the rendered bitmap when there is one, otherwise a fixed drawable. Either
                // way this slot ignores iconSet and looks the same under every theme.
                if (bitmap != null) {
                    iconView.setImageBitmap(bitmap);
                } else {
                    iconView.setImageResource(R.drawable.notification_toggle_boost);
                }
            }
        }

        public class AppToggle extends ToggleItem {
            public AppToggle() {
                super(R.string.notification_toggle_toggle_name_app);
            }

            @Override
            public void bindIcon(ImageView iconView, ToggleIconSet iconSet) {
                // Takes the set's icon field, so this first slot of row 1 changes with the theme
                // like the others.
                iconView.setImageResource(iconSet.icon);
            }
        }

    }

}
