package app.ui.fragment;

import a.b.h.a.g_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import app.ui.base.FragmentHostActivity;
import app.ui.style.StyleHelper;
import app.ui.style.StyleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that forwards lifecycle hooks to a FragmentNavigator and offers back presses to its
 * visible child ContentFragments before its own back stack.
 */
public class ContentFragment extends Fragment implements StyleProvider {

    public boolean backHandled;
    public FragmentNavigator navigator;

    public ContentFragment() {
        // The default navigator has a null host. It is kept only when the attaching activity's
        // controller is null.
        this.navigator = new DefaultFragmentNavigator();
    }

    public final View findViewInRoot(int i) {
        // Returns null instead of throwing while K is unset.
        if (K == null) {
            return null;
        }
        return K.findViewById(i);
    }

    @Override
    public void applyFont(View view, int i) {
        StyleHelper.FontHolder.applyFont(view, i);
    }

    @Override
    public void k0(View view, Bundle bundle) {
        this.navigator.getClass();
    }

    @Override
    public Typeface loadTypeface(Context context, int i, int i2) {
        return StyleHelper.FontHolder.loadTypeface(context, i, i2);
    }

    public void handleNewIntent(Intent intent) {
    }

    @Override
    public void S(Bundle bundle) {
        this.I = true;
        this.navigator.getClass();
    }

    @Override
    public void U(Activity activity) {
        this.I = true;
        // The cast requires the host to be a FragmentHostActivity; any other activity throws
        // ClassCastException here.
        FragmentNavigator fragmentNavigator = ((FragmentHostActivity) activity).controller;
        // A null controller keeps the current navigator. Otherwise the host's controller replaces
        // it.
        if (fragmentNavigator == null) {
            fragmentNavigator = this.navigator;
        }
        if (fragmentNavigator != this.navigator) {
            this.navigator = fragmentNavigator;
        }
        this.navigator.getClass();
    }

    @Override
    public void X(Bundle bundle) {
        super.X(bundle);
        this.navigator.getClass();
    }

    @Override
    public void Z() {
        super.Z();
        this.navigator.getClass();
    }

    @Override
    public void b0() {
        this.I = true;
        this.navigator.getClass();
    }

    @Override
    public void c0(boolean z) {
        this.navigator.getClass();
    }

    public boolean hasBackStackEntries() {
        g_2 manager = v();
        if (manager == null || this.c < 4 || !R()) {
            return false;
        }
        // An empty back stack counts as nothing to pop, so this returns false before e() is
        // consulted.
        if (manager.b() <= 0) {
            return false;
        }
        return manager.e();
    }

    public boolean dispatchBackPress() {
        int size;
        // Reset first so that a flag from an earlier press does not carry into this one.
        this.backHandled = false;
        g_2 manager = v();
        if (!(manager == null || manager.d() == null)) {
            // Copied so the walk is not affected by children changing the manager's list while
            // handling back.
            List arrayList = new ArrayList(manager.d());
            if (arrayList.size() > 0) {
                size = arrayList.size() - 1;
                // Walks from the last child to the first. A child that consumes the press ends the
                // walk with true. A child that only set backHandled ends it with false and passes
                // the flag up.
                while (size >= 0) {
                    Fragment fragment = (Fragment) arrayList.get(size);
                    if (fragment != null && fragment.R() && (fragment instanceof ContentFragment)) {
                        ContentFragment contentFragment = (ContentFragment) fragment;
                        if (contentFragment.dispatchBackPress()) {
                            return true;
                        }
                        if (contentFragment.backHandled) {
                            this.backHandled = true;
                            return false;
                        }
                    }
                    size--;
                }
            }
        }
        this.navigator.getClass();
        // When no child acted, the result depends only on this fragment's own back stack.
        return hasBackStackEntries();
    }

    @Override
    public void d0(Activity activity, AttributeSet attributeSet, Bundle bundle) {
        this.I = true;
        FragmentNavigator fragmentNavigator = ((FragmentHostActivity) activity).controller;
        if (fragmentNavigator == null) {
            fragmentNavigator = this.navigator;
        }
        if (fragmentNavigator != this.navigator) {
            this.navigator = fragmentNavigator;
        }
        this.navigator.getClass();
    }

    @Override
    public void f0() {
        this.I = true;
        this.navigator.getClass();
    }

    public void finishActivityIfEmpty() {
        // Finishes the navigator's host, which need not be the activity this fragment is attached
        // to.
        if (O() && this.c >= 4 && !this.navigator.getFragmentManager().e()) {
            this.navigator.host.finish();
        }
    }

    @Override
    public void h0() {
        this.I = true;
        this.navigator.getClass();
    }

    @Override
    public void i0() {
        this.I = true;
        this.navigator.getClass();
    }

    @Override
    public void j0() {
        this.I = true;
        this.navigator.getClass();
    }

    /**
     * The given navigator is used until attach, when a host with a non-null controller replaces
     * it.
     */
    public ContentFragment(FragmentNavigator fragmentNavigator) {
        this.navigator = fragmentNavigator;
    }
}
