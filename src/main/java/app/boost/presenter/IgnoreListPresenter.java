package app.boost.presenter;

import a.b.h.a.b_2;
import a.b.h.a.h_2;

import android.os.Bundle;

import app.boost.ui.IgnoreListFragment2;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.boost.activity.IgnoreListActivity;

/**
 * Hosts IgnoreListFragment2 and has no further screens to navigate to.
 */
public class IgnoreListPresenter extends FragmentNavigator {

    public IgnoreListPresenter(IgnoreListActivity host) {
        super(host);
        // The layout must be set before the fragment is placed, so that R.id.main_content exists
        // in the view tree.
        host.setContentView(R.layout.activity_relativelayout_base);
        IgnoreListFragment2 fragment = new IgnoreListFragment2(this);
        b_2 transaction = new b_2((h_2) getFragmentManager());
        transaction.i(R.id.main_content, fragment, IgnoreListFragment2.class.getName(), 1);
        transaction.g();
    }

    @Override
    public void navigateTo(ContentFragment currentFragment, Class<? extends ContentFragment> next, Bundle args) {
    }


}
