/*
 * Style1ConfirmDialog variant that recolours the shared title and confirm button and fills its two
 * message lines from a different layout. It reuses Style1's fields and setters.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;

public class Style3ConfirmDialog extends Style1ConfirmDialog {

    public Style3ConfirmDialog(Activity ctx) {
        super(ctx);
    }

    public Style3ConfirmDialog(Activity ctx, boolean canceledOnTouchOutside) {
        super(ctx, canceledOnTouchOutside);
    }

    @Override
    public void inflateContent(RelativeLayout parent) {
        int textColor = Color.rgb(101, 109, 120);
        // titleView and confirmView are already set, because initViews finds them before calling
        // inflateContent.
        titleView.setTextColor(textColor);
        confirmView.setTextColor(Color.WHITE);

        contentGroup = (ViewGroup) LayoutInflater.from(activity).inflate(
                R.layout.dialog_confirm_style3_layout, parent, true);

        message1View = (TextView) contentGroup.findViewById(R.id.confirm_dialog_style3_message1);
        message2View = (TextView) contentGroup.findViewById(R.id.confirm_dialog_style3_message2);
    }
}
