/*
 * Hosts the CPU cooler screen. The constructor sets the activity layout and adds one
 * CpuCoolerFragment to its container. replaceFragment turns any request to show a
 * CpuCoolerFragment into closing the activity with no transition animation. Other fragments pass
 * to the base navigator unchanged, and navigateTo does nothing.
 */
package app.cpu.cooling.ui;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;

import android.os.Bundle;

import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.functions.cpu.activity.CpuActivity;

public class CpuActivityController extends FragmentNavigator {

    public final CpuCoolerFragment cpuFragment;

    public CpuActivityController(CpuActivity activity) {
        super(activity);
        activity.setContentView(R.layout.activity_cpu_main);
        cpuFragment = new CpuCoolerFragment();
        FragmentManager ac = super.getFragmentManager();
        FragmentTransaction transactionHelper = ac.beginTransaction();
        transactionHelper.add(R.id.activity_cpu_main_fragment_container, cpuFragment, CpuCoolerFragment.class.getName());
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, in which case the add is not kept on restore.
        transactionHelper.commitAllowingStateLoss();
    }

    @Override
    public void navigateTo(ContentFragment fragment, Class<? extends ContentFragment> classNeeded,
                           Bundle params) {
    }

    /**
     * Intercept the action of displaying CpuCoolerFragment and finish current Activity.
     */
    @Override
    public void replaceFragment(ContentFragment fragment) {
        // The check is on the exact class, so a subclass of CpuCoolerFragment takes the plain
        // replace branch.
        if (CpuCoolerFragment.class.equals(fragment.getClass())) {
            CpuCoolerFragment longLiveFragment = cpuFragment;
            super.replaceFragment(longLiveFragment);
            host.finish();
            host.overridePendingTransition(0,0);
        } else {
            super.replaceFragment(fragment);
        }
    }

}
