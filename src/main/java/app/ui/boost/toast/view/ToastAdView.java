package app.ui.boost.toast.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.storage2.StorageUtil;
import app.ui.boost.toast.BoostAdToastController;

import com.pelmezo.cleanmst.R;

/**
 * The boost toast: shows the freed size; a tap hides the controller's window.
 */
public class ToastAdView extends ToastContentView {
    public final Context context;
    public TextView sizeView;

    public ToastAdView(final BoostAdToastController controller, Context context, int adType) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null);
        sizeView = (TextView) rootView.findViewById(R.id.size);
        View.OnClickListener hide = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.toast.hide();
            }
        };
        rootView.findViewById(R.id.toast_body).setOnClickListener(hide);
        rootView.findViewById(R.id.toast_bg).setOnClickListener(hide);
    }

    public void setCleanSize(int kilobytes) {
        sizeView.setText(context.getString(R.string.image_size_notice, StorageUtil.formatKilobytes(kilobytes).getText()));
    }
}
