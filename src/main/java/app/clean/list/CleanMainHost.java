/*
 * Hosts the clean screen for a CleanMainActivity. The constructor creates a CleanMainFragment and
 * installs it with null arguments through AppUtils.setupFragmentActivity. The navigateTo override
 * is empty, so calling it has no effect.
 */
package app.clean.list;

import android.os.Bundle;

import app.util.AppUtils;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import com.pelmezo.cleanmst.functions.clean.activity.CleanMainActivity;

public class CleanMainHost extends FragmentNavigator {
   public CleanMainHost(CleanMainActivity a) {
      super(a);
      ContentFragment contents = new CleanMainFragment();
      AppUtils.setupFragmentActivity(this, a, contents, null);
   }

   @Override
   public void navigateTo(ContentFragment newContent, Class<? extends ContentFragment> currentType, Bundle args) {
   }
}
