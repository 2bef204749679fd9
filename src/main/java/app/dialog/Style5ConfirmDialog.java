/*
 * Confirm dialog variant with two notice lines and a notice row holding a checkbox and text,
 * inflated into ConfirmDialog's content container. Clicks, dismissal and the confirmed flag behave
 * as in ConfirmDialog, and onDismiss here repeats the inherited reporting and reset.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;

public class Style5ConfirmDialog extends ConfirmDialog {

    public TextView notice1View;
    public TextView notice2View;
    public TextView noticeText;
    public CheckBox noticeCheckBox;
    public RelativeLayout noticeCheckLayout;
    public View rootView;

    public Style5ConfirmDialog(Activity ctx, boolean canceledOnTouchOutside) {
        super(ctx, canceledOnTouchOutside);
    }

    @Override
    public void inflateContent(final RelativeLayout parent) {
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_confirm_style5_layout, parent, true);

        notice1View = (TextView) rootView.findViewById(R.id.dialog_confirm_style5_layout_notice1);
        notice2View = (TextView) rootView.findViewById(R.id.dialog_confirm_style5_layout_notice2);
        // These two are found through the dialog's findViewById, which searches the whole dialog;
        // that works because rootView is already attached to the content container at this point.
        noticeCheckLayout = (RelativeLayout) findViewById(R.id.dialog_confirm_style5_layout_notice3_layout);
        noticeCheckBox = (CheckBox) findViewById(R.id.dialog_confirm_style5_layout_notice3_layout_checkbox);
        noticeText = (TextView) rootView.findViewById(R.id.dialog_confirm_style5_layout_notice3_layout_notice);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (dismissListener != null) {
            dismissListener.onDismiss(confirmed);
        }
        // Reset after reporting so a reused dialog starts unconfirmed.
        confirmed = false;
    }
}
