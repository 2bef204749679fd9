/*
 * On click, finds the first PurchaseActivity in the application's activity stack and passes it to
 * the layout's shouldRetain, or passes null when none is open.
 */
package app.purchase.retention;

import android.app.Activity;
import android.view.View;

import app.lifecycle.AppRuntime;

import com.pelmezo.cleanmst.ext.PurchaseActivity;
import com.pelmezo.cleanmst.ext.retention.MaskCoreLayout;

import java.util.Iterator;
import java.util.Objects;

public final class MaskClickListener implements View.OnClickListener {

    public final MaskCoreLayout layout;

    public MaskClickListener(MaskCoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        MaskCoreLayout layout = this.layout;
        // Throws NullPointerException at click time if the listener was built with a null layout.
        Objects.requireNonNull(layout);
        // first PurchaseActivity in the activity stack, or null
        PurchaseActivity activity = null;
        // "First" follows the iteration order of activityStack; isInstance also matches subclasses
        // of PurchaseActivity.
        Iterator<Activity> iterator = AppRuntime.activityStack.iterator();
        while (iterator.hasNext()) {
            Activity candidate = iterator.next();
            if (PurchaseActivity.class.isInstance(candidate)) {
                activity = (PurchaseActivity) candidate;
                break;
            }
        }
        layout.shouldRetain(activity);
    }
}
