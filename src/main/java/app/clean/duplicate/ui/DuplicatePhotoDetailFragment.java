/*
 * Pages through every photo of the duplicate groups stored in DataStore under "dup_data_list",
 * with a select toggle for each photo, a running selected count and size, and batch deletion.
 * onCreate flattens the groups into photoList and totals the selected flags. onViewCreated wires
 * the views, the pager and the delete dialog. onPageSelected and onClick then keep currentIndex,
 * currentFile and the totals in step, and updateUi redraws from those fields. photoList holds the
 * same PhotoItem objects as the groups, so a toggle here changes them everywhere they are shared,
 * and each toggle posts a SelectionChangedEvent.
 */
package app.clean.duplicate.ui;

import android.support.v4.app.FragmentStatePagerAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtils;
import app.dialog.ConfirmDialog;
import app.dialog.Style3ConfirmDialog;
import app.data.DataStore;
import app.ui.fragment.ContentFragment;
import app.duplicate.photo.PagedGroupList;
import app.duplicate.photo.PhotoItem;
import app.clean.event2.SelectionChangedEvent;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;
import app.stats.event.StatEvent;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.BaseRightTitle;
import com.pelmezo.cleanmst.functions.filecategory.image.view.AlbumTitleRightView;
import com.pelmezo.cleanmst.ui.view.GroupSelectBox;

import java.util.ArrayList;
import java.util.List;

public class DuplicatePhotoDetailFragment extends ContentFragment implements AlbumTitleRightView.RightClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, BaseRightTitle.OnBackClickListener {

    public BaseRightTitle backTitle;
    public ViewPager viewPager;
    public TextView pageSizeText;
    public TextView selectText;
    public View selectLayout;
    public GroupSelectBox checkBox;
    public TextView countText;
    public int currentIndex;
    /**
     * Null when DataStore held nothing under "dup_data_list".
     */
    public List<PagedGroupList> duplicateGroups;
    /**
     * All photos, flattened in group order; pager positions index into this list.
     */
    public List<PhotoItem> photoList = new ArrayList<>();
    public View deleteView;
    public PhotoPagerAdapter pagerAdapter;
    public Style3ConfirmDialog deleteDialog;
    /**
     * Running count of selected photos, adjusted by 1 on each toggle and reset after deletion.
     */
    public int selectedCount;
    /**
     * Running total of the selected photos' sizes, kept in step with selectedCount.
     */
    public long selectedSize;
    public PhotoItem currentFile;
    /**
     * Written by updateUi; onDeleteConfirmed shows it in its toast, so it holds the size as
     * formatted before the totals were reset.
     */
    public String selectedSizeText;


    /**
     * Does nothing until currentFile exists, for example when the start index lies past the end of
     * the list.
     */
    public final void updateUi() {

        if (currentFile == null) {
            return;
        }

        // The delete button is enabled only while at least one photo is selected.
        deleteView.setEnabled(selectedCount != 0);
        checkBox.setState(currentFile.selected ? GroupSelectBox.SelectionState.ALL_SELECTED : GroupSelectBox.SelectionState.NONE_SELECTED);
        selectText.setTextColor(currentFile.selected ? getResources().getColor(R.color.common_title_background) : Color.WHITE);
        countText.setText(StringUtils.startBuilder("(").append(selectedCount).append(")").toString());
        // The position label is 1-based: index 0 of 12 photos reads "1/12".
        backTitle.setBackText((currentIndex + 1) + "/" + photoList.size());
        FormattedSize formattedSizeD = StorageUtil.formatSizeDecimal(selectedSize);
        selectedSizeText = formattedSizeD.value + formattedSizeD.unit.suffix;
        pageSizeText.setText(getString(R.string.clean_main_selected) + " (" + selectedSizeText + ")");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DataStore.get returns an Object, so the cast to the group list is unchecked.
        Object data = DataStore.get("dup_data_list");
        if (data != null) {
            duplicateGroups = (List<PagedGroupList>) data;
            for (PagedGroupList g : duplicateGroups) {
                photoList.addAll(g.items);
                for (PhotoItem i : g.items) {
                    if (i.selected) {
                        selectedCount++;
                        selectedSize += i.size;
                    }
                }
            }
        }
        // The start index comes from the arguments and defaults to 0; currentFile is set only when
        // that index is inside photoList.
        currentIndex = getArguments().getInt("dup_data_list_index", 0);
        if (currentIndex < photoList.size()) {
            currentFile = photoList.get(currentIndex);
        }
    }

    @Override
    public void onRightClick() {
        navigator.navigateTo(this, null, null);
    }

