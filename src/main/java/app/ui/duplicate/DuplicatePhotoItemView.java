/*
 * Card variant that adds a next-arrow icon tinted with a fixed opaque color; SRC_ATOP keeps the
 * icon's own shape and alpha.
 */
package app.ui.duplicate;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.pelmezo.cleanmst.R;

public class DuplicatePhotoItemView extends DuplicatePhotoBaseView {

    public ImageView nextIconView;

    public DuplicatePhotoItemView(Context context, View v) {
        super(context, v);
        nextIconView = (ImageView) findViewById2(R.id.duplicate_photos_next_icon_view);
        nextIconView.setColorFilter(0xff36b6ff, PorterDuff.Mode.SRC_ATOP);
    }
}
