/*
 * Recomputes the count and size of the selected photos whenever a SelectionChangedEvent arrives on
 * the main thread. It shows them in the fragment header and enables the clean button only when at
 * least one photo is selected. When the event's flag is true it also redraws the list, switching
 * to the empty view if no group is left. If nothing is selected it hands over to updateSummary,
 * which shows totals for all photos.
 */
package app.duplicate.photo;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;

import app.event.bus.MainThreadEventListener;
import app.clean.event2.SelectionChangedEvent;
import app.storage2.log.Logger;

public class RefreshListener implements MainThreadEventListener<SelectionChangedEvent> {
    public final DuplicatePhotoFragment fragment;

    public RefreshListener(DuplicatePhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEventMainThread(SelectionChangedEvent event) {
        Logger.log("Admin1", "receive refresh event: " + event.selected);
        DuplicatePhotoFragment photoFragment = fragment;

        boolean requestChanged = event.selected;

        float selectedSize = 0.0f;
        int selectedCount = 0;

        for (PagedGroupList group : photoFragment.groups) {
            for (PhotoItem photo : group.items) {
                if (photo.selected) {
                    selectedCount++;
                    selectedSize += photo.size;
                }
            }
        }

        String fileSize = (int) selectedSize + "";
        String fileUnit = "B";

        // Uses the same binary unit scaling as updateSummary. Example: 1,536 selected bytes gives
        // 1.5, cut to 1 KB.
        if (selectedSize >= (1024l * 1024l * 1024l)) {
            selectedSize /= (1024l * 1024l * 1024l);
            fileSize = String.format("%.2f", selectedSize);
            fileUnit = "GB";
        } else if (selectedSize >= (1024l * 1024l)) {
            selectedSize /= (1024l * 1024l);
            fileSize = String.format("%.1f", selectedSize);
            fileUnit = "MB";
        } else if (selectedSize >= 1024l) {
            selectedSize /= 1024l;
            fileSize = (int) selectedSize + "";
            fileUnit = "KB";
        }

        CommonRoundButton button = photoFragment.cleanButton;
        if (selectedCount < 1) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
        photoFragment.titleScrollView.numberTextView.setText(fileSize);
        photoFragment.titleScrollView.scanTextView.setText(
                photoFragment.getString(R.string.duplicate_photos_suffix_selected,
                        selectedCount));
        photoFragment.titleScrollView.unitTextView.setText(fileUnit);

        // Only events with selected true redraw the list; cell check taps post false, because each
        // tapped cell rebinds itself.
        if (requestChanged && photoFragment.adapter != null) {
            if (photoFragment.groups.size() == 0) {
                photoFragment.showEmptyView();
            }

            photoFragment.adapter.notifyDataSetChanged();
        }

        // updateSummary overwrites the text just set with totals for all photos and disables the
        // button again.
        if (selectedCount < 1) {
            photoFragment.updateSummary();
        }
    }
}
