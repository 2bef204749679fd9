/*
 * Ties fragment navigation to a host FragmentActivity, whose support fragment manager every
 * operation goes through. Subclasses supply navigateTo, while the shared code routes back presses
 * to visible ContentFragments and commits removals.
 */
package app.ui.fragment;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class FragmentNavigator {

    public FragmentActivity host;

    public FragmentNavigator(FragmentActivity baseFragmentActivity) {
        this.host = baseFragmentActivity;
    }


    /**
     * Works like ContentFragment.dispatchBackPress but at activity level: it checks the last
     * fragment first and stops at the first that consumes the press or sets backHandled. It does
     * no back stack pop at the end, so it returns false when nothing consumed the press.
     */
    public boolean handleBackPress() {
        FragmentManager fragmentManager = getFragmentManager();
        if (!(fragmentManager == null || fragmentManager.getFragments() == null)) {
            List arrayList = new ArrayList(fragmentManager.getFragments());
            if (arrayList.size() > 0) {
                for (int size = arrayList.size() - 1; size >= 0; size--) {
                    Fragment fragment = (Fragment) arrayList.get(size);
                    if (fragment != null && fragment.isVisible() && (fragment instanceof ContentFragment)) {
                        ContentFragment contentFragment = (ContentFragment) fragment;
                        if (contentFragment.dispatchBackPress()) {
                            return true;
                        }
                        if (contentFragment.backHandled) {
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    public abstract void navigateTo(ContentFragment fragment, Class<? extends ContentFragment> cls, Bundle bundle);

    /**
     * Despite the name, this only removes the given fragment. commitAllowingStateLoss lets it run
     * after state is saved, at the cost that the removal may be lost on restore.
     */
    public void replaceFragment(ContentFragment contentFragment) {
        // A null manager fails at requireNonNull
        // before the transaction is built.
        FragmentManager fragmentManager = getFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(contentFragment);
        transaction.commitAllowingStateLoss();
    }

    public FragmentManager getFragmentManager() {
        // Returns null when there is no host.
        if (this.host == null) {
            return null;
        }
        return this.host.getSupportFragmentManager();
    }
}
