/*
 * Handles the answer from the video delete confirmation dialog. Every answer is reported to
 * analytics first. Only a confirmed answer goes on to change the data: the handler removes checked
 * files from the host's in-memory albums, refreshes the list and summary, and shows the freed
 * size. After that it starts a DeleteFilesTask on the thread pool, so the files are deleted from
 * disk only after the screen already shows them as gone.
 */
package app.filecategory.video;

import android.widget.Toast;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.ui.view.GroupSelectBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.dialog.ConfirmDialog;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.storage2.StorageUtil;
import app.clean.main.core.task.BackgroundTask;

public class DeleteConfirmHandler implements ConfirmDialog.DismissListener
{
    public final VideoCategoryFragment host;

    @Override
    public void onDismiss(boolean confirmed) {
        String sizeText;

        {
            // The extra field is "1" for confirmed and "2" for cancelled. The size and count are
            // the host's selection totals, sent as text.
            StatEvent event = new StatEvent("vid_del_cli");
            String additional;
            if (confirmed) {
                additional = "1";
            } else {
                additional = "2";
            }

            event._additional = additional;
            sizeText = host.selectedSize + "";
            event._size = sizeText;
            event._count = host.selectedCount + "";

            Analytics.report(event);
        }

        if (!confirmed) {
            return;
        }

        VideoCategoryFragment host = this.host;
        ArrayList<String> deletedPaths = new ArrayList<>();
        long deletedSize = 0L;
        Iterator<VideoAlbumBean> albumIterator = host.albums.iterator();

        while (albumIterator.hasNext()) {
            VideoAlbumBean album = albumIterator.next();
            // Every checked file in this album is removed below, so none of its remaining files
            // are selected.
            album.selectState = GroupSelectBox.SelectionState.NONE_SELECTED;
            List files = album.files;
            Iterator fileIterator = files.iterator();

            while (fileIterator.hasNext()) {
                VideoFileBean file = (VideoFileBean) fileIterator.next();

                if (file.checked) {
                    // For example, checked files of 10 and 20 bytes in one album add 30 to
                    // deletedSize and take 30 off that album's size.
                    deletedSize += file.size;
                    album.size -= file.size;
                    deletedPaths.add(file.path);
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    fileIterator.remove();
                }
            }

            // an album with no files left is dropped from the list
            if (files.isEmpty()) {
                albumIterator.remove();
            }
        }

        // The list and summary are refreshed before the background deletion starts, so they
        // reflect the in-memory state only.
        host.adapter.notifyDataSetChanged();
        host.updateSummary();

        {
            String message = CleanApplication.getAppContext().getResources().getString(R.string.image_size_notice);
            // The reused sizeText now holds the formatted total of the files actually removed, not
            // the selection size sent to analytics.
            sizeText = StorageUtil.formatSizeDecimal(deletedSize).getText();
            message = String.format(message, sizeText);
            Toast.makeText(CleanApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }

        (new DeleteFilesTask(host, deletedPaths)).executeOn(BackgroundTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public DeleteConfirmHandler(VideoCategoryFragment host) {
        this.host = host;
    }
}
