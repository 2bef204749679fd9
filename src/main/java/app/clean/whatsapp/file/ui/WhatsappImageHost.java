/*
 * Fragment navigator for the image screen. On construction it sets the activity's layout and adds
 * the image fragment to the container, and navigateTo opens the detail fragment on top of it. Both
 * transactions use commitAllowingStateLoss, so they still go ahead after the activity's state has
 * been saved.
 */
package app.clean.whatsapp.file.ui;

import android.os.Bundle;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view.WhatsappImgActivity;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import java.util.Objects;

public class WhatsappImageHost extends FragmentNavigator {
    public WhatsappImageHost(WhatsappImgActivity activity) {
        super(activity);
        activity.setContentView(R.layout.duplicate_image_activity_layout);
        FragmentManager fragmentManager = getFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Tagged with its class name and not put on the back stack, so it stays as the base of the
        // container.
        transaction.add(R.id.duplicate_image_container, new WhatsappImageFragment(this), WhatsappImageFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void navigateTo(ContentFragment fragment, Class<? extends ContentFragment> nextFragmentActionId, Bundle args) {
        Class thisClass = nextFragmentActionId;
        // Only the detail fragment class is handled, and any other target is ignored. The detail
        // is added over the list rather than replacing it, so back pops it and the list shows
        // again.
        if (WhatsappImageDetailFragment.class.equals(thisClass)) {
            FragmentManager fragmentManager = this.getFragmentManager();
            Objects.requireNonNull(fragmentManager);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            WhatsappImageDetailFragment detail = new WhatsappImageDetailFragment();
            detail.setArguments(args);
            transaction.add(R.id.duplicate_image_container, detail,
                    thisClass.getName());
            // The class name serves both as the tag and as the back stack name.
            transaction.addToBackStack(thisClass.getName());
            transaction.commitAllowingStateLoss();
        }
    }
}
