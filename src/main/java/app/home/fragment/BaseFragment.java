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


    public int layoutId;

    /**
     * The Root view.
     */
    public View rootView;

    @Override
    public void V(Context context) {
        super.V(context);
    }

    @Override
    public void W(Fragment fragment) {
    }

    @Override
    public void X(Bundle savedInstanceState) {
        super.X(savedInstanceState);
        // layoutId must be set here before Y inflates it.
        layoutId = getLayoutId();
    }


    @Override
    public View Y(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated once and reused on later calls. A null parent means the layout
        // root's own layout params are not applied.
        if (rootView == null) {
            rootView = inflater.inflate(layoutId, null);
        }
        return rootView;
    }


    @Override
    public void Z() {
        super.Z();
    }

    @Override
    public void c0(boolean hidden) {
    }


    @Override
    public void S(Bundle outState) {
        I = true;
    }


    @Override
    public void b0() {
        I = true;
    }

    @Override
    public void f0() {
        I = true;
    }

    @Override
    public void i0() {
        I = true;
    }

    @Override
    public void j0() {
        I = true;
    }


    @Override
    public void k0(View view, Bundle savedInstanceState) {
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
        return (K == null) ? null : K.findViewById(resId);
    }


}
