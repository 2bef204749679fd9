package app.clean.whatsapp.file.ui;

import android.os.Bundle;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.clean.deep.whatsapp.view.WhatsappImgActivity;

import a.b.h.a.b_2;
import a.b.h.a.h_2;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import java.util.Objects;

/**
 * Hosts the image list in duplicate_image_container and opens the detail screen from it.
 */
public class WhatsappImageHost extends FragmentNavigator {
    public WhatsappImageHost(WhatsappImgActivity activity) {
        super(activity);
        // The layout is set first so duplicate_image_container is in the view hierarchy before the
        // transaction.
        activity.setContentView(R.layout.duplicate_image_activity_layout);
        h_2 fragmentManager = (h_2) getFragmentManager();
        Objects.requireNonNull(fragmentManager);
        b_2 transaction = new b_2(fragmentManager);
        // The tag is the fragment's class name.
        transaction.i(R.id.duplicate_image_container, new WhatsappImageFragment(this), WhatsappImageFragment.class.getName(), 1);
        transaction.g();
    }

    @Override
    public void navigateTo(ContentFragment fragment, Class<? extends ContentFragment> nextFragmentActionId, Bundle args) {
        Class thisClass = nextFragmentActionId;
        if (WhatsappImageDetailFragment.class.equals(thisClass)) {
            h_2 fragmentManager = (h_2) this.getFragmentManager();
            Objects.requireNonNull(fragmentManager);
            b_2 transaction = new b_2(fragmentManager);
            WhatsappImageDetailFragment detail = new WhatsappImageDetailFragment();
            detail.v0(args);
            transaction.i(R.id.duplicate_image_container, detail,
                    thisClass.getName(), 1);
            // The class name serves both as the tag and as the argument to d.
            transaction.d(thisClass.getName());
            transaction.g();
        }
    }
}
