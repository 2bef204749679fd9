/*
 * Click listener that hides the holder's toast window, which removes its view and cancels the
 * pending auto-hide.
 */
package app.ui.boost.toast;

import android.view.View;

public class ToastCloseListener implements View.OnClickListener {
    public final ToastHolder holder;

    public ToastCloseListener(ToastHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.toast.hide();
    }
}