    @Override public void onViewCreated(View rootView, Bundle savedInstanceState) {
        backTitle = (BaseRightTitle) findViewInRoot(R.id.duplicate_photo_detail_title);
        viewPager = (ViewPager) findViewInRoot(R.id.duplicate_photo_detail_viewpager);
        pageSizeText = (TextView) findViewInRoot(R.id.duplicate_photo_detail_size);
        selectText = (TextView) findViewInRoot(R.id.duplicate_photo_detail_select);
        selectLayout = findViewInRoot(R.id.duplicate_photo_detail_select_layout);
        checkBox = (GroupSelectBox) findViewInRoot(R.id.duplicate_photo_detail_checkbox);
        backTitle.setBackgroundResource(R.color.light_gray_title);
        backTitle.setOnBackClickListener(this);
        deleteView = LayoutInflater.from(getActivity()).inflate(R.layout.base_right_title_extra_text_layout, backTitle, false);
        countText = (TextView) deleteView.findViewById(R.id.base_right_title_extra_text_tv);
        countText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.common_file_image_delete_btn), null, null, null);
        deleteView.setOnClickListener(this);
        backTitle.addContentView(deleteView);
        checkBox.setStateImages(R.drawable.common_select_null_2, R.drawable.common_select_all, R.drawable.common_select_all);
        checkBox.setState(GroupSelectBox.SelectionState.NONE_SELECTED);
        checkBox.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        // Pages are nested fragments, so they use the child fragment manager.
        pagerAdapter = new PhotoPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The page listener is registered only after this jump, so the initial positioning never
        // reaches onPageSelected.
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
                // Acts only on confirm, and only when there is a current photo or the list is
                // already empty.
                if (confirmed && (currentFile != null || photoList.isEmpty())) {
                    // The stat records the selected count, the total number of photos and the
                    // number of groups.
                    StatEvent st = new StatEvent();
                    st.type = "rep_del_cli";
                    st.value = "2";
                    st.extra1 = StringUtils.appendValue(new StringBuilder(), selectedCount, "");
                    st.extra2 = "" + photoList.size();
                    st.extra3 = duplicateGroups == null ? "0" : "" + duplicateGroups.size();
                    Analytics.report(st);

                    onDeleteConfirmed();
                }
            }
        };
        updateUi();
    }

    /**
     * Collects the selected photos, works out which photo stays current, removes the selected ones
     * from photoList, deletes files through AppUtils, then rebuilds the pager and resets the
     * totals.
     */
    protected void onDeleteConfirmed() {
        List<PhotoItem> toBeRemoved = new ArrayList<PhotoItem>();
        for (PhotoItem i : photoList) {
            if (i.selected) {
                toBeRemoved.add(i);
            }
        }

        if (currentFile != null) {
            int newIndex;
            // When the current photo is itself deleted, the next unselected photo after it becomes
            // current. For example, [A*, B*, C, D] at index 0 moves to C, which sits at index 0 in
            // the remaining [C, D].
            if (currentFile.selected) {
                int size = photoList.size();
                // At the end of the list the new last photo becomes current: [A, B, C*] at index 2
                // leaves [A, B] at index 1.
                if (currentIndex == size - 1) {
                    photoList.removeAll(toBeRemoved);
                    newIndex = photoList.size() - 1;
                } else {
                    PhotoItem nextFile = null;
                    for (int i = currentIndex + 1; i < size; i++) {
                        PhotoItem f = photoList.get(i);
                        if (!f.selected) {
                            nextFile = f;
                            break;
                        }
                    }

                    photoList.removeAll(toBeRemoved);

                    if (nextFile != null) {
                        newIndex = photoList.indexOf(nextFile);
                    } else {
                        // No unselected photo follows the current one, so the last remaining photo
                        // is used.
                        newIndex = photoList.size() - 1;
                    }
                }
            } else {
                // The current photo survives, so its index after removal is used: [A*, B, C] at
                // index 1 becomes [B, C] at index 0.
                photoList.removeAll(toBeRemoved);
                newIndex = photoList.indexOf(currentFile);
            }
            currentIndex = newIndex;
            if (duplicateGroups != null) {
                // The helper receives the whole group list, not toBeRemoved.
                AppUtils.deleteImageFilesAndNotify(duplicateGroups);
            }
        }

        selectedSize = 0;
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page from the trimmed
        // list.
        pagerAdapter.notifyDataSetChanged();
        if (photoList.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.duplicate_photo_detail_toast_clean_all), Toast.LENGTH_SHORT).show();
            selectedCount = 0;
            finishActivityIfEmpty();
        } else {
            // selectedSizeText still holds the size formatted by the last updateUi, so the toast
            // shows the amount just deleted.
            Toast.makeText(getActivity(), getString(R.string.duplicate_photo_detail_toast_clean_finish, selectedSizeText), Toast.LENGTH_SHORT).show();
            // Jumps without animation, and currentFile is read only after the pager has moved.
            viewPager.setCurrentItem(currentIndex, false);
            currentFile = photoList.get(currentIndex);
            selectedCount = 0;
            updateUi();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.equals(checkBox) || v.equals(selectLayout)) {

            if (photoList.isEmpty()) {
                // photos got deleted completely
                return;
            }
            if (currentFile == null) {
                return;
            }
            // Each toggle moves the totals by 1 and by the photo's size; selecting a 2 MB photo
            // adds 1 and 2 MB, and deselecting it takes them back.
            currentFile.selected = !currentFile.selected;
            selectedCount += currentFile.selected ? 1 : -1;
            selectedSize += (currentFile.size * (currentFile.selected ? 1 : -1));
            // Always posts true, whichever way the flag was toggled.
            CleanApplication.eventBus.post(new SelectionChangedEvent(true));
            updateUi();
        } else if (v.equals(deleteView)) {
            deleteDialog.show();
        }
    }

    @Override
    public boolean hasBackStackEntries() {
        // Returns true after attempting to finish the activity, whether or not it finished.
        finishActivityIfEmpty();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_duplicate_detail_layout, container, false);
    }

    @Override
    public void onBackClicked() {
        finishActivityIfEmpty();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swiping keeps currentIndex and currentFile in step with the visible page before
        // redrawing.
        currentIndex = position;
        currentFile = photoList.get(position);
        updateUi();
    }

    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = new ImageDetailFragment2();
            Bundle b = new Bundle();
            // Each page fragment gets the photo's name under "key_path".
            b.putString("key_path", photoList.get(position).name);
            f.setArguments(b);
            return f;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so
            // deleted photos drop out.
            return POSITION_NONE;
        }
    }
}
