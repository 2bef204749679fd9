/*
 * Shows the items of the grouped list one per page in a ViewPager and lets the user select the
 * current one and delete all selected items. onCreate takes the list the adapter left in
 * DataStore, flattens every group into items in order and opens at the index from the arguments.
 * selectedCount and selectedSize are kept in step with each toggle, and updateHeader redraws the
 * title bar from them and from currentItem. On confirmed deletion the selected entries leave
 * items, the pager is rebuilt, and the fragment pops itself once nothing is left.
 */
package app.clean.facebook;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.storage2.StorageUtil;
import app.ui.fragment.ContentFragment;
import app.util.AppUtils;
import app.storage2.size.FormattedSize;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.BaseRightTitle;
import com.pelmezo.cleanmst.functions.filecategory.image.view.AlbumTitleRightView;
import com.pelmezo.cleanmst.ui.view.GroupSelectBox;

import java.util.ArrayList;
import java.util.List;

public class DuplicatePhotoDetailFragment extends ContentFragment implements AlbumTitleRightView.RightClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, BaseRightTitle.OnBackClickListener {
    public BaseRightTitle backTitle;
    public List<PagedGroupList> dataList;
    public View deleteButton;
    public TextView extraText;
    public PhotoItem currentItem;
    /**
     * Position of currentItem in items, and also the page the pager shows.
     */
    public int currentIndex;
    public TextView sizeText;
    public TextView selectText;
    public View selectLayout;
    public GroupSelectBox selectBox;
    /**
     * Flattened copy of all groups' items in order; the pager reads it, and deletion removes
     * entries from it directly, while dataList keeps the group objects.
     */
    public List<PhotoItem> items = new ArrayList<>();
    /**
     * Count of selected entries in items; it moves by one on each toggle and is reset to 0 after a
     * deletion, as is selectedSize.
     */
    public int selectedCount;
    public PhotoPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public Style3ConfirmDialog deleteDialog;
    public int mediaType;
    public long selectedSize;

    @Override
    public boolean hasBackStackEntries() {
        getFragmentManager().popBackStackImmediate();
        return true;
    }

    public final void updateHeader() {
        // With no current item, such as an empty list or an out-of-range index, the header stays
        // as built in onViewCreated.
        if (currentItem == null) {
            return;
        }
        deleteButton.setEnabled(selectedCount != 0);
        selectBox.setState(currentItem.selected ? GroupSelectBox.SelectionState.ALL_SELECTED :
                GroupSelectBox.SelectionState.NONE_SELECTED);
        selectText.setTextColor(currentItem.selected ? getResources().getColor(R.color.common_title_background) :
                0xFFFFFFFF);
        extraText.setText(new StringBuilder("(").append(selectedCount).append(")")
                .toString());
        // The back text shows the 1-based position; for example, index 2 of 10 items reads 3/10.
        backTitle.setBackText(currentIndex + 1 + "/" + items.size());
        FormattedSize size = StorageUtil.formatSizeDecimal(selectedSize);
        sizeText.setText(getString(R.string.clean_main_selected)
                + " (" + size.value + size.unit.suffix + ')');
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object data = DataStore.get("facebook_data_list");
        // When DataStore holds no list, items stays empty and currentItem null, so the header and
        // the select toggle do nothing.
        if (data != null) {
            dataList = (List<PagedGroupList>) data;
            // Groups are flattened in list order, the order the adapter counted in for
            // data_list_index, so the index lands on the tapped item.
            for (PagedGroupList temp : dataList) {
                List<PhotoItem> photoItems = temp.items;
                items.addAll(photoItems);
                for (PhotoItem item : photoItems) {
                    if (item.selected) {
                        selectedCount++;
                        selectedSize += item.size;
                    }
                }
            }
        }
        Bundle arguments = getArguments();
        currentIndex = arguments.getInt("data_list_index", 0);
        mediaType = arguments.getInt("media_type", 0);
        // An index past the end leaves currentItem null.
        if (currentIndex < items.size())
            currentItem = items.get(currentIndex);
    }

    @Override
    public void onRightClick() {
        navigator.replaceFragment(this);
    }

