/*
 * Holds one ToastWindow, built from the application context, that the close and dismiss listeners
 * hide.
 */
package app.ui.boost.toast;

import com.pelmezo.cleanmst.CleanApplication;

public class ToastHolder {
    public ToastWindow toast = new ToastWindow(CleanApplication.getAppContext());
}
