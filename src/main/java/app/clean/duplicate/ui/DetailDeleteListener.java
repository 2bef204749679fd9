/*
 * Handles the confirm button of the single-image delete dialog in the detail pager. onConfirm
 * takes the file on the current page and stores its size in the fragment's deletedSize. It then
 * removes the file from the album list, rebuilds the pager on a neighbouring page, and leaves the
 * screen when the album is empty. Last, it starts a SingleFileDeleteTask, which deletes the file
 * and shows deletedSize. Cancel and back do nothing.
 */
package app.clean.duplicate.ui;

import com.pelmezo.cleanmst.functions.filecategory.CategoryFile;

import app.clean.main.core.task.BackgroundTask;
import app.dialog.ConfirmDialog;

public class DetailDeleteListener implements ConfirmDialog.ConfirmButtonListener {
    public final ImageDetailFragment fragment;

    @Override
    public void onConfirm() {
        int index = this.fragment.viewPager.getCurrentItem();
        int size = this.fragment.album.files.size();
        // This guards against a pager index that is past the end of the list.
        if (size > index) {
            CategoryFile file = this.fragment.album.files.get(index);
            this.fragment.deletedSize = file.size;
            try {
                this.fragment.album.files.remove(index);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (this.fragment.album.files.size() != 0 && this.fragment.selfFragment.isAdded()) {
                    // The adapter is set again so the pager rebuilds its pages from the shortened
                    // list.
                    this.fragment.viewPager.removeAllViewsInLayout();
                    this.fragment.viewPager.setAdapter(this.fragment.adapter);
                    this.fragment.adapter.notifyDataSetChanged();
                    // If the last page was deleted (size 5, index 4), the new last page is index
                    // 3, which is size - 2. Otherwise the next file has moved into the same index.
                    if (index + 1 == size) {
                        this.fragment.viewPager.setCurrentItem(size - 2);
                    } else {
                        this.fragment.viewPager.setCurrentItem(index);
                    }
                    this.fragment.updateTitle();
                    this.fragment.updateDeleteNotice(this.fragment.getCurrentFileSize());
                    this.fragment.adapter.notifyDataSetChanged();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // This uses the fragment's own isAdded, while the rebuild above checks selfFragment,
            // which onCreate sets to the same object.
            if (this.fragment.album.files.size() == 0 && this.fragment.isAdded()) {
                this.fragment.navigator.replaceFragment(this.fragment);
            }
            // deletedSize was set above, before this task starts, because its onPostExecute reads
            // it for the toast.
            new SingleFileDeleteTask(this.fragment, file).executeOnExecutor(BackgroundTask.executor, new Void[0]);
        }
    }

    public DetailDeleteListener(ImageDetailFragment imageDetailFragment) {
        this.fragment = imageDetailFragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onBack() {
    }
}
