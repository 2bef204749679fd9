/*
 * Handles a WhatsappFileEmptyPlaceholder bus event after images are deleted. It matches the
 * fragment's selected photos to its File list by path and removes those files from the image group
 * of the shared scan state. It then toasts the count and total size and refreshes the fragment's
 * view.
 */
package app.clean.whatsapp.file.ui;

import android.text.format.Formatter;
import android.widget.Toast;

import com.pelmezo.cleanmst.R;

import app.clean.scan.CleanManager;
import app.duplicate.photo.PhotoItem;
import app.event.bus.MainThreadEventListener;
import app.storage2.log.Logger;
import app.util.StringUtils;
import app.whatsapp.WhatsappScanTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WhatsappImgDeleteListener implements MainThreadEventListener<WhatsappFileEmptyPlaceholder> {

    public final WhatsappImageFragment fragment;

    public WhatsappImgDeleteListener(WhatsappImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEventMainThread(WhatsappFileEmptyPlaceholder event) {
        Logger.log("WhatsappImgFragment", "receive delete event");
        List<File> files = this.fragment.files;
        List<PhotoItem> selectedItems = this.fragment.selectedItems;

        // Paths are copied before collectSelected() is called, so matching uses the selection as
        // it stood when the event arrived.
        ArrayList<String> reads = new ArrayList<>();
        // timestamp serves here as a running byte total for the toast, so it is reset to zero
        // first.
        this.fragment.timestamp = 0L;
        for(PhotoItem item : selectedItems) {
            reads.add(item.name);
        }
        this.fragment.collectSelected();
        ArrayList<File> deleted = new ArrayList<>();

        for(String name : reads) {
            // For each name, only the first File whose path equals it is taken.
            for(File f : files) {
                String path = f.getPath();
                if (path.equals(name)) {
                    deleted.add(f);
                    this.fragment.timestamp += f.length();
                    break;
                }
            }
        }
        Logger.log("WhatsappImgFragment", StringUtils.newBuilder("deleted file count:").append(deleted.size()).toString());

        WhatsappScanTask.ScanResult scanResult = CleanManager.getInstance(fragment.getActivity()).getScanState();
        WhatsappScanTask.FileGroup mediaResult = scanResult.images;
        // The matched files are dropped and the group size recomputed before publishUpdate, so the
        // published state already excludes them.
        mediaResult.files.removeAll(deleted);
        mediaResult.updateSize();
        scanResult.publishUpdate();

        String msg = this.fragment.getString(R.string.whatsapp_deleted_msg, deleted.size(), Formatter.formatFileSize(this.fragment.getActivity(), this.fragment.timestamp));
        Toast.makeText(this.fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();

        WhatsappImageFragment.updateViewState(this.fragment);
    }

}
