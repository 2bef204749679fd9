/*
 * Shows the storage overview screen: a header with a five-color distribution bar, a legend and a
 * storage percentage, above a list of category rows. The rows are plain file categories, a
 * pictures row with duplicate previews, and WhatsApp, Facebook and Twitter deep-clean cards.
 * onCreate joins the application event bus and starts the clean scans. onViewCreated builds the
 * title, list and header views, and onActivityCreated then creates the CategoryManager, attaches
 * the header and adapter, and starts the media scan. Bus events later fill the bar once, refresh
 * the list and percentage, or flag a rebuild for the next onResume; one shared click listener
 * opens the matching detail screen and reports analytics.
 */
package app.clean.duplicate.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.clean.category.CategoryItem;
import app.clean.category.CategoryManager;
import app.clean.category.FacebookCategory;
import app.clean.category.PhotoCategory;
import app.clean.category.TwitterCategory;
import app.clean.category.WhatsAppCategory;
import app.clean.event2.CleanProgressEvent;
import app.clean.event2.ScanStartedEvent;
import app.clean.scan.CleanManager;
import app.scan.model.ScanGroupBase;
import app.cache.scan.AppCacheManager;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;
import app.storage2.image.ImageLoader;
import app.clean.main.util.image.ImageLoader2;
import app.ui.fragment.ContentFragment;

import cleanup.scan.events.ScanDoneEvent;
import cleanup.scan.events.ScanItemList;
import cleanup.scan.events.SocialAppSource;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.core.common.ui.DistributionBar;
import com.pelmezo.cleanmst.core.common.ui.RoundFrameLayout;
import com.pelmezo.cleanmst.functions.appmanager.activity.AppManagerActivity;
import com.pelmezo.cleanmst.functions.clean.file.FileType;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryImageActivity;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryMusicActivity;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryNoContentActivity;
import com.pelmezo.cleanmst.functions.filecategory.bigfile.FileCategoryBigFileActivity;
import com.pelmezo.cleanmst.functions.filecategory.deepclean.common.view.CommonDeepCleanItemView;
import com.pelmezo.cleanmst.functions.filecategory.deepclean.common.view.CommonDeepCleanView;
import com.pelmezo.cleanmst.functions.filecategory.deepclean.facebook.FacebookDeepCleanActivity;
import com.pelmezo.cleanmst.functions.filecategory.deepclean.twitter.TwitterDeepCleanActivity;
import com.pelmezo.cleanmst.functions.filecategory.deepclean.whatsapp.WhatsAppDeepCleanActivity;
import com.pelmezo.cleanmst.functions.filecategory.duplicate.DuplicatePhotoActivity;
import com.pelmezo.cleanmst.functions.filecategory.video.FileCategoryVideoActivity;
import com.pelmezo.cleanmst.functions.filecategory.view.FileCategoryItemProcessView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the list and header and receives scan events from the application bus; the back button in
 * the title bar is routed through the OnBackListener callback.
 */
public class SecFileCategoryFragment extends ContentFragment implements CommonTitle.OnBackListener {

    /**
     * Set in onViewCreated; the footer is added there and the header in onActivityCreated, both
     * before the adapter is attached.
     */
    public ListView listView = null;

    /**
     * Null until onActivityCreated, while bus events can arrive from onCreate onward, so the event
     * handlers check it before use.
     */
    public CategoryManager storageModel = null;
    /**
     * Holds the same list object as storageModel.categories, not a copy, so the adapter sees
     * changes made to that list at its next notifyDataSetChanged.
     */
    public List<CategoryItem> items = null;
    public SecListAdapter adapter = null;
    /**
     * Set by each ScanItemList event and cleared in onResume after one rebuild, so several events
     * between resumes cause only one rebuild.
     */
    public boolean needsRefresh = false;

    public RelativeLayout headerView = null;
    /**
     * Lets the bar be filled and animated only once per fragment instance, by the first
     * CleanProgressEvent that arrives after storageModel and distributionBar both exist.
     */
    public boolean barDrawn = false;
    public DistributionBar distributionBar = null;

    /**
     * ARGB colors for the bar segments and legend. The length sets how many segments and legend
     * entries are built, and index i pairs with instructionResIds[i], so both arrays must keep the
     * same length and order.
     */
    public static final int[] barColors = new int[] { 0xFF36BAFF, 0xFF48D9A3,
            0xFFFFE419, 0xFFFE779A, 0xFFAB71FC };

    public CommonTitle titleBar = null;

    /**
     * Legend labels in bar order, read by index inside the loop over barColors; a shorter array
     * would throw ArrayIndexOutOfBoundsException there.
     */
    public static final int[] instructionResIds = new int[] {
            R.string.filecategory_sec_bar_instuction_pic,
            R.string.filecategory_sec_bar_instuction_app,
            R.string.filecategory_sec_bar_instuction_video,
            R.string.filecategory_sec_bar_instuction_music,
            R.string.filecategory_sec_bar_instuction_other };

    /**
     * Loads the three duplicate-preview thumbnails in the pictures row.
     */
    public ImageLoader2 imageLoader = null;
    /**
     * The ImageLoader singleton this fragment registers with in onActivityCreated and unregisters
     * from in onDestroy.
     */
    public ImageLoader dataBus = null;

    /**
     * One legend TextView per bar color, stored in the same index order as barColors.
     */
    public TextView[] colorTexts = null;
    /**
     * Header text showing the storage percentage, written in onActivityCreated and again on every
     * ScanStartedEvent.
     */
    public TextView occupyNumText = null;

