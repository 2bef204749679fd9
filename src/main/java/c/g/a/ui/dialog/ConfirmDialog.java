/*
 * Base for two-button dialogs built on dialog_privacy_agreement. onCreate binds the first, second
 * and msg views, then calls setupContent. There a subclass fills in the text and attaches
 * listeners that report back through Callback. applySpan lets subclasses turn a phrase inside the
 * message into a styled link.
 */
package c.g.a.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import app.lifecycle.AppRuntime;

import com.pelmezo.cleanmst.R;

public abstract class ConfirmDialog extends Dialog {
    public View firstView;
    public TextView msgView;
    public TextView secondText;

    /**
     * Receives the dialog the button belongs to, so the handler can dismiss it or open another.
     */
    public interface Callback {
        void onConfirm(ConfirmDialog confirmDialog);
    }

    public ConfirmDialog(Context context) {
        super(context, R.style.Theme_Clean_NoActionBar_Dialog);
        // Not cancelable, so a back press or an outside tap doesn't close it; only a button
        // handler does.
        setCancelable(false);
    }

    // Makes the first occurrence of str clickable, underlined and highlighted
    public static void applySpan(SpannableString spannableString, String str, ClickableSpan clickableSpan) {
        // Only the first match is styled. Example: for text "Read A" and str "A", indexOf is 5 and
        // length is 6, so the span covers index 5 up to 6. str must occur in the text.
        int indexOf = spannableString.toString().indexOf(str);
        int length = str.length() + indexOf;
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not join
        // the span. The color is read through AppRuntime.context, which must be set by then.
        spannableString.setSpan(clickableSpan, indexOf, length, 33);
        spannableString.setSpan(new UnderlineSpan(), indexOf, length, 33);
        spannableString.setSpan(new ForegroundColorSpan(AppRuntime.context.getColor(R.color.main_text_font_select_color)), indexOf, length, 33);
    }

    public abstract void setupContent(ConfirmDialog confirmDialog);

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_privacy_agreement);
        this.firstView = findViewById(R.id.first);
        this.secondText = (TextView) findViewById(R.id.second);
        this.msgView = (TextView) findViewById(R.id.msg);
        // Runs last, so subclasses can rely on firstView, secondText and msgView being bound. This
        // dialog is passed in as the argument.
        setupContent(this);
    }
}
