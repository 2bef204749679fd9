/*
 * Sets up the ignore-list screen: the constructor sets the activity layout and adds
 * IgnoreListFragment2 into main_content.
 */
package app.boost.presenter;

import android.support.v4.app.FragmentTransaction;

import android.os.Bundle;

import app.boost.ui.IgnoreListFragment2;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.boost.activity.IgnoreListActivity;

public class IgnoreListPresenter extends FragmentNavigator {

    public IgnoreListPresenter(IgnoreListActivity host) {
        super(host);
        host.setContentView(R.layout.activity_relativelayout_base);
        IgnoreListFragment2 fragment = new IgnoreListFragment2(this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.main_content, fragment, IgnoreListFragment2.class.getName());
        // Commits even if the activity state was already saved; in that case the transaction can
        // be lost without an exception.
        transaction.commitAllowingStateLoss();
    }

    /**
     * navigateTo does nothing here, so navigation requests made through this presenter have no
     * effect.
     */
    @Override
    public void navigateTo(ContentFragment currentFragment, Class<? extends ContentFragment> next, Bundle args) {
    }


}
