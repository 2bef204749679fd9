/*
 * Builds a screen that lists scanned images grouped by the year and month of their last-modified
 * time, lets the user select items one by one or all at once, and asks for confirmation before
 * deleting. onCreateView reads the scan result, builds the groups and the adapter, and registers
 * two event-bus listeners that onDestroy unregisters. groups and selectedItems are shared state.
 * collectSelected rebuilds selectedItems from each item's selected flag, and updateViewState then
 * sets the clean button and the empty view from them. The title bar toggles the menu overlay, and
 * a tap on it, back, or select-all hides it.
 */
package app.clean.whatsapp.file.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;

import app.clean.event2.SelectionChangedEvent;
import app.clean.scan.CleanManager;
import app.storage2.DensityUtils;
import app.storage2.log.Logger;
import app.dialog.Style3ConfirmDialog;
import app.duplicate.photo.PagedGroupList;
import app.duplicate.photo.PhotoItem;
import app.event.bus.MainThreadEventListener;
import app.photo.model.PhotoBean;
import app.startup.util.AutoStartUtil;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.ui.floatlist.listeners.GroupStateAdapter;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class WhatsappImageFragment extends ContentFragment implements View.OnClickListener, CommonTitle.OnBackListener {
    public View rootView;

    public FloatingGroupExpandableListView listView;
    /**
     * One entry per distinct year/month, in first-seen order. It is cleared and refilled in
     * onCreateView and given to the adapter, so any change must be followed by
     * notifyDataSetChanged.
     */
    public List<PagedGroupList> groups = new ArrayList<>();
    /**
     * Items whose selected flag is set. It is only current after collectSelected has run, and
     * updateViewState reads it to enable the clean button.
     */
    public List<PhotoItem> selectedItems = new ArrayList<>();
    public DuplicatePhotoAdapter adapter;
    public CommonRoundButton cleanButton;
    public RelativeLayout noContentView;
    public LinearLayout menuLayout;
    public LinearLayout menuContentLayout;
    public TextView clearAllView;
    /**
     * Image files from the scan state. Their count decides whether the empty view replaces the
     * list.
     */
    public List<File> files;
    public long timestamp;

    public MainThreadEventListener<SelectionChangedEvent> changeSubscriber;
    public MainThreadEventListener<WhatsappFileEmptyPlaceholder> deleteSubscriber;
    public CommonTitle titleBar;
    public static final int INITIAL_FLAG = 0;

    public WhatsappImageFragment(FragmentNavigator controller) {
        super(controller);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // marks the lifecycle call as handled, as the base implementation does
        super.onActivityCreated(savedInstanceState);
        // Fails fast with a NullPointerException if the fragment was built without a navigator,
        // which onBackClicked relies on.
        Objects.requireNonNull(navigator);
    }

    /**
     * The listener objects passed to eventBus.register in onCreateView are passed to eventBus.unregister here. The
     * null checks cover a view that was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (changeSubscriber != null) {
            CleanApplication.eventBus.unregister(changeSubscriber);
        }
        if (deleteSubscriber != null) {
            CleanApplication.eventBus.unregister(deleteSubscriber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_whatsapp_img, container, false);

        titleBar = (CommonTitle) rootView.findViewById(R.id.whatsapp_img_title_common_title);
        titleBar.setTitleName("WhatsApp " + getActivity().getString(R.string.common_deep_clean_image));
        titleBar.setExtraBtn(R.drawable.btn_menu);
        titleBar.setBackgroundResource(R.drawable.common_rect_bg_blue);

        titleBar.setOnBackListener(new WhatsappFileBackListener(this));
        titleBar.setOnExtraListener(new WhatsappFileTitleListener(this));

        noContentView = (RelativeLayout) rootView.findViewById(R.id.whatsapp_img_no_content);
        listView = (FloatingGroupExpandableListView) rootView.findViewById(R.id.whatsapp_img_listview);
        listView.setFloatingGroupEnabled(false);

        cleanButton = (CommonRoundButton) rootView.findViewById(R.id.whatsapp_img_clean_btn);
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(this);

        menuLayout = (LinearLayout) rootView.findViewById(R.id.whatsapp_img_menu);
        menuLayout.setOnClickListener(this);
        menuContentLayout = (LinearLayout) rootView.findViewById(R.id.whatsapp_img_menu_content);
        AutoStartUtil.addStatusBarMarginTop(menuContentLayout);

        clearAllView = (TextView) rootView.findViewById(R.id.whatsapp_img_menu_clear_all);
        clearAllView.setOnClickListener(this);

        // Reads the images found by the cleaning scan. The list must be non-null, because its size
        // is logged on the next lines.
        files = CleanManager.getInstance(getActivity()).getScanState().getImages().files;
        // Records each year/month the first time it is seen, so the groups follow the order of the
        // files list. The HashMap on its own keeps no order.
        ArrayList<String> dates = new ArrayList<>();
        Logger.log("WhatsappImgFragment", "img count: " + files.size());
        Map<String, List<PhotoItem>> groupedMap = new HashMap<>();
        for (File file : files) {
            // A new formatter and calendar are built for each file, using the default locale and
            // time zone. A missing file has lastModified 0, so it falls into the epoch's month.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(file.lastModified());
            String date = sdf.format(c.getTime());
            PhotoBean photoBean = new PhotoBean(file.getPath());
            // The size is read from disk, and a missing file gives 0.
            photoBean.photoSize = file.length();
            PhotoItem item = new PhotoItem(photoBean);
            if (groupedMap.containsKey(date)) {
                List<PhotoItem> items = groupedMap.get(date);
                items.add(item);
            } else {
                List<PhotoItem> items = new ArrayList<>();
                items.add(item);
                groupedMap.put(date, items);
                dates.add(date);
            }
        }
        // Clearing first stops a repeated onCreateView from adding duplicate groups.
        this.groups.clear();
        for (String date : dates) {
            List<PhotoItem> items = groupedMap.get(date);
            PagedGroupList group = new PagedGroupList(items);
            group.keyword = date;
            this.groups.add(group);
        }

        // The footer is set to a third of the screen height in pixels, so 1920 gives 640.
        LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.fragment_duplicate_photo_list_footer, listView, false);
        ViewGroup.LayoutParams lp = footer.getLayoutParams();
        lp.height = DensityUtils.screenHeight / 3;
        listView.addFooterView(footer);
        // The third argument is 2 here and 1 in the video fragment, and this fragment is passed in
        // as well.
        adapter = new DuplicatePhotoAdapter(this.groups, getActivity(), 2, this);
        listView.setAdapter(new GroupStateAdapter(adapter));

        // With no files the empty view replaces the list, but the adapter and the listeners are
        // still set up.
        if (files.size() < 1) {
            noContentView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // Kept in fields so onDestroy can pass the same instances to eventBus.unregister.
        changeSubscriber = new WhatsappImgRefreshListener(this);
        CleanApplication.eventBus.register(changeSubscriber);
        deleteSubscriber = new WhatsappImgDeleteListener(this);
        CleanApplication.eventBus.register(deleteSubscriber);
        return rootView;
    }

    @Override
    public boolean hasBackStackEntries() {
        Logger.log("WhatsappImgFragment", "onBackPressed");
        if (this.menuLayout.getVisibility() == View.VISIBLE) {
            this.menuLayout.setVisibility(View.GONE);
        } else {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onBackClicked() {
        Logger.log("WhatsappImgFragment", "onBackClick");

        // Hands this fragment to the navigator, which onActivityCreated checked is non-null.
        navigator.replaceFragment(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.whatsapp_img_clean_btn:
                Logger.log("WhatsappImgFragment", "delete");
                // The delete work runs in WhatsappPictureDeleteListener through dismissListener.
                // Cancelling only dismisses the dialog.
                Style3ConfirmDialog dialog = new Style3ConfirmDialog(this.getActivity(), true);
                dialog.setTitleText(R.string.duplicate_photos_delete_alert_title);
                dialog.setMessage1Text(R.string.whatsapp_delete_alert_desc);
                dialog.setConfirmText(R.string.common_ok);
                dialog.setCancelText(R.string.common_cancel);
                dialog.dismissListener = new WhatsappPictureDeleteListener(this);
                dialog.setOnCancelListener(new DialogCancelListener3(this, dialog));
                dialog.showDialog();
                break;
            case R.id.whatsapp_img_menu:
                this.menuLayout.setVisibility(View.GONE);
                break;
            case R.id.whatsapp_img_menu_clear_all:
                // false means clear all. It becomes true as soon as one unselected item is found.
                boolean clearOrSelect = false;

                // select all if any item is still unselected, otherwise clear all
                for (PagedGroupList group : groups) {
                    boolean isUnselected = false;
                    for (PhotoItem item : group.items) {
                        if (!item.selected) {
                            clearOrSelect = true;
                            isUnselected = true;
                            break;
                        }
                    }
                    // This also leaves the outer loop, because one unselected item is enough to
                    // choose select-all.
                    if (isUnselected) {
                        break;
                    }
                }

                // Applies the choice to every item. With 3 items and one of them unselected, all 3
                // become selected, and a second tap clears them all.
                for (PagedGroupList group : groups) {
                    for (PhotoItem item : group.items) {
                        item.selected = clearOrSelect;
                    }
                }

                // selectedItems has to be rebuilt here because it still holds the selection from
                // before the flags changed.
                collectSelected();
                this.menuLayout.setVisibility(View.GONE);
                // Select-all enables the button and clear-all disables it. With no groups the flag
                // stays false, so the button is disabled.
                this.cleanButton.setEnabled(clearOrSelect);
                this.adapter.notifyDataSetChanged();
                // Only select-all is reported to analytics.
                if (clearOrSelect) {
                    StatEvent statEvent = new StatEvent();
                    statEvent.name = "wa_album_all";
                    Analytics.track(statEvent);
                }
                break;
        }
    }

    /**
     * Rebuilds selectedItems from scratch, walking the groups in order, so nothing from an earlier
     * selection is left in it.
     */
    public final void collectSelected() {
        selectedItems.clear();
        for (PagedGroupList group : groups) {
            List<PhotoItem> items = group.items;
            for (PhotoItem item : items) {
                if (item.selected) {
                    selectedItems.add(item);
                }
            }
        }
    }

    /**
     * Static helper that takes the fragment as an argument. It sets the clean button from
     * selectedItems, so collectSelected should run first. The empty view is shown only when no
     * groups remain, and this method never hides it again.
     */
    public static void updateViewState(WhatsappImageFragment whatsappImgActivity) {
        if (whatsappImgActivity.selectedItems.size() < 1) {
            whatsappImgActivity.cleanButton.setEnabled(false);
        } else {
            whatsappImgActivity.cleanButton.setEnabled(true);
        }

        // adapter is null until onCreateView has run, so the list part is skipped before then.
        if (whatsappImgActivity.adapter != null) {
            if (whatsappImgActivity.groups.size() < 1) {
                whatsappImgActivity.noContentView.setVisibility(View.VISIBLE);
                whatsappImgActivity.listView.setVisibility(View.GONE);
            }
            whatsappImgActivity.adapter.notifyDataSetChanged();
        }
    }
}
