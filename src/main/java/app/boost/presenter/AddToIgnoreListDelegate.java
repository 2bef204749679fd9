package app.boost.presenter;

import a.b.h.a.b_2;
import a.b.h.a.h_2;

import android.os.Bundle;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.boost.ui.IgnoreListFragment;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.boost.activity.AddToIgnoreListActivity;

public class AddToIgnoreListDelegate extends FragmentNavigator {

    public AddToIgnoreListDelegate(AddToIgnoreListActivity host) {
        super(host);

        // The layout is set first because the fragment is added into its main_content container.
        host.setContentView(R.layout.activity_relativelayout_base);

        IgnoreListFragment fragment = new IgnoreListFragment(this);
        b_2 transaction = new b_2((h_2) getFragmentManager());
        transaction.i(R.id.main_content, fragment, IgnoreListFragment.class.getName(), 1);
        transaction.g();
    }

    /**
     * This host shows one fragment only, so navigation requests have no effect.
     */
    @Override
    public void navigateTo(ContentFragment currentFragment, Class<? extends ContentFragment> targetClass, Bundle bundle) {

    }
}