    /**
     * Runs after onViewCreated, so listView, headerView and occupyNumText already exist when this
     * method uses them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        this.storageModel = new CategoryManager(activity);
        this.imageLoader = ImageLoader2.getInstance(activity);
        // init must run before getInstance, and the registration made here is undone in onDestroy.
        ImageLoader.init(activity);
        this.dataBus = ImageLoader.getInstance();
        this.dataBus.register(this);

        // Integer percentage of freeStorage over totalStorage, truncated: 32 of 128 gives 3200 /
        // 128 = 25, and 33 of 128 gives 3300 / 128 = 25. totalStorage must be nonzero, since long
        // division by zero throws ArithmeticException.
        long occupy = (storageModel.freeStorage*100)/storageModel.totalStorage;
        occupyNumText.setText(String.valueOf(occupy));

        // The header goes in before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);
        // Assigned before the adapter is built, so getViewTypeCount returns 5 when setAdapter
        // queries it, as long as categories is not null.
        items = storageModel.categories;
        adapter = new SecListAdapter(activity);
        listView.setAdapter(adapter);

        CategoryManager csm = this.storageModel;
        csm.statsSource.refreshCategories();
        // The listener added here is removed in onDestroy, so the two calls must stay paired. It
        // goes in before the scan starts, as a short scan can finish before the next line.
        csm.mediaIndex.addListener(csm.scanListener);
        csm.mediaIndex.startScan();

        // These flags record scan state as of this moment, including scans that finished before
        // the screen opened or right after onCreate started them.
        csm.isBigScanDone = ScanDoneEvent.allDone();
        csm.whatsAppChecked = SocialAppSource.WHATSAPP.done;
        csm.facebookChecked= SocialAppSource.FACEBOOK.done;
        csm.twitterChecked= SocialAppSource.TWITTER.done;

        // The "stor_time_scan" event is reported with value "0" only when every big-scan stage had
        // already completed by this point.
        if(csm.isBigScanDone) {
            StatEvent event = new StatEvent();
            event.eventId = "stor_time_scan";
            event.value = "0";
            Analytics.report(event);
        }

    }

    /**
     * This registers on the application bus and starts the scans before any view or storageModel
     * exists. Scan events can therefore arrive before onActivityCreated sets adapter and
     * storageModel.
     */
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // Registering before startScan lets events posted by the scans started below reach this
        // fragment; onDestroy undoes this.
        CleanApplication.eventBus.register(this);
        CleanManager manager = CleanManager.getInstance(getActivity());
        manager.startScan();
        // the large files row counts what the junk scan finds, and waits for all its stages
        if (!ScanDoneEvent.allDone()) {
            // Runs the scanner with its own stored options, and only when its stages are not all
            // done, so reopening the screen after a complete scan does not rescan.
            manager.scanner.runScan(manager.scanner.scanOptions);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreate and onActivityCreated. storageModel is
        // dereferenced without a null check, so this assumes onActivityCreated has run.
        super.onDestroy();
        ImageLoader.getInstance().unregister(this);

        CleanApplication.eventBus.unregister(this);
        // storageModel is taken off the application bus here along with the fragment, although
        // this class never registers it.
        CleanApplication.eventBus.unregister(storageModel);
        // Pairs with the addListener in onActivityCreated, so the media index stops calling back
        // into this CategoryManager.
        storageModel.mediaIndex.removeListener(storageModel.scanListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Looks up views in the root inflated by onCreateView, which runs just before this method.
        titleBar = (CommonTitle) findViewInRoot(R.id.file_category_sec_common_title);
        titleBar.setTitleName(R.string.storage_main_act_title);
        titleBar.setOnBackListener(this);

        listView = (ListView) findViewInRoot(R.id.file_category_sec_list);
        // The footer is added before any adapter is set, which older ListView versions require.
        listView.addFooterView(app.util.AppUtils.createFooterView(activity.getApplicationContext()));

        // header view setup
        headerView = (RelativeLayout) inflater.inflate(
                R.layout.fragment_filecategory_sec_list_header, listView,
                false);
        distributionBar = (DistributionBar) headerView
                .findViewById(R.id.file_category_sec_list_header_bar);
        // All five rates start at zero, so the bar stays empty until the first CleanProgressEvent
        // supplies real fractions.
        distributionBar
                .setData(barColors.length, barColors, new float[] { 0, 0, 0, 0, 0 });
        // header view color texts setup
        LinearLayout colorTextParent = (LinearLayout) headerView
                .findViewById(R.id.file_category_sec_list_header_bottom_color_layout);
        // Builds one legend entry per bar color: a rounded swatch in barColors[i] beside the label
        // instructionResIds[i], appended to the legend row in order.
        colorTexts = new TextView[barColors.length];
        for (int i = 0; i < barColors.length; i++) {
            RelativeLayout ct = (RelativeLayout) inflater.inflate(
                    R.layout.fragment_filecategory_sec_list_header_colortext,
                    colorTextParent, false);
            RoundFrameLayout color = (RoundFrameLayout) ct
                    .findViewById(R.id.fragment_filecategory_sec_list_header_colortext_color);
            color.setRoundRadius(9);
            color.setBackgroundColor(barColors[i]);
            TextView text = (TextView) ct
                    .findViewById(R.id.fragment_filecategory_sec_list_header_colortext_text);
            text.setText(instructionResIds[i]);
            text.setTextColor(0xFF656D78);
            // The entry is inflated with attachToRoot false, so it joins the legend only through
            // this addView call.
            colorTextParent.addView(ct);
            colorTexts[i] = text;

        }

        occupyNumText = (TextView) headerView.findViewById(R.id.file_category_sec_list_header_top_occupy_num);
    }

    /**
     * Serves the category rows from items. Rows are recycled by view type 0 to 4, taken from
     * CategoryItem.group, and a recycled convertView always comes from the same branch, so its tag
     * holds the matching holder class.
     */
    public class SecListAdapter extends BaseAdapter {

        public LayoutInflater inflater = null;

        public SecListAdapter(Context ctxt) {
            this.inflater = LayoutInflater.from(ctxt);
        }

        /**
         * Returns zero while items is null, so ListView never calls getView without a list.
         */
        @Override
        public int getCount() {
            if (items != null) {

                return items.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (items != null) {

                return items.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id, so ids are not stable across changes to the list.
            if (items != null) {
                return position;
            } else {
                return 0;
            }
        }

        /**
         * Five fixed types, 0 to 4, match the branches in getView. ListView reads this once in
         * setAdapter and rejects a count below one, so the 0 returned for a null items would fail
         * there.
         */
        @Override
        public int getViewTypeCount() {
            if (items != null) {
                return 5;
            } else {
                return 0;
            }
        }

        /**
         * The returned group must lie in 0 to 4, the range given by getViewTypeCount, or the
         * ListView recycler cannot file the row.
         */
        @Override
        public int getItemViewType(int position) {
            if (items != null) {
                CategoryItem item = items.get(position);
                return item.group;
            } else {
                return super.getItemViewType(position);
            }
        }

        /**
         * Assumes items is non-null, which holds whenever getCount returned more than zero. Each
         * branch inflates its layout and caches views in a holder only when convertView is null,
         * then binds the current item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CategoryItem item = items.get(position);
            int type = getItemViewType(position);
            // 0 normal, 1 picture, 2 WhatsApp, 3 Facebook, 4 Twitter
            if (type == 0) {
                // Plain category row: icon, title, formatted size, item count with singular or
                // plural unit, and an instruction line.
                ItemViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater
                            .inflate(
                                    R.layout.fragment_filecategory_sec_list_item_new,
                                    parent, false);
                    holder = new ItemViewHolder();
                    holder.icon = (ImageView) convertView
                            .findViewById(R.id.filecategory_sec_item_icon);
                    holder.titleView = (TextView) convertView
                            .findViewById(R.id.filecategory_sec_item_title);
                    holder.sizeView = (TextView) convertView
                            .findViewById(R.id.filecategory_sec_item_size);
                    holder.detailNumView = (TextView) convertView
                            .findViewById(R.id.filecategory_sec_item_detail_num);
                    holder.detailUnitView = (TextView) convertView
                            .findViewById(R.id.filecategory_sec_item_detail_unit);
                    holder.instructionView = (TextView) convertView
                            .findViewById(R.id.filecategory_sec_item_detail_instruction);
                    holder.detailContainer = (RelativeLayout) convertView
                            .findViewById(R.id.filecategory_sec_item_detail_container);
                    holder.nextView = (RelativeLayout) convertView
                            .findViewById(R.id.filecategory_sec_item_detail_next);
                    ImageView nextView = (ImageView) convertView.findViewById(R.id.filecategory_sec_item_detail_next_btn);
                    holder.loadingView = (FileCategoryItemProcessView) convertView
                            .findViewById(R.id.filecategory_sec_item_loading);
                    holder.clickWrapper = (RelativeLayout) convertView
                            .findViewById(R.id.filecategory_sec_item_click_wrapper);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemViewHolder) convertView.getTag();
                }
                // Rebound on every call, because the shared click listener reads the item from the
                // holder, and a recycled row would otherwise point at its previous item.
                holder.item = item;

                holder.icon.setImageResource(item.iconRes);
                holder.titleView.setText(item.titleRes);
                // Formats size as a decimal size through StorageUtil.
                FormattedSize fs = StorageUtil.formatSizeDecimal(item.size);
                holder.sizeView.setText(fs.format());
                holder.detailNumView.setText(String.valueOf(item.count));
                // Only counts above one use the plural unit, so both 0 and 1 take unitRes.
                if (item.count > 1) {
                    holder.detailUnitView.setText(item.unitsRes);
                } else {
                    holder.detailUnitView.setText(item.unitRes);
                }
                holder.instructionView.setText(item.instructionRes);

                // The wrapper's tag is the holder, which is how clickListener recovers the row's
                // item.
                holder.clickWrapper.setTag(holder);
                // Three states: enabled hides the details and shows progress state 1; disabled
                // with items shows the details and state 3 and is clickable; disabled with zero
                // items shows state 2. Clearing the listener and background in the non-clickable
                // states matters because a recycled row may still carry them from an earlier bind.
                if (item.enabled) {
                    holder.detailContainer.setVisibility(View.INVISIBLE);
                    holder.nextView.setVisibility(View.INVISIBLE);
                    holder.loadingView
                            .setProcess(1);
                    holder.clickWrapper.setOnClickListener(null);
                    holder.clickWrapper.setBackgroundResource(R.drawable.common_list_item_round_rect_bottom_normal);
                } else {
                    if (item.count > 0) {
                        holder.detailContainer.setVisibility(View.VISIBLE);
                        holder.nextView.setVisibility(View.VISIBLE);
                        holder.loadingView
                                .setProcess(3);
                        holder.clickWrapper.setOnClickListener(clickListener);
                        holder.clickWrapper.setBackgroundResource(R.drawable.common_list_item_round_rect_bottom_selector);
                    } else {
                        holder.detailContainer.setVisibility(View.INVISIBLE);
                        holder.nextView.setVisibility(View.INVISIBLE);
                        holder.loadingView
                                .setProcess(2);
                        holder.clickWrapper.setOnClickListener(null);
                        holder.clickWrapper.setBackgroundResource(R.drawable.common_list_item_round_rect_bottom_normal);
                    }

                }

            } else if (type == 1) {
                // Rows of type 1 must be PhotoCategory instances, or this cast fails.
                PhotoCategory picItem = (PhotoCategory) item;
                // Pictures row: the top part shows the photo count like a plain row, and the lower
                // part shows a duplicate count with up to three thumbnails and its own click
                // target.
                PictureViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater
                            .inflate(
                                    R.layout.fragment_filecategory_sec_list_item_picture_new,
                                    parent, false);
                    holder = new PictureViewHolder();
                    holder.icon = (ImageView) convertView
                            .findViewById(R.id.filecategory_sec_item_picture_icon);
                    holder.titleView = (TextView) convertView
                            .findViewById(R.id.filecategory_sec_item_picture_title);
                    holder.sizeView = (TextView) convertView
                            .findViewById(R.id.filecategory_sec_item_picture_size);
                    holder.duplicateNum = (TextView) convertView
                            .findViewById(R.id.filecategory_sec_item_picture_duplicate_detail_num);
                    holder.duplicateUnit = (TextView) convertView
                            .findViewById(R.id.filecategory_sec_item_picture_duplicate_detail_unit);
                    holder.detailNumView = (TextView) convertView
                            .findViewById(R.id.filecategory_sec_item_picture_detail_num);
                    holder.detailUnitView = (TextView) convertView
                            .findViewById(R.id.filecategory_sec_item_picture_detail_unit);
                    ImageView nextView = (ImageView) convertView.findViewById(R.id.filecategory_sec_item_picture_detail_right_btn);
                    TextView checkNext = (TextView) convertView.findViewById(R.id.filecategory_sec_item_picture_duplicate_check_btn);
                    holder.thumbs[0] = (ImageView) convertView
                            .findViewById(R.id.filecategory_sec_item_picture_duplicate_detail_bitmap1);
                    holder.thumbs[1] = (ImageView) convertView
                            .findViewById(R.id.filecategory_sec_item_picture_duplicate_detail_bitmap2);
                    holder.thumbs[2] = (ImageView) convertView
                            .findViewById(R.id.filecategory_sec_item_picture_duplicate_detail_bitmap3);
                    holder.loadingView = (FileCategoryItemProcessView) convertView
                            .findViewById(R.id.filecategory_sec_item_picture_duplicate_loading);
                    holder.clickWrapper = (RelativeLayout) convertView.findViewById(R.id.filecategory_sec_item_picture_detail_wrapper);
                    holder.duplicateClick = (RelativeLayout) convertView
                            .findViewById(R.id.filecategory_sec_item_picture_duplicate_click_wrapper);
                    holder.duplicateLoad = (RelativeLayout) convertView
                            .findViewById(R.id.filecategory_sec_item_picture_duplicate_load_wrapper);
                    holder.duplicateDetail = (RelativeLayout) convertView
                            .findViewById(R.id.filecategory_sec_item_picture_duplicate_detail);
                    holder.checkNext = convertView.findViewById(R.id.filecategory_sec_item_picture_duplicate_check_wrapper_next_btn);
                    holder.detailWrapper = (LinearLayout)convertView.findViewById(R.id.filecategory_sec_item_picture_duplicate_detail_wrapper);
                    convertView.setTag(holder);
                } else {
                    holder = (PictureViewHolder) convertView.getTag();
                }
                holder.item = picItem;

                holder.icon.setImageResource(picItem.iconRes);
                holder.titleView.setText(picItem.titleRes);
                FormattedSize fs = StorageUtil
                        .formatSizeDecimal(picItem.size);
                holder.sizeView.setText(fs.format());
                holder.detailNumView
                        .setText(String.valueOf(picItem.count));
                if (picItem.count > 1) {
                    holder.detailUnitView.setText(picItem.unitsRes);
                } else {
                    holder.detailUnitView.setText(picItem.unitRes);
                }

                // photoCount fills the duplicate number, and it also decides below whether that
                // part is shown and clickable.
                holder.duplicateNum.setText(String
                        .valueOf(picItem.photoCount));
                holder.duplicateUnit
                        .setText(picItem.duplicateUnitRes);

                // holder.thumbs has three slots, so photoTimestamps must hold at least three
                // entries. A non-empty entry is handed to imageLoader.display for its thumb; a
                // null or empty one hides the thumb with INVISIBLE, so the layout keeps its space.
                for (int i = 0; i < holder.thumbs.length; i++) {
                    if (!TextUtils.isEmpty(picItem.photoTimestamps[i])) {
                        imageLoader.display(picItem.photoTimestamps[i],
                                holder.thumbs[i]);
                        holder.thumbs[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.thumbs[i].setVisibility(View.INVISIBLE);
                    }
                }

                holder.duplicateClick.setTag(holder);
                // While scanPending is set the duplicate area is never clickable. With photos, the
                // details stay centered and the loading wrapper is shown in state 3; without,
                // everything is hidden and state 1 is shown.
                if (picItem.scanPending) {
                    if (picItem.photoCount > 0) {
                        holder.duplicateDetail.setVisibility(View.VISIBLE);
                        holder.checkNext.setVisibility(View.INVISIBLE);

                        // The vertical-centering rule is set here and cleared in the other branch,
                        // because a recycled row keeps its layout params from the previous bind.
                        RelativeLayout.LayoutParams detail_params = (RelativeLayout.LayoutParams)holder.detailWrapper.getLayoutParams();
                        detail_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        holder.detailWrapper.setLayoutParams(detail_params);

                        holder.duplicateLoad.setVisibility(View.VISIBLE);
                        holder.loadingView
                                .setProcess(3);
                    } else {
                        holder.duplicateDetail.setVisibility(View.INVISIBLE);
                        holder.checkNext.setVisibility(View.INVISIBLE);
                        holder.duplicateLoad
                                .setVisibility(View.INVISIBLE);
                        holder.loadingView
                                .setProcess(1);
                    }
                    holder.duplicateClick.setOnClickListener(null);
                    holder.duplicateClick.setBackgroundResource(R.drawable.common_shape_rectangle_white);

                } else {
                    // Once the pending scan is over, duplicates make the area clickable and show
                    // the check arrow; zero duplicates show the duplicate-specific empty text in
                    // state 2 with no listener.
                    if (picItem.photoCount > 0) {
                        holder.duplicateDetail.setVisibility(View.VISIBLE);
                        holder.checkNext.setVisibility(View.VISIBLE);
                        holder.duplicateLoad
                                .setVisibility(View.INVISIBLE);
                        holder.loadingView
                                .setProcess(3);
                        RelativeLayout.LayoutParams detail_params = (RelativeLayout.LayoutParams)holder.detailWrapper.getLayoutParams();
                        // Passing 0 as the subject removes the CENTER_VERTICAL rule set during the
                        // pending state.
                        detail_params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                        holder.detailWrapper.setLayoutParams(detail_params);

                        holder.duplicateClick.setOnClickListener(clickListener);
                        holder.duplicateClick.setBackgroundResource(R.drawable.common_list_item_white_selector);
                    } else {
                        holder.duplicateDetail.setVisibility(View.INVISIBLE);
                        holder.checkNext.setVisibility(View.INVISIBLE);
                        holder.duplicateLoad
                                .setVisibility(View.INVISIBLE);
                        // The empty text is set before state 2 is shown.
                        holder.loadingView
                                .setEmptyText(R.string.filecategory_sec_list_item_empty_text_duplicate);
                        holder.loadingView
                                .setProcess(2);
                        holder.duplicateClick.setOnClickListener(null);
                        holder.duplicateClick.setBackgroundResource(R.drawable.common_shape_rectangle_white);
                    }
                }

                // The upper wrapper is clickable only when the item is not enabled; in the enabled
                // state the photo count is hidden.
                holder.clickWrapper.setTag(holder);
                if (picItem.enabled) {
                    holder.detailNumView.setVisibility(View.INVISIBLE);
                    holder.clickWrapper.setOnClickListener(null);
                } else {
                    holder.detailNumView.setVisibility(View.VISIBLE);
                    holder.clickWrapper.setOnClickListener(clickListener);
                }

            } else if (type == 2) {
                // WhatsApp deep-clean card. The root of common_deep_clean_item_view_layout is cast
                // to CommonDeepCleanView below, so that layout's root must be that type.
                WhatsAppViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater
                            .inflate(
                                    R.layout.common_deep_clean_item_view_layout,
                                    parent, false);
                    holder = new WhatsAppViewHolder();
                    holder.leftIcon = (ImageView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_left_icon);
                    holder.leftTitle = (TextView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_left_title);
                    holder.leftSize = (TextView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_left_occupy_size);
                    holder.wrapper = convertView
                            .findViewById(R.id.common_deep_clean_item_view_click_wrapper);

                    holder.middleOne = (CommonDeepCleanItemView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_middle_content_one);
                    holder.middleTwo = (CommonDeepCleanItemView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_middle_content_two);
                    holder.middleThree = (CommonDeepCleanItemView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_middle_content_three);

                    convertView.setTag(holder);
                } else {
                    holder = (WhatsAppViewHolder) convertView.getTag();
                }

                // The label comes from AppCacheManager when its instance exists and is ready;
                // otherwise it is read through app.storage2.AppUtils.
                AppCacheManager appCacheManager = AppCacheManager.instance;
                String appName = null;
                if (appCacheManager != null && appCacheManager.isReady())
                {
                    appName = AppCacheManager.instance.getAppLabel(((WhatsAppCategory) item).packageName);
                }else {
                    appName = app.storage2.AppUtils.getAppLabel(getActivity(), ((WhatsAppCategory) item).packageName);
                }
                holder.leftTitle
                        .setText(appName);
                holder.leftSize.setText(StorageUtil.formatSizeDecimal(
                        item.size).format());
                WhatsAppCategory waCategory = (WhatsAppCategory)item;
                // The three groups fill middleOne to middleThree in a fixed order: image, video,
                // music.
                List<ScanGroupBase> list = new ArrayList<>(3);
                list.add(waCategory.getImageGroup());
                list.add(waCategory.getVideoGroup());
                list.add(waCategory.getMusicGroup());
                ScanGroupBase media_group1 = list.get(0);
                holder.middleOne.setData(media_group1.position,
                        media_group1.totalSize, media_group1.kind);

                ScanGroupBase media_group2 = list.get(1);
                holder.middleTwo.setData(media_group2.position,
                        media_group2.totalSize, media_group2.kind);

                ScanGroupBase media_group3 = list.get(2);
                holder.middleThree.setData(media_group3.position,
                        media_group3.totalSize, media_group3.kind);

                holder.wrapper.setTag(holder);
                holder.leftIcon.setImageBitmap(app.storage2.AppUtils
                        .loadAppIcon(getActivity(),
                                waCategory.packageName));
                // While enabled the card is cleared; otherwise setup receives how many sections
                // hold data, along with the shared click listener.
                if (item.enabled) {
                    ((CommonDeepCleanView) convertView).clear();
                } else {
                    // number of non-empty deep clean sections
                    int num = 0;
                    // With no scanResult, or a negative total, num stays 0. Otherwise up to six
                    // sections count: cache with profile pictures, images, audio, video, documents
                    // and backups, with sent and received sizes summed per section. For example,
                    // cache 0 with profile 5 MB counts, images 0 does not, and audio 2 MB counts,
                    // so num is 2 if the rest are empty.
                    if (waCategory.scanResult != null && waCategory.scanResult.totalSize >= 0) {
                        if(waCategory.scanResult.getCache().totalSize +
                                waCategory.scanResult.getProfilePictures().totalSize > 0)
                        {
                            num++;
                        }

                        if(waCategory.scanResult.getImages().totalSize > 0)
                        {
                            num++;
                        }

                        if(waCategory.scanResult.getAudiosReceived().totalSize +
                                waCategory.scanResult.getAudiosSent().totalSize > 0)
                        {
                            num++;
                        }

                        if(waCategory.scanResult.getVideosReceived().totalSize +
                                waCategory.scanResult.getVideosSent().totalSize > 0)
                        {
                            num++;
                        }

                        if(waCategory.scanResult.getDocumentsReceived().totalSize +
                                waCategory.scanResult.getDocumentsSent().totalSize > 0)
                        {
                            num++;
                        }

                        if(waCategory.scanResult.getBackups().totalSize > 0)
                        {
                            num++;
                        }

                    }
                    ((CommonDeepCleanView) convertView).setup(num, clickListener);
                }
            }
            else if (type == 3)
            {
                // Facebook deep-clean card, built like the WhatsApp card, with cache, image and
                // video groups in the three middle slots.
                FacebookCategory fbCategory = (FacebookCategory)item;
                FacebookViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater
                            .inflate(
                                    R.layout.common_deep_clean_item_view_layout,
                                    parent, false);
                    holder = new FacebookViewHolder();
                    holder.leftIcon = (ImageView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_left_icon);
                    holder.leftTitle = (TextView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_left_title);
                    holder.leftSize = (TextView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_left_occupy_size);
                    holder.wrapper = convertView
                            .findViewById(R.id.common_deep_clean_item_view_click_wrapper);

                    holder.middleOne = (CommonDeepCleanItemView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_middle_content_one);
                    holder.middleTwo = (CommonDeepCleanItemView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_middle_content_two);
                    holder.middleThree = (CommonDeepCleanItemView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_middle_content_three);

                    convertView.setTag(holder);
                } else {
                    holder = (FacebookViewHolder) convertView.getTag();
                }

                AppCacheManager appCacheManager = AppCacheManager.instance;
                String appName = null;
                if (appCacheManager != null && appCacheManager.isReady())
                {
                    appName = AppCacheManager.instance.getAppLabel(((FacebookCategory) item).getPackageName());
                }else {
                    appName = app.storage2.AppUtils.getAppLabel(getActivity(), ((FacebookCategory) item).getPackageName());
                }
                holder.leftTitle.setText(appName);
                holder.leftSize.setText(StorageUtil.formatSizeDecimal(item.size).format());
                List<ScanGroupBase> list = new ArrayList<>(3);
                list.add(fbCategory.getCacheGroup());
                list.add(fbCategory.getImageGroup());
                list.add(fbCategory.getVideoGroup());
                ScanGroupBase media_group1 = list.get(0);
                holder.middleOne.setData(media_group1.position,
                        media_group1.totalSize, media_group1.kind);

                ScanGroupBase media_group2 = list.get(1);
                holder.middleTwo.setData(media_group2.position,
                        media_group2.totalSize, media_group2.kind);

                ScanGroupBase media_group3 = list.get(2);
                holder.middleThree.setData(media_group3.position,
                        media_group3.totalSize, media_group3.kind);

                holder.wrapper.setTag(holder);
                holder.leftIcon.setImageBitmap(app.storage2.AppUtils
                        .loadAppIcon(getActivity(),
                                fbCategory.getPackageName()));
                if (item.enabled) {
                    ((CommonDeepCleanView) convertView).clear();
                } else {
                    int num = 0;
                    // Up to four sections count here. The first uses the category's getTotalSize,
                    // not a scanResult group; the next three sum chat images with message videos,
                    // take chat files alone, and sum chat videos with chat docs.
                    if (fbCategory.scanResult != null && fbCategory.scanResult.totalSize >= 0) {
                        if(fbCategory.getTotalSize() > 0)
                        {
                            num++;
                        }

                        if(fbCategory.scanResult.getChatImages().totalSize + fbCategory.scanResult.getMessageVideos().totalSize > 0)
                        {
                            num++;
                        }

                        if(fbCategory.scanResult.getChatFiles().totalSize > 0)
                        {
                            num++;
                        }

                        if(fbCategory.scanResult.getChatVideos().totalSize + fbCategory.scanResult.getChatDocs().totalSize > 0)
                        {
                            num++;
                        }

                    }
                    ((CommonDeepCleanView) convertView).setup(num, clickListener);
                }
            }
            else if (type == 4)
            {

                // Twitter deep-clean card. Its label and icon are looked up by the fixed package
                // name, not a field of the item.
                TwitterCategory twitterCategory = (TwitterCategory)item;
                TwitterViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater
                            .inflate(
                                    R.layout.common_deep_clean_item_view_layout,
                                    parent, false);
                    holder = new TwitterViewHolder();
                    holder.leftIcon = (ImageView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_left_icon);
                    holder.leftTitle = (TextView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_left_title);
                    holder.leftSize = (TextView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_left_occupy_size);
                    holder.wrapper = convertView
                            .findViewById(R.id.common_deep_clean_item_view_click_wrapper);

                    holder.middleOne = (CommonDeepCleanItemView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_middle_content_one);
                    holder.middleTwo = (CommonDeepCleanItemView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_middle_content_two);
                    holder.middleThree = (CommonDeepCleanItemView) convertView
                            .findViewById(R.id.common_deep_clean_item_view_middle_content_three);

                    convertView.setTag(holder);
                } else {
                    holder = (TwitterViewHolder) convertView.getTag();
                }

                AppCacheManager appCacheManager = AppCacheManager.instance;
                String appName = null;
                if (appCacheManager != null && appCacheManager.isReady())
                {
                    CleanApplication.getAppContext();
                    appName = AppCacheManager.instance.getAppLabel("com.twitter.android");
                }else {
                    CleanApplication.getAppContext();
                    appName = app.storage2.AppUtils.getAppLabel(getActivity(), "com.twitter.android");
                }
                holder.leftTitle.setText(appName);
                holder.leftSize.setText(StorageUtil.formatSizeDecimal(item.size).format());
                List<ScanGroupBase> list = new ArrayList<>(3);
                list.add(twitterCategory.getCacheGroup());
                list.add(twitterCategory.getImageGroup());
                list.add(twitterCategory.getVideoGroup());
                ScanGroupBase media_group1 = list.get(0);
                holder.middleOne.setData(media_group1.position,
                        media_group1.totalSize, media_group1.kind);

                ScanGroupBase media_group2 = list.get(1);
                holder.middleTwo.setData(media_group2.position,
                        media_group2.totalSize, media_group2.kind);

                ScanGroupBase media_group3 = list.get(2);
                holder.middleThree.setData(media_group3.position,
                        media_group3.totalSize, media_group3.kind);

                holder.wrapper.setTag(holder);
                CleanApplication.getAppContext();
                holder.leftIcon.setImageBitmap(app.storage2.AppUtils
                        .loadAppIcon(getActivity(),
                                "com.twitter.android"));
                if (item.enabled) {
                    ((CommonDeepCleanView) convertView).clear();
                } else {
                    int num = 0;
                    // Up to three sections count: the category's total size, its image size, and
                    // the three video sources summed. For example, 0, 0 and 4 MB video gives num
                    // 1.
                    if (twitterCategory.scanResult != null && twitterCategory.scanResult.totalSize >= 0) {
                        if(twitterCategory.getTotalSize() > 0)
                        {
                            num++;
                        }

                        if(twitterCategory.getImageSize() > 0)
                        {
                            num++;
                        }

                        if((twitterCategory.scanResult.cacheVideoFiles.totalSize + twitterCategory.scanResult.twitterVideoFiles.totalSize + twitterCategory.scanResult.fileVideoFiles.totalSize) > 0)
                        {
                            num++;
                        }


                    }
                    ((CommonDeepCleanView) convertView).setup(num, clickListener);
                }
            }
            // For a group outside 0 to 4 no branch runs, and convertView comes back exactly as it
            // was passed in.
            return convertView;
        }

        /**
         * One listener serves every clickable row part; it finds the row through the view's tag,
         * which getView sets to the holder.
         */
        public View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every holder type extends ItemViewHolder, so this cast works for all of them.
                // The subclass instanceof tests must come before the final else, which handles
                // plain rows.
                ItemViewHolder h = (ItemViewHolder) v.getTag();
                if (h != null) {
                    StatEvent se = new StatEvent();
                    se.eventId = "stor_card_cli";
                    if (h instanceof PictureViewHolder) {
                        PictureViewHolder vh = (PictureViewHolder) h;
                        // Within the pictures row, the duplicate area and the upper wrapper share
                        // this holder, so the clicked view decides which screen opens.
                        if (v == vh.duplicateClick) {
                            Intent duplicateIntent = new Intent(
                                    getActivity(),
                                    DuplicatePhotoActivity.class);
                            duplicateIntent
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(duplicateIntent);
                            se.category = "1";
                        } else if (v == vh.clickWrapper) {
                            Intent imageIntent = new Intent();
                            imageIntent.setClass(getActivity(), FileCategoryImageActivity.class);
                            imageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            imageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(imageIntent);
                            se.category = "2";
                        }

                    }
                    else if (h instanceof WhatsAppViewHolder) {
                        WhatsAppViewHolder vh = (WhatsAppViewHolder) h;

                        if (v == vh.wrapper){
                            Activity activity = getActivity();
                            Intent waIntent = new Intent(getActivity(), WhatsAppDeepCleanActivity.class);
                            waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(waIntent);

                            StatEvent event = new StatEvent();
                            event.eventId = "wa_card_cli";
                            Analytics.report(event);
                        }


                    }
                    else if (h instanceof FacebookViewHolder) {
                        FacebookViewHolder vh = (FacebookViewHolder) h;

                        if (v == vh.wrapper){
                            getActivity().startActivity(FacebookDeepCleanActivity.createIntent(getActivity()));
                        }


                    }
                    else if (h instanceof TwitterViewHolder) {
                        TwitterViewHolder vh = (TwitterViewHolder) h;
                        if (v == vh.wrapper) {
                            Activity activity = getActivity();
                            Intent twitterIntent = new Intent(getActivity(), TwitterDeepCleanActivity.class);
                            twitterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(twitterIntent);

                            StatEvent event = new StatEvent();
                            event.eventId = "c000_twi_pro_enter";
                            Analytics.report(event);
                        }
                    }
                    else {
                        final CategoryItem item = h.item;
                        // An empty category opens the no-content screen for its file type and
                        // returns early, so no "stor_card_cli" event is reported for it.
                        if (item.count == 0) {
                            startActivity(FileCategoryNoContentActivity
                                    .createIntent(getActivity(),item.fileType));
                            return;
                        } else {
                            int id = item.id;
                            // Ids 4 to 7 open music, video, app statistics and big files. Any
                            // other id opens nothing, but the event is still reported with no
                            // category.
                            switch (id) {
                                case 4: {
                                    Intent musicIntent = new Intent();
                                    musicIntent.setClass(getActivity(), FileCategoryMusicActivity.class);
                                    musicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    musicIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(musicIntent);
                                    se.category = "5";
                                    break;
                                }

                                case 5: {
                                    Intent videoIntent = new Intent();
                                    videoIntent.setClass(getActivity(), FileCategoryVideoActivity.class);
                                    videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(videoIntent);
                                    se.category = "6";
                                    break;
                                }

                                case 6: {
                                    Intent intent = AppManagerActivity.createStatisticsIntent(
                                            getActivity(), 2);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    se.category = "7";
                                    break;
                                }

                                case 7: {
                                    Intent bigFileIntent = new Intent();
                                    bigFileIntent.setClass(getActivity(), FileCategoryBigFileActivity.class);
                                    bigFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    bigFileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(bigFileIntent);
                                    se.category = "4";
                                    break;
                                }

                            }

                        }
                    }
                    // Reached by every branch except the empty-category return; the event carries
                    // whatever category the branch set, if any.
                    Analytics.report(se);
                }
            }
        };

        /**
         * Base holder for plain rows and parent of every other holder. Its item field is what
         * clickListener reads in the plain-row branch.
         */
        public class ItemViewHolder {
            public ImageView icon = null;
            public TextView titleView = null;
            public TextView sizeView = null;
            public TextView detailNumView = null;
            public TextView detailUnitView = null;
            public TextView instructionView = null;
            public CategoryItem item = null;
            public FileCategoryItemProcessView loadingView = null;
            public RelativeLayout clickWrapper = null;
            public RelativeLayout nextView = null;
            public RelativeLayout detailContainer = null;
        }

        /**
         * Adds the duplicate-preview views; thumbs has three slots, matching the thumbnail loop in
         * getView.
         */
        public class PictureViewHolder extends ItemViewHolder {
            public TextView duplicateNum = null;
            public TextView duplicateUnit;
            public ImageView[] thumbs = new ImageView[3];
            public RelativeLayout duplicateClick = null;
            public RelativeLayout duplicateLoad = null;
            public RelativeLayout duplicateDetail = null;
            public View checkNext;
            public LinearLayout detailWrapper = null;
        }

        /**
         * The three deep-clean holders have identical fields but are separate classes, so the
         * listener's instanceof tests can tell the apps apart.
         */
        public class WhatsAppViewHolder extends ItemViewHolder{
            public ImageView leftIcon;
            public TextView leftTitle;
            public TextView leftSize;
            public CommonDeepCleanItemView middleOne;
            public CommonDeepCleanItemView middleTwo;
            public CommonDeepCleanItemView middleThree;
            public View wrapper;
        }

        public class FacebookViewHolder extends ItemViewHolder{
            public ImageView leftIcon;
            public TextView leftTitle;
            public TextView leftSize;
            public CommonDeepCleanItemView middleOne;
            public CommonDeepCleanItemView middleTwo;
            public CommonDeepCleanItemView middleThree;
            public View wrapper;
        }

        public class TwitterViewHolder extends ItemViewHolder{
            public ImageView leftIcon;
            public TextView leftTitle;
            public TextView leftSize;
            public CommonDeepCleanItemView middleOne;
            public CommonDeepCleanItemView middleTwo;
            public CommonDeepCleanItemView middleThree;
            public View wrapper;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Applies at most one rebuild per resume, whatever number of ScanItemList events arrived
        // since the last one.
        if (needsRefresh) {
            storageModel.rebuildCategories();
            needsRefresh = false;
        }
    }

    @Override
    public void onBackClicked() {
        // Delegates to finishActivityIfEmpty, which this class inherits.
        finishActivityIfEmpty();
    }

    /**
     * Only flags the list; the rebuild itself waits for the next onResume.
     */
    public void onEventMainThread(ScanItemList event)
    {
        needsRefresh = true;
    }

    /**
     * Fills the bar once. Each rate is a category's size over the device's total storage, read
     * from StorageUtil rather than storageModel. The 1.f factor forces float division:
     * 2,000,000,000 of 8,000,000,000 bytes gives 0.25, where long division would give 0.
     */
    public void onEventMainThread(CleanProgressEvent event)
    {
        if (!barDrawn && storageModel != null && distributionBar != null) {
            final DistributionBar bar = distributionBar;
            int[] colors = barColors;
            // The segment count comes from barColors, while the rates array takes its length from
            // statsSource.categoryTypes.
            int catCount = colors.length;
            FileType[] fileTypes = this.storageModel.statsSource.categoryTypes;
            float[] percentages = new float[fileTypes.length];
            long totalSize = StorageUtil.getStorageInfo(CleanApplication.getAppContext()).totalSize;
            for (int i = 0; i < percentages.length; i++) {
                percentages[i] = this.storageModel.statsSource.getStats(fileTypes[i]).size * 1.f / totalSize;
            }
            bar.setData(catCount, colors, percentages);
            bar.animateToRates();
            barDrawn = true;
        }
    }

    /**
     * Can arrive before onActivityCreated, since the bus registration happens in onCreate, hence
     * the null checks. Redraws the rows and recomputes the same truncated percentage as
     * onActivityCreated.
     */
    public void onEventMainThread(ScanStartedEvent event)
    {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        if(occupyNumText != null && storageModel != null) {
            long occupy = (storageModel.freeStorage * 100) / storageModel.totalStorage;
            occupyNumText.setText(String.valueOf(occupy));
        }
    }

    /**
     * Inflates the root layout with attachToRoot false; the fragment framework attaches the
     * returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filecategory_sec_layout, container, false);
        return view;
    }

}
