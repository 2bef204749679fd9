/*
 * Decides whether a row click toggles selection directly or goes through a dialog first. An
 * unlocked thumbnail row with ordinal 6 opens galleryTipsDialog with a ClearDialogListener. An
 * unchecked residue row with file types and at least one file or folder opens clearDialog with a
 * ClearConfirmListener. Every other case toggles selection at once.
 */
package app.clean.list;

import android.view.View;

import app.cache.model.CleanItem;
import app.cache.model.CleanItem2;
import app.cache.model.GalleryItem;
import app.cache.model.ItemGroup;
import app.cache.model.ItemKind;

import com.pelmezo.cleanmst.R;

/**
 * 垃圾子项单击事件
 */
public class ItemClickListener implements View.OnClickListener {

    public final CleanListAdapter adapter;
    public final ItemGroup group;
    public final CleanItem item;

    public ItemClickListener(CleanListAdapter adapter, ItemGroup group, CleanItem item) {
        this.adapter = adapter;
        this.group = group;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        int ordinal = item.type.ordinal();
        // Starts true; each dialog branch clears it so the toggle is left to that dialog's
        // listener.
        boolean checkboxClicked = true;
        // 缩略图支持单独删除
        if (ordinal == 6) {
            GalleryItem galleryItem = (GalleryItem) item;
            // Locked thumbnails fall through to a direct toggle.
            if (galleryItem.kind.equals(ItemKind.GALLERY_THUMBNAILS) && !galleryItem.isLocked) {
                checkboxClicked = false;
                adapter.galleryTipsDialog.dismissListener = new ClearDialogListener(adapter, group, item);
                adapter.galleryTipsDialog.showDialog();
            }
        }
        // 残留弹出多选框
        if (ordinal == 2 && !item.isChecked()) {
            final CleanItem2 residue = (CleanItem2)item;
            // Both parts must hold: with file types but no files and no folders, the row is
            // toggled directly.
            if (!residue.fileTypes.isEmpty() && (residue.files.size() != 0 || residue.folders.size() != 0)) {
                checkboxClicked = false;
                adapter.clearDialog.setConfirmText(R.string.common_select);
                adapter.clearDialog.setCancelText(R.string.common_cancel);
                adapter.showFileDialog(adapter.clearDialog, residue);
                // Set after showFileDialog, since it runs only on dismissal.
                adapter.clearDialog.dismissListener = new ClearConfirmListener(adapter, group, item);
            }
        }
        // Reached directly for a checked residue row, so unchecking never shows the dialog.
        if (checkboxClicked) {
            adapter.toggleItemSelect(group, item);
        }
    }
}
