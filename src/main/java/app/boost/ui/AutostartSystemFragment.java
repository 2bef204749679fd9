/*
 * Lists the apps returned by AutoStartUtil.getAutoStartApps with its flag set to true, sorted by
 * AppNameComparator, in a ListView under a description header and a title bar. onCreateView
 * queries and builds the list each time the view is created. Pressing back calls
 * finishActivityIfEmpty. The fragment registers with the application event bus in onCreate and
 * leaves it in onDetach, so its two onEventMainThread methods can receive EntryAddedEvent and
 * EntryRemovedEvent while it is attached.
 */
package app.boost.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.cache.scan.event.EntryAddedEvent;
import app.cache.scan.event.EntryRemovedEvent;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.startup.util.AutoStartUtil;
import app.autostart.AppNameComparator;
import app.autostart.AutostartAppAdapter;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

import java.util.ArrayList;
import java.util.Collections;

public class AutostartSystemFragment extends ContentFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
		CommonTitle.OnBackListener {

	public View rootView;
	public CommonTitle titleBar;
	public ListView listView;
	public AutostartAppAdapter adapter;
	public final AppNameComparator nameComparator = new AppNameComparator();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CleanApplication.eventBus.register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_autostart_system_layout, container, false);
		titleBar = (CommonTitle) rootView.findViewById(R.id.title);
		listView = (ListView) rootView.findViewById(R.id.listView);
		// Inflated against listView without attaching, so it gets the list's layout params;
		// addHeaderView below is what adds it.
		View header = inflater.inflate(R.layout.autostart_system_description, listView, false);

		titleBar.setBackgroundColor(getResources().getColor(R.color.menu_setting_title));
		titleBar.setTitleName(R.string.autostart_preinstll_system);
		titleBar.setOnBackListener(this);

		ArrayList systems = AutoStartUtil.getAutoStartApps(getActivity(), true);
		// Sorting is skipped for an empty list; the adapter is still built, so the header shows
		// with no rows.
		if (systems.size() > 0) {
			Collections.sort(systems, nameComparator);
		}

		adapter = new AutostartAppAdapter(getActivity(), systems);
		// Called before setAdapter because ListView on older platform releases rejects headers
		// added after an adapter is set. With the header present, list position 0 is the header
		// and position 1 is adapter item 0.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
        return rootView;
    }

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the eventBus registration in onCreate.
		CleanApplication.eventBus.unregister(this);
	}

	/**
	 * Instantiates a new autostart system fragment.
	 *
	 * @param navigator the navigator
	 */
	public AutostartSystemFragment(FragmentNavigator navigator) {
		super(navigator);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


	public void onEventMainThread(EntryAddedEvent event) {
	}


	public void onEventMainThread(EntryRemovedEvent event) {
	}

	@Override
	public void onBackClicked() {
		finishActivityIfEmpty();
	}
}
