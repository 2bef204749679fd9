/*
 * Dialog for one residue clean group: setResidueGroup fills the title, a gallery of the group's
 * files and a summary of its file types, and picks a height by whether images or videos are
 * present. cleanListener is cast to ClearSectionCallback. Confirm resets the owning
 * CleanListAdapter's pendingCount and starts a run of per-item dialogs through the adapter's
 * selectDialog. Cancel toggles the section's group selection. Either button sets confirmed and
 * dismisses, and onDismiss forwards confirmed to dismissListener before resetting it.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import app.cache.model.CleanItem2;
import app.cache.model.ItemGroup;
import app.clean.list.CleanListAdapter;
import app.clean.list.CleanSequenceListener;
import app.clean.list.ClearSectionCallback;
import app.clean.view.GalleryAdapter;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.file.FileType;
import com.pelmezo.cleanmst.functions.clean.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class ResidueDialog extends BaseDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    public TextView titleView;
    public TextView countView;
    public TextView msg1View;
    public TextView msg2View;
    public TextView confirmView;
    public TextView cancelView;
    public HorizontalListView gallery;
    public CleanItem2 residueGroup;

    public ResultListener dismissListener;
    public CleanActionListener cleanListener;
    /**
     * True only between a confirm click and the dismissal callback that follows it.
     */
    public boolean confirmed = false;
    /**
     * Chosen by updateHeight; this class never applies it, so a caller passes it to setWindowSize
     * before showing.
     */
    public int height;

    public ResidueDialog(Activity ctx, boolean canceledOnTouchOutside) {
        super(ctx, canceledOnTouchOutside);
        setContentView(R.layout.dialog_residue_layout);

        height = (int)ctx.getResources().getDimension(R.dimen.dialog_residue_height);
        titleView = (TextView) findViewById(R.id.residue_dialog_title);
        countView = (TextView) findViewById(R.id.residue_dialog_count);
        confirmView = (TextView) findViewById(R.id.residue_dialog_confirm);
        cancelView = (TextView) findViewById(R.id.residue_dialog_cancel);
        msg1View = (TextView) findViewById(R.id.residue_dialog_msg_1);
        msg2View = (TextView) findViewById(R.id.residue_dialog_msg_2);
        gallery = (HorizontalListView) findViewById(R.id.residue_dialog_gallery);

        setOnDismissListener(this);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        setCancelText(R.string.common_cancel);
    }

    public void setCancelText(int res) {
        cancelView.setText(activity.getString(res));
    }

    public void setConfirmText(int res) { confirmView.setText(activity.getString(res)); }

    public void setMsg1Text(int res) {
        msg1View.setText(activity.getString(res));
    }

    /**
     * group and its fileTypes must be non-null; each call installs a new gallery adapter for the
     * group.
     */
    public void setResidueGroup(CleanItem2 group) {
        residueGroup = group;
        titleView.setText(group.title);
        setFileTypesText(group.fileTypes);
        updateHeight(group.fileTypes);

        GalleryAdapter adapter = new GalleryAdapter(activity, group);
        gallery.setAdapter(adapter);
    }

    /**
     * Labels come in a fixed order: the video label, then the image label, then the remaining
     * types in the set's iteration order, joined by " , "; for example, {IMAGE, VIDEO, X} gives
     * the video label, the image label, then X's label, and an empty set gives empty text.
     */
    public final void setFileTypesText(HashSet<FileType> tps) {
        FileType video = FileType.VIDEO;
        FileType image = FileType.IMAGE;
        StringBuilder msg = new StringBuilder();
        boolean first = true;
        if (tps.contains(video)) {
            msg.append(activity.getString(R.string.filetype_video));
            first = false;
        }
        if (tps.contains(image)) {
            if (!first) {
                msg.append(" , ");
            }
            msg.append(activity.getString(R.string.filetype_image));
            first = false;
        }
        // Video and image are skipped here because they were already added above.
        for (FileType tp : tps) {
            if (!tp.equals(video) && !tp.equals(image)) {
                if (!first) {
                    msg.append(" , ");
                }
                msg.append(activity.getString(tp.labelRes));
                first = false;
            }
        }
        msg2View.setText(msg.toString());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (cleanListener != null) {
            // Only casts cleanListener to ClearSectionCallback, which throws ClassCastException
            // for any other type; no callback is made on back.
            Objects.requireNonNull((ClearSectionCallback) cleanListener);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(confirmView)) {
            confirmed = true;
            if (cleanListener != null) {
                ClearSectionCallback callback = (ClearSectionCallback) cleanListener;
                CleanListAdapter listAdapter = callback.owner;
                // pendingCount is reset just before the check below, so the size test reduces to
                // items being non-empty and the first item is the one shown.
                listAdapter.pendingCount = 0;
                ItemGroup group = callback.section;
                ArrayList items = callback.items;
                // show the first residue item and chain the following ones on dismiss
                if (!items.isEmpty() && listAdapter.pendingCount < items.size()) {
                    CleanItem2 item = (CleanItem2) items.get(listAdapter.pendingCount);
                    // The counter starts at 1 of the total; for example, 3 items shows 1/3.
                    listAdapter.selectDialog.setCountText(listAdapter.pendingCount + 1, items.size());
                    listAdapter.showFileDialog(listAdapter.selectDialog, item);
                    // This replaces any dismissListener left on the shared selectDialog by an
                    // earlier run.
                    listAdapter.selectDialog.dismissListener = new CleanSequenceListener(listAdapter, items, group);
                }
            }
        } else if (v.equals(cancelView)) {
            confirmed = false;
            if (cleanListener != null) {
                ClearSectionCallback callback = (ClearSectionCallback) cleanListener;
                // Cancel selects the whole group before the dialog closes with confirmed false.
                callback.owner.toggleGroupSelect(callback.section);
            }
        } else {
            // Other views are ignored and the dialog stays open.
            return;
        }

        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onConfirm(confirmed);
        }
        // Reset so a reused dialog starts unconfirmed.
        confirmed = false;
    }

    public interface ResultListener {
        void onConfirm(boolean confirmed);
    }

    /**
     * Marker interface with no methods; onClick and onBackPressed require the instance to be a
     * ClearSectionCallback.
     */
    public interface CleanActionListener {}

    public void setCountText(int index, int total) {
        // index is wrapped in a font-colour tag and total follows a slash; for example, (2, 5)
        // renders 2/5 with only the 2 coloured.
        Spanned text = Html.fromHtml("<font color='#36B6FF'>"+index+"</font>/"+total);
        countView.setText(text);
    }

    public final void updateHeight(Set<FileType> tps) {
        // Either images or videos select the residue height; any other mix, including an empty
        // set, gets the common dialog height.
        boolean contains = tps.contains(FileType.IMAGE) || tps.contains(FileType.VIDEO);
        height = (int) activity.getResources().getDimension(contains ? R.dimen.dialog_residue_height : R.dimen.dialog_common_height);
    }
}
