/*
 * Base for fragments that inflate the layout given by getLayoutId and then call initViews.
 * onCreate stores the layout id, onCreateView inflates it once and keeps rootView, and
 * onViewCreated runs initViews. Subclasses look up views through findView. Most of the other
 * lifecycle overrides only call super.
 */
package app.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The type Base fragment.
 */
public abstract class BaseFragment extends Fragment {


    /**
     * Stays zero until onCreate assigns it.
     */
    public int layoutId;

    /**
     * The Root view.
     */
    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutId must be set here before onCreateView inflates it.
        layoutId = getLayoutId();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is kept across onCreateView calls, so a recreated view reuses the same tree.
        // Inflating with a null root means the XML root's layout params are not applied against a
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(layoutId, null);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }


    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This runs on every onViewCreated, including when rootView is reused, so a subclass's
        // initViews can run more than once on the same views.
        initViews();
    }

    /**
     * Gets layout id.
     */
    public abstract int getLayoutId();

    /**
     * Initialize view.
     */
    public abstract void initViews();

    /**
     * Find view t.
     *
     * @param <T>  the type parameter
     * @param resId the res id
     * @return the t
     */
    public <T extends View> T findView(int resId) {
        // The generic return lets callers assign without a cast. getView is null before
        // onCreateView returns and after the view is destroyed, so the result can be null.
        return (getView() == null) ? null : getView().findViewById(resId);
    }


}
