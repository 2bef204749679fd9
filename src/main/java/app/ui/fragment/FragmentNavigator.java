package app.ui.fragment;

import a.b.h.a.b_2;
import a.b.h.a.c_2;
import a.b.h.a.g_2;
import a.b.h.a.h_2;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Holds the host activity and walks its top-level fragments for back handling. Subclasses decide
 * how navigateTo shows a fragment.
 */
public abstract class FragmentNavigator {

    public c_2 host;

    public FragmentNavigator(c_2 baseFragmentActivity) {
        this.host = baseFragmentActivity;
    }


    public boolean handleBackPress() {
        g_2 fragmentManager = getFragmentManager();
        if (!(fragmentManager == null || fragmentManager.d() == null)) {
            // Copied so that changes to the manager's list during dispatch do not affect this
            // walk.
            List arrayList = new ArrayList(fragmentManager.d());
            if (arrayList.size() > 0) {
                // Returns true as soon as a visible ContentFragment consumes the press. Returns
                // false at the first one that only set backHandled, or when none acts.
                for (int size = arrayList.size() - 1; size >= 0; size--) {
                    Fragment fragment = (Fragment) arrayList.get(size);
                    if (fragment != null && fragment.R() && (fragment instanceof ContentFragment)) {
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

    public void replaceFragment(ContentFragment contentFragment) {
        // The cast requires the manager to be an h_2. A null manager fails at requireNonNull
        // before the transaction is built.
        h_2 fragmentManager = (h_2) getFragmentManager();
        Objects.requireNonNull(fragmentManager);
        b_2 transaction = new b_2(fragmentManager);
        transaction.c(new b_2.a_2(3, contentFragment));
        transaction.g();
    }

    public g_2 getFragmentManager() {
        // Requires a non-null host.
        return this.host.p();
    }
}
