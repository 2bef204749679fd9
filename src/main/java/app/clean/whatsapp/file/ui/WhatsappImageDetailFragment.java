/*
 * Shows WhatsApp photos one per page in a ViewPager and lets the user select and delete them.
 * onCreate flattens the PagedGroupList entries stored under "whatsapp_data_list" into items and
 * counts the selected ones and their total size; onViewCreated then builds the pager, title and
 * delete dialog over that list, so it must run after onCreate. Toggling the check box updates
 * selectedCount and selectedSize incrementally, and the delete dialog's listener removes every
 * selected item, picks the photo to show next and either refreshes the pager or finishes when
 * nothing is left. updateHeader redraws the title, check box and counters from this shared state
 * after each change.
 */
package app.clean.whatsapp.file.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.clean.duplicate.ui.ImageDetailFragment2;
import app.clean.event2.SelectionChangedEvent;
import app.data.DataStore;
import app.dialog.ConfirmDialog;
import app.dialog.Style3ConfirmDialog;
import app.duplicate.photo.PagedGroupList;
import app.duplicate.photo.PhotoItem;
import app.storage2.size.FormattedSize;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.storage2.StorageUtil;
import app.util.StringUtils;
import app.ui.fragment.ContentFragment;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.BaseRightTitle;
import com.pelmezo.cleanmst.functions.filecategory.image.view.AlbumTitleRightView;
import com.pelmezo.cleanmst.ui.view.GroupSelectBox;

import java.util.ArrayList;
import java.util.List;

public class WhatsappImageDetailFragment extends ContentFragment implements AlbumTitleRightView.RightClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, BaseRightTitle.OnBackClickListener {
    public BaseRightTitle titleView;
    public ViewPager viewPager;
    public TextView sizeText;
    public TextView selectText;
    public View selectLayout;
    public GroupSelectBox checkBox;
    public View deleteButton;
    public TextView deleteCountText;
    public DetailPagerAdapter pagerAdapter;
    public List<PagedGroupList> dataList;
    public int currentIndex;
    public Style3ConfirmDialog deleteDialog;
    public List<PhotoItem> items = new ArrayList();
    public PhotoItem currentItem;
    /**
     * Count and byte total of selected items across all pages, not just the shown one; kept
     * incrementally by onClick and reset after a delete.
     */
    public int selectedCount;
    public long selectedSize;

