/*
 * Abstract holder of one content view that passes view lookup, the enabled state and visibility
 * straight through to it.
 */
package app.ui.base2;

import android.view.View;

public abstract class ViewWrapper {

    public View contentView;

    /**
     * Leaves contentView null; setContentView must run before any of the delegating methods, or
     * they throw NullPointerException.
     */
    public ViewWrapper() {
    }

    public ViewWrapper(View contentView) {
        setContentView(contentView);
    }

    /**
     * Marked final so that the constructor's call cannot reach a subclass override before the
     * subclass is initialized.
     */
    public final void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * @see View#findViewById(int)
     */
    public <T extends View> T findViewById2(int resId) {
        return contentView.findViewById(resId);
    }

    /**
     * @see View#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled) {
        contentView.setEnabled(enabled);
    }

    /**
     * @see View#setVisibility(int)
     */
    public void setVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }
}
