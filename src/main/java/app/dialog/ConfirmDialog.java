/*
 * Skeleton for a two-button confirm dialog: initViews inflates a shared layout with a title,
 * confirm and cancel buttons and a content container, then hands the container to the subclass's
 * inflateContent before wiring listeners. A click on confirm or cancel records the choice in
 * confirmed, notifies buttonListener and dismisses. onDismiss passes confirmed to dismissListener
 * and then resets it to false, so a reused dialog starts unconfirmed. showDialog sizes the window
 * to full width and to height, which starts from a dimension resource and can only grow.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.cleanmst.R;

public abstract class ConfirmDialog extends BaseDialog
        implements DialogInterface.OnDismissListener, View.OnClickListener {

    public TextView titleView;
    public TextView confirmView;
    public TextView cancelView;
    public RelativeLayout contentView;
    public ConfirmButtonListener buttonListener;
    public DismissListener dismissListener;
    public int height;
    public boolean confirmed = false;

    public ConfirmDialog(Activity ctx) {
        super(ctx);
        initViews(ctx);
    }

    public ConfirmDialog(Activity ctx, boolean canceledOnTouchOutside) {
        super(ctx, canceledOnTouchOutside);
        initViews(ctx);
    }

    public final void initViews(Activity ctx) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.dialog_common_confirm_layout, null);
        setContentView(v);

        height = (int)ctx.getResources().getDimension(R.dimen.ace_dialog_common_height);
        titleView = (TextView) findViewById(R.id.confirm_common_dialog_title);
        confirmView = (TextView) findViewById(R.id.confirm_common_dialog_confirm);
        cancelView = (TextView) findViewById(R.id.confirm_common_dialog_cancel);
        contentView = (RelativeLayout) findViewById(R.id.confirm_common_dialog_contentview);

        // inflateContent runs from the constructor, before any subclass constructor body, so it
        // can rely on the views found above and on activity, and a subclass constructor can still
        // overwrite height afterwards.
        inflateContent(contentView);

        setOnDismissListener(this);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        setCancelText(R.string.common_cancel);
        // The posted check runs later, after the view has had a chance to be laid out, and only
        // ever raises height, never lowers it, so a later showDialog uses at least the resource
        // height.
        v.post(new Runnable() {
            @Override
            public void run() {
                int height = v.getHeight();
                if (height > ConfirmDialog.this.height) {
                    ConfirmDialog.this.height = height;
                }
            }
        });
    }

    public abstract void inflateContent(RelativeLayout parent);

    /**
     * The window size is applied on every call, so a height raised by the posted check takes
     * effect from the next showing.
     */
    public void showDialog() {
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        show();
    }

    @Override
    public void onBackPressed() {
        // The framework's default back handling cancels the dialog; confirmed is not set here, so
        // the dismiss listener receives false.
        super.onBackPressed();
        if (buttonListener != null) {
            buttonListener.onBack();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(confirmView)) {
            confirmed = true;
            if (buttonListener != null) {
                buttonListener.onConfirm();
            }
        } else if (v.equals(cancelView)) {
            confirmed = false;
            if (buttonListener != null) {
                buttonListener.onCancel();
            }
        } else {
            // Clicks from any other view are ignored and leave the dialog open.
            return;
        }

        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(confirmed);
        }
        // Reset after reporting so the next showing of the same instance begins unconfirmed.
        confirmed = false;
    }

    public void setCancelText(int res) {
        cancelView.setText(activity.getString(res));
    }

    public void setConfirmText(int res) {
        confirmView.setText(activity.getString(res));
    }

    public void setTitleText(int res) {
        titleView.setText(activity.getString(res));
    }

    public interface ConfirmButtonListener {
        void onConfirm();
        void onCancel();
        void onBack();
    }

    public interface DismissListener {
        void onDismiss(boolean confirmed);
    }
}
