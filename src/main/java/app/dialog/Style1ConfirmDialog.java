/*
 * Confirm dialog variant whose content area holds two message lines from its own layout, inflated
 * into ConfirmDialog's container during construction. setMessage1Text and setMessage2Text fill
 * them from string resources.
 */
package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;

public class Style1ConfirmDialog extends ConfirmDialog {

    public TextView message1View;
    public TextView message2View;
    public ViewGroup contentGroup;

    public Style1ConfirmDialog(Activity ctx) {
        super(ctx);
    }

    public Style1ConfirmDialog(Activity ctx, boolean canceledOnTouchOutside) {
        super(ctx, canceledOnTouchOutside);
    }


    @Override
    public void inflateContent(RelativeLayout parent) {
        // With attachToRoot true, inflate returns parent itself, so the message views are looked
        // up within the container.
        contentGroup = (ViewGroup) LayoutInflater.from(activity).inflate(
                R.layout.dialog_confirm_style1_layout, parent, true);

        message1View = (TextView) contentGroup.findViewById(R.id.confirm_dialog_style1_message1);
        message2View = (TextView) contentGroup.findViewById(R.id.confirm_dialog_style1_message2);
    }

    /**
     * Valid only after construction, because message1View is assigned in inflateContent.
     */
    public void setMessage1Text(int res) {
        message1View.setText(activity.getString(res));
    }

    public void setMessage2Text(int res) {
        message2View.setText(activity.getString(res));
    }
}
