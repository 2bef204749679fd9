/*
 * Base fragment that adopts its host activity's navigator, routes back presses down through nested
 * child ContentFragments, and can finish the host when its back stack is empty. A fresh instance
 * holds a DefaultFragmentNavigator until onAttach or onInflate swaps in the host's controller, if
 * that controller is non-null. The back logic works with FragmentNavigator.handleBackPress: the
 * navigator walks the activity's fragments, and each visible ContentFragment recurses into its
 * children before popping its own child back stack.
 */
package app.ui.fragment;

import android.support.v4.app.FragmentManager;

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

public class ContentFragment extends Fragment implements StyleProvider {

    /**
     * Set by dispatchBackPress when a visible child reported backHandled; it tells callers to stop
     * walking siblings and return false.
     */
    public boolean backHandled;
    public FragmentNavigator navigator;

    public ContentFragment() {
        this.navigator = new DefaultFragmentNavigator();
    }

    public final View findViewInRoot(int i) {
        // Returns null instead of throwing while the view is unset.
        if (getView() == null) {
            return null;
        }
        return getView().findViewById(i);
    }

    @Override
    public void applyFont(View view, int i) {
        StyleHelper.FontHolder.applyFont(view, i);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The repeated navigator.getClass() calls have no effect except throwing
        // NullPointerException if navigator is null.
        this.navigator.getClass();
    }

    @Override
    public Typeface loadTypeface(Context context, int i, int i2) {
        return StyleHelper.FontHolder.loadTypeface(context, i, i2);
    }

    public void handleNewIntent(Intent intent) {
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.navigator.getClass();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a FragmentHostActivity; any other activity throws
        // ClassCastException here.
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
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.navigator.getClass();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.navigator.getClass();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.navigator.getClass();
    }

    @Override
    public void onHiddenChanged(boolean z) {
        this.navigator.getClass();
    }

    public boolean hasBackStackEntries() {
        FragmentManager manager = getChildFragmentManager();
        // Despite the name, this pops the child back stack when it can. It returns true only when
        // an entry was actually popped, and only while this fragment is resumed and visible.
        if (manager == null || !isResumed() || !isVisible()) {
            return false;
        }
        // An empty back stack counts as nothing to pop, so this returns false before popBackStackImmediate() is
        // consulted.
        if (manager.getBackStackEntryCount() <= 0) {
            return false;
        }
        return manager.popBackStackImmediate();
    }

    public boolean dispatchBackPress() {
        int size;
        this.backHandled = false;
        FragmentManager manager = getChildFragmentManager();
        if (!(manager == null || manager.getFragments() == null)) {
            // Copies the list so the recursive calls below can change the manager's fragments
            // without disturbing this walk.
            List arrayList = new ArrayList(manager.getFragments());
            if (arrayList.size() > 0) {
                size = arrayList.size() - 1;
                // Example: with children [A, B], both visible, B is asked first. If B neither
                // consumes the press nor sets backHandled, A is asked, and then this fragment pops
                // its own child back stack.
                while (size >= 0) {
                    Fragment fragment = (Fragment) arrayList.get(size);
                    if (fragment != null && fragment.isVisible() && (fragment instanceof ContentFragment)) {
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
        return hasBackStackEntries();
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attributeSet, Bundle bundle) {
        super.onInflate(activity, attributeSet, bundle);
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
    public void onPause() {
        super.onPause();
        this.navigator.getClass();
    }

    public void finishActivityIfEmpty() {
        // Pops the activity's back stack and finishes the host only if nothing was popped. With
        // the default navigator, host is null, so getFragmentManager() returns null and this line
        // throws.
        if (isAdded() && isResumed() && !this.navigator.getFragmentManager().popBackStackImmediate()) {
            this.navigator.host.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.navigator.getClass();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.navigator.getClass();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.navigator.getClass();
    }

    public ContentFragment(FragmentNavigator fragmentNavigator) {
        this.navigator = fragmentNavigator;
    }
}
