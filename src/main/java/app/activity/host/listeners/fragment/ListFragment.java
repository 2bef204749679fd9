package app.activity.host.listeners.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.util.AppUtils;
import com.pelmezo.cleanmst.R;

/** The home screen's third tab: a list of the app's other tools, each an activity class or a transit name. */
public class ListFragment extends android.support.v4.app.ListFragment {
    public static final int[] TITLES = {R.string.boost_main_act_title, R.string.app_manager,
            R.string.duplicate_photos_main_act_title, R.string.storage_main_act_title, R.string.menu_setting,
            R.string.menu_feedback, R.string.menu_about};
    public static final String[] ACTIVITIES = {
            "com.pelmezo.cleanmst.functions.boost.activity.BoostMainActivity",
            "com.pelmezo.cleanmst.functions.appmanager.activity.AppManagerActivity",
            "com.pelmezo.cleanmst.functions.filecategory.duplicate.DuplicatePhotoActivity",
            "FileCategoryActivity",
            "com.pelmezo.cleanmst.functions.menu.activity.SettingActivity",
            "com.pelmezo.cleanmst.functions.menu.activity.FeedbackActivity",
            "com.pelmezo.cleanmst.functions.menu.activity.AboutActivity"};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        if (ACTIVITIES[position].indexOf('.') < 0) {
            AppUtils.startTransitIntent(getActivity(), AppUtils.buildTransitBundle(getActivity(), ACTIVITIES[position], 1));
        } else {
            startActivity(new Intent().setClassName(getActivity(), ACTIVITIES[position]));
        }
    }
}