    /**
     * Builds one ImageDetailFragment2 per entry of items; the count is read live, so removing
     * items and calling notifyDataSetChanged shrinks the pager.
     */
    public class DetailPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Lets the pager recreate its pages after items are removed.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int index) {
            ImageDetailFragment2 fragment = new ImageDetailFragment2();
            Bundle args = new Bundle();
            args.putString("key_path", items.get(index).name);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs when the user swipes; the header then shows the new photo's selection state and
        // position.
        currentIndex = position;
        currentItem = items.get(position);
        updateHeader();
    }

    @Override
    public void onBackClicked() {
        finishActivityIfEmpty();
    }

    public final void updateHeader() {
        // No current item, e.g. when the start index was past the end of items, leaves the header
        // as it is.
        if (currentItem == null) {
            return;
        }
        // Delete is enabled if anything is selected anywhere, even when the shown photo is not.
        deleteButton.setEnabled(selectedCount != 0);
        checkBox.setState(currentItem.selected ? GroupSelectBox.SelectionState.ALL_SELECTED : GroupSelectBox.SelectionState.NONE_SELECTED);
        // -1 is opaque white as an ARGB int, used when the shown photo is not selected.
        selectText.setTextColor(currentItem.selected ? getResources().getColor(R.color.common_title_background) : -1);
        deleteCountText.setText(StringUtils.newBuilder("(").append(selectedCount).append(")").toString());
        // Position is shown 1-based: index 0 of 5 items reads "1/5".
        this.titleView.setBackText(currentIndex + 1 + "/" + items.size());
        FormattedSize sizeInfo = StorageUtil.formatSizeDecimal(selectedSize);
        sizeText.setText(getString(R.string.clean_main_selected) + " (" + sizeInfo.value + sizeInfo.unit.suffix + ")");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object list = DataStore.get("whatsapp_data_list");
        // Without stored data, items stays empty and dataList null, so the pager has no pages.
        if (list != null) {
            for (PagedGroupList item : dataList = (List) list) {
                items.addAll(item.items);
                for (PhotoItem i : item.items) {
                    if (i.selected) {
                        selectedCount++;
                        selectedSize += i.size;
                    }
                }
            }
        }
        // The start index comes from the fragment arguments, which must be set, and defaults to 0.
        currentIndex = getArguments().getInt("data_list_index", 0);
        // An index beyond the list leaves currentItem null.
        if (currentIndex < items.size()) {
            currentItem = items.get(currentIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle extra) {
        return inflater.inflate(R.layout.fragment_duplicate_detail_layout, group, false);
    }

    @Override
    public void onRightClick() {
        navigator.replaceFragment(this);
    }

    @Override
    public void onViewCreated(View view, Bundle extra) {
        titleView = (BaseRightTitle) findViewInRoot(R.id.duplicate_photo_detail_title);
        viewPager = (ViewPager) findViewInRoot(R.id.duplicate_photo_detail_viewpager);
        sizeText = (TextView) findViewInRoot(R.id.duplicate_photo_detail_size);
        selectText = (TextView) findViewInRoot(R.id.duplicate_photo_detail_select);
        selectLayout = findViewInRoot(R.id.duplicate_photo_detail_select_layout);
        checkBox = (GroupSelectBox) findViewInRoot(R.id.duplicate_photo_detail_checkbox);
        titleView.setBackgroundResource(R.color.light_gray_title);
        titleView.setOnBackClickListener(this);
        View rightContentView = LayoutInflater.from(getActivity()).inflate(R.layout.base_right_title_extra_text_layout, titleView, false);
        // The whole inflated title extra view acts as the delete button, and its text view shows
        // the selected count.
        deleteButton = rightContentView;
        TextView extraText = (TextView) rightContentView.findViewById(R.id.base_right_title_extra_text_tv);
        deleteCountText = extraText;
        extraText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.apkmanager_delete), null, null, null);
        deleteButton.setOnClickListener(this);
        titleView.addContentView(deleteButton);
        checkBox.setStateImages(R.drawable.common_select_null_2, R.drawable.common_select_all, R.drawable.common_select_all);
        // Initial state only; the updateHeader call at the end of this method sets the real one.
        checkBox.setState(GroupSelectBox.SelectionState.NONE_SELECTED);
        checkBox.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        pagerAdapter = new DetailPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The start page is set before the change listener is attached, so onPageSelected does not
        // fire for it; the final updateHeader call covers the header instead.
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(this);
        deleteDialog = new Style3ConfirmDialog(getActivity(), true);
        deleteDialog.setTitleText(R.string.duplicate_photos_delete_alert_title);
        deleteDialog.setMessage1Text(R.string.duplicate_photos_delete_alert_desc);
        deleteDialog.setConfirmText(R.string.common_delete);
        deleteDialog.setCancelText(R.string.common_cancel);
        deleteDialog.dismissListener = new ConfirmDialog.DismissListener() {
            @Override
            public void onDismiss(boolean confirmed) {
                // Only a confirmed dialog proceeds, and not when items exist but none is current;
                // with an empty list it still falls through to the empty-list toast and finish.
                if (!confirmed || currentItem == null && !items.isEmpty()) {
                    return;
                }
                StatEvent event = new StatEvent();
                event.eventId = "rep_del_cli";
                event.type = "2";
                // Analytics receives the selected count, the total item count and the number of
                // groups before anything is removed.
                event.count = StringUtils.appendToString(new StringBuilder(), selectedCount, "");
                event.total = "" + items.size();
                event.groups = dataList == null ? "0" : "" + dataList.size();
                Analytics.logEvent(event);
                List<PhotoItem> selectedItems = new ArrayList();
                for (PhotoItem item : items) {
                    if (item.selected) {
                        selectedItems.add(item);
                    }
                }
                if (currentItem != null) {
                    int newIndex;
                    // If the shown photo is being deleted, the next page is the first unselected
                    // photo after it; e.g. with [A,B,C,D], B shown and B and C selected, D is
                    // chosen and ends up at index 1 of [A,D].
                    if (currentItem.selected) {
                        int totalCount = items.size();
                        if (currentIndex != totalCount - 1) {
                            PhotoItem nextItem = null;
                            for (int i = currentIndex + 1; i < totalCount; i++) {
                                PhotoItem next = items.get(i);
                                if (!next.selected) {
                                    nextItem = next;
                                    break;
                                }
                            }
                            items.removeAll(selectedItems);
                            if (nextItem != null) {
                                newIndex = items.indexOf(nextItem);
                            } else {
                                // No unselected photo follows, so the view falls back to the last
                                // remaining one.
                                newIndex = items.size() - 1;
                            }
                        } else {
                            items.removeAll(selectedItems);
                            // The shown photo was last, so the new last one is shown; with nothing
                            // left this gives -1, which the empty-list branch below does not use.
                            newIndex = items.size() - 1;
                        }
                    } else {
                        items.removeAll(selectedItems);
                        // An unselected current photo survives removal, so the view stays on it at
                        // its new index.
                        newIndex = items.indexOf(currentItem);
                    }
                    currentIndex = newIndex;
                    if (dataList != null) {
                        // dataList goes to AppUtils.deleteImageFiles only after items has been
                        // updated, and only when a current item existed.
                        AppUtils.deleteImageFiles(dataList, true);
                    }
                }
                // Nothing stays selected after a delete, so both counters are reset (selectedCount
                // in each branch below).
                selectedSize = 0;
                // Because getItemPosition returns POSITION_NONE, every page is rebuilt against the
                // shortened list.
                pagerAdapter.notifyDataSetChanged();
                if (items.isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.duplicate_photo_detail_toast_clean_all), Toast.LENGTH_SHORT).show();
                    selectedCount = 0;
                    finishActivityIfEmpty();
                } else {
                    viewPager.setCurrentItem(currentIndex, false);
                    currentItem = items.get(currentIndex);
                    selectedCount = 0;
                    updateHeader();
                }
            }
        };
        updateHeader();
    }

    @Override
    public boolean hasBackStackEntries() {
        finishActivityIfEmpty();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(checkBox) || v.equals(selectLayout)) {
            if (!items.isEmpty() && currentItem != null) {
                currentItem.selected = !currentItem.selected;
                PhotoItem photoItem = currentItem;
                // Counters move with the toggle: selecting a 2 MB photo adds 1 and 2 MB, and
                // deselecting it subtracts them again.
                selectedCount += photoItem.selected ? 1 : -1;
                selectedSize += (photoItem.selected ? 1 : -1) * photoItem.size;
                CleanApplication.eventBus.post(new SelectionChangedEvent(true));
                updateHeader();
            }
        } else if (v.equals(deleteButton)) {
            // Deletion happens only in the dialog's dismiss listener set up in onViewCreated.
            deleteDialog.showDialog();
        }
    }
}
