/*
 * A hostless navigator whose navigateTo does nothing, used by ContentFragment until a host
 * controller replaces it.
 */
package app.ui.fragment;

import android.os.Bundle;

public class DefaultFragmentNavigator extends FragmentNavigator {


    @Override
    public void navigateTo(ContentFragment contentFragment, Class<? extends ContentFragment> cls, Bundle bundle) {

    }

    public DefaultFragmentNavigator() {
        super(null);
    }
}