    @Override
    public void onBackClicked() {
        getFragmentManager().popBackStackImmediate();

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        backTitle = (BaseRightTitle) findViewInRoot(R.id.duplicate_photo_detail_title);
        viewPager = (ViewPager) findViewInRoot(R.id.duplicate_photo_detail_viewpager);
        sizeText = (TextView) findViewInRoot(R.id.duplicate_photo_detail_size);
        selectText = (TextView) findViewInRoot(R.id.duplicate_photo_detail_select);
        selectLayout = findViewInRoot(R.id.duplicate_photo_detail_select_layout);
        selectBox = (GroupSelectBox) findViewInRoot(R.id.duplicate_photo_detail_checkbox);
        backTitle.setBackgroundResource(R.color.light_gray_title);
        backTitle.setOnBackClickListener(this);
        // The delete button is an inflated title-bar view whose text shows the selected count set
        // by updateHeader.
        deleteButton = LayoutInflater.from(getActivity()).inflate(R.layout.base_right_title_extra_text_layout, backTitle, false);
        extraText = (TextView) deleteButton.findViewById(R.id.base_right_title_extra_text_tv);
        extraText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.apkmanager_delete),
                null, null, null);
        deleteButton.setOnClickListener(this);
        backTitle.addContentView(deleteButton);
        selectBox.setStateImages(R.drawable.common_select_null_2,
                R.drawable.common_select_all, R.drawable.common_select_all);
        selectBox.setState(GroupSelectBox.SelectionState.NONE_SELECTED);
        selectBox.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        pagerAdapter = new PhotoPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The pager opens at currentIndex; onPageSelected then keeps currentIndex and currentItem
        // in step with swipes.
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
                // Stops on cancel, and also when there is no current item while items is
                // non-empty; with items empty it continues, so the empty case closes the page
                // below.
                if (!confirmed || currentItem == null && !items.isEmpty())
                    return;
                StatEvent event = new StatEvent();
                // Only types 1 and 3 name the event; other types track it with no name.
                switch (mediaType) {
                    case 1:
                        event.name = "fbpro_photo_del";
                        break;
                    case 3:
                        event.name = "fbpro_photo_mess_del";
                        break;
                }
                Analytics.track(event);
                ArrayList<PhotoItem> selectedItems = new ArrayList<>();
                for (PhotoItem item : items) {
                    if (item.selected)
                        selectedItems.add(item);
                }
                // The new position is chosen around the removal: from a selected current item the
                // view moves to the first unselected item after it, or else to the new last item.
                if (currentItem != null) {
                    if (currentItem.selected) {
                        int lastIndex = items.size();
                        if (currentIndex == lastIndex - 1) {
                            items.removeAll(selectedItems);
                            currentIndex = items.size() - 1;
                        } else {
                            // keep showing the first unselected item after the current one
                            PhotoItem nextItem = null;
                            // Example: items A B C D with current B, and B and C selected: the
                            // scan finds D, removal leaves A D, and currentIndex becomes 1.
                            for (int i = currentIndex + 1; i < lastIndex; ++i) {
                                PhotoItem item = items.get(i);
                                if (!item.selected) {
                                    nextItem = item;
                                    break;
                                }
                            }
                            items.removeAll(selectedItems);
                            if (nextItem != null)
                                currentIndex = items.indexOf(nextItem);
                            else
                                currentIndex = items.size() - 1;
                        }
                    } else {
                        // An unselected current item stays in view at its new index; for example,
                        // with A selected and current C in A B C, C moves to index 1.
                        items.removeAll(selectedItems);
                        currentIndex = items.indexOf(currentItem);
                    }
                    if (dataList != null)
                        AppUtils.deleteImageFiles(dataList, false);
                }

                // Every selected entry has left items, so the size total and, below, the count
                // restart at 0.
                selectedSize = 0;
                // getItemPosition answers -2, the pager's POSITION_NONE, so every page is rebuilt
                // from the shortened list.
                pagerAdapter.notifyDataSetChanged();
                // Once the list is empty there is no page left to show, so the fragment pops
                // itself after the toast.
                if (items.isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.duplicate_photo_detail_toast_clean_all), Toast.LENGTH_SHORT).show();
                    selectedCount = 0;
                    getFragmentManager().popBackStackImmediate();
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
    public void onClick(View v) {
        // The checkbox and its surrounding layout both toggle the current item.
        if (v.equals(selectBox) || v.equals(selectLayout)) {
            if (items.isEmpty()) {
                return;
            }
            if (currentItem != null) {
                currentItem.selected = !currentItem.selected;
                // Count and size follow the toggle; for example, selecting a 2 MB item adds 1 and
                // 2 MB, and deselecting it takes them away again.
                selectedCount += currentItem.selected ? 1 : -1;
                selectedSize += currentItem.selected ? currentItem.size : -currentItem.size;
                // This page posts true, whereas the list adapter's header posts false.
                CleanApplication.eventBus.post(new SelectionChangedEvent(true));
                updateHeader();
            }
        } else if (v.equals(deleteButton)) {
            deleteDialog.showDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_duplicate_detail_layout, container, false);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Swiping keeps currentIndex and currentItem in step with the visible page before the
        // header is redrawn.
        currentIndex = i;
        currentItem = items.get(currentIndex);
        updateHeader();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Builds one image page per entry of items, passing the entry's name as the key_path argument;
     * the page count follows items.size().
     */
    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new ImageDetailFragment2();
            Bundle bundle = new Bundle();
            bundle.putString("key_path", items.get(i).name);
            fragment.setArguments(bundle);
            return fragment;
        }

        // pages are always recreated after the data changes
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }
    }
}
