/*
 * Shows the apps the ignore-list manager marks as ignored and rebuilds the list on every resume.
 * The list comes from every AppCacheManager entry, leaving out core processes and sorting the rest
 * with AppOrderComparator into IgnoredAppsAdapter. A list header holds the tip view that the
 * adapter uses as its empty tip. The title's extra button opens AddToIgnoreListActivity; coming
 * back resumes this fragment, which reloads the list. The fragment registers on the event bus in
 * onCreate and unregisters in onPause.
 */
package app.boost.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics2.ProcessWhitelist;
import app.cache.model.AppCacheEntry;
import app.cache.scan.AppCacheManager;
import app.cache.scan.event.EntryAddedEvent;
import app.cache.scan.event.EntryRemovedEvent;
import app.ignorelist.AppOrderComparator;
import app.ignorelist.IgnoreListManager;
import app.ignorelist.IgnoredAppsAdapter;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.functions.boost.activity.AddToIgnoreListActivity;

import java.util.ArrayList;
import java.util.Collections;

public class IgnoreListFragment2
        extends ContentFragment
        implements AdapterView.OnItemClickListener,
        View.OnClickListener,
        CommonTitle.OnBackListener,
        CommonTitle.OnExtraListener {

    public CommonTitle titleBar;

    public IgnoredAppsAdapter adapter;

    public View rootView;

    public ListView listView;
    public TextView tipView;

    public Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept as the context for the adapter and for the intent in onExtraClick.
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CleanApplication.eventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ignorelist_layout, container, false);

        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new IgnoredAppsAdapter(context);

        // The header is inflated with the ListView as parent for its layout parameters but not
        // attached; it is added before setAdapter, which older platform versions require.
        View root = inflater.inflate(R.layout.common_listview_tip_header, listView, false);
        tipView = (TextView) root.findViewById(R.id.common_listview_tip);
        listView.addHeaderView(root);
        adapter.emptyTip = tipView;
        listView.setAdapter(adapter);

        titleBar.hidePanel();
        titleBar.setTitleName(R.string.memery_boost_setting_setting);
        titleBar.setExtraBtn(R.drawable.ignore_list_add);
        titleBar.setOnExtraListener(this);
        titleBar.setOnBackListener(this);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        CleanApplication.eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps repeated resumes from duplicating entries.
        adapter.apps.clear();
        IgnoreListManager manager = adapter.ignoreListManager;
        // 只保留在忽略列表中的应用
        ArrayList<AppCacheEntry> ignoredApps = new ArrayList<>();
        for (AppCacheEntry entry : AppCacheManager.instance.getAllEntries()) {
            String packageName = entry.packageName;
            // An entry is kept only if it is neither a core process by name nor by its flags, and
            // the manager reports it as ignored.
            if (!ProcessWhitelist.isCoreProcess(packageName)
                    && !ProcessWhitelist.matchesCoreProcess(packageName, entry.flags)
                    && manager.isIgnored(packageName)) {
                ignoredApps.add(entry);
            }
        }
        // Sorting uses the same manager that did the filtering, so the order reflects the current
        // ignore state.
        Collections.sort(ignoredApps, new AppOrderComparator(manager));
        adapter.apps.addAll(ignoredApps);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public IgnoreListFragment2(FragmentNavigator navigator) {
        super(navigator);
    }

    @Override
    public void onExtraClick() {
        // Opens the screen for adding apps; on return, onResume reloads the list.
        Intent intent = new Intent(context, AddToIgnoreListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackClicked() {
        finishActivityIfEmpty();
    }

    public void onEventMainThread(EntryRemovedEvent event) {
    }

    public void onEventMainThread(EntryAddedEvent event) {
    }

}
