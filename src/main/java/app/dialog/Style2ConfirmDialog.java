/*
 * Confirm dialog variant with three optional message lines; each setter sets the text and hides
 * the view when the text is empty. After ConfirmDialog has built its views, it replaces the
 * inherited height with a larger dimension.
 */
package app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;

public class Style2ConfirmDialog extends ConfirmDialog {

    public TextView message1View;
    public TextView message2View;
    public TextView message3View;
    public View rootView;

    public Style2ConfirmDialog(Activity ctx, boolean canceledOnTouchOutside) {
        super(ctx, canceledOnTouchOutside);
        // This runs after initViews, so it overwrites the height ConfirmDialog read; the check
        // initViews posts can still raise it later.
        height = (int) ctx.getResources().getDimension(R.dimen.dialog_common_large_height);
    }

    @Override
    public void inflateContent(RelativeLayout parent) {
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_confirm_style2_layout, parent, true);

        message1View = (TextView) rootView.findViewById(R.id.confirm_dialog_style2_message1);
        message2View = (TextView) rootView.findViewById(R.id.confirm_dialog_style2_message2);
        message3View = (TextView) rootView.findViewById(R.id.confirm_dialog_style2_message3);
    }

    public void setMessage1(CharSequence message1){
        message1View.setText(message1);
        // message1 must be non-null because toString is called; styled text is kept in the view,
        // but only its plain string decides visibility.
        setTextOrHide(message1View, message1.toString());
    }

    public void setMessage2(String message2){
        message2View.setText(message2);
        setTextOrHide(message2View, message2);
    }

    public void setMessage3(String message3){
        message3View.setText(message3);
        setTextOrHide(message3View, message3);
    }

    public final void setTextOrHide(TextView tv, String content) {
        // Null or empty text hides the view with GONE, which releases its layout space; any other
        // text shows it.
        tv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }
}
