/*
 * Style2ConfirmDialog variant that only swaps the content layout; the three message fields, the
 * hide-when-empty setters and the larger height all come from Style2ConfirmDialog.
 */
package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;

public class Style4ConfirmDialog extends Style2ConfirmDialog {
    public Style4ConfirmDialog(Activity ctx, boolean canceledOnTouchOutside) {
        super(ctx, canceledOnTouchOutside);
    }

    @Override
    public void inflateContent(RelativeLayout parent) {
        // This fully replaces Style2's inflation, so Style2's layout is never inflated for this
        // class.
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_confirm_style4_layout, parent, true);

        message1View = (TextView) rootView.findViewById(R.id.confirm_dialog_style4_message1);
        message2View = (TextView) rootView.findViewById(R.id.confirm_dialog_style4_message2);
        message3View = (TextView) rootView.findViewById(R.id.confirm_dialog_style4_message3);
    }
}
