package app.clean.main.functions.category.view;

import android.content.Context;
import android.view.View;

import app.ui.duplicate.DuplicatePhotoBaseView;

/**
 * The duplicate-photo row at the top of the photo album screen; a tap opens the duplicate screen.
 */
public class DuplicatePhotoEntranceView extends DuplicatePhotoBaseView {

    public DuplicatePhotoEntranceView(Context context, View v) {
        super(context, v);
    }

    /**
     * The row runs nothing while shown, so there is nothing to stop.
     */
    public void onPause() {
    }
}
