package app.manager.preinstall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ads.events.load.ScanStub;
import app.cache.scan.event.EntryAddedEvent;
import app.cache.scan.event.EntryRemovedEvent;
import app.clean.main.appmanage.AppActionCallback;
import app.clean.main.appmanage.AppUtils;
import app.manager.list.AppListAdapter;
import app.manager.preinstall.model.PreinstallApp;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import com.pelmezo.cleanmst.CleanApplication;

/**
 * The user's installed apps with their size and battery share. A tap on a row uninstalls the app,
 * a tap on its tick selects it.
 */
public class AppListFragment extends ContentFragment implements AppActionCallback, AdapterView.OnItemClickListener {
    public ListView listView;
    public AppListAdapter adapter;
    public PreinstallLoader loader;

    public AppListFragment(FragmentNavigator fn) {
        super(fn);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        loader = new PreinstallLoader(this);
        adapter = new AppListAdapter(this, getActivity(), loader.preinstallApps);
        adapter.displayMode = 3;
        adapter.showSize = true;
        adapter.showCheckbox = true;
        adapter.checkListener = this;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        CleanApplication.eventBus.register(this);
        loader.load();
        return listView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CleanApplication.eventBus.unregister(this);
    }

    public void onEventMainThread(ScanStub event) {
        loader.load();
    }

    /** An app the system installed or removed comes into the list or leaves it. */
    public void onEventMainThread(EntryAddedEvent event) {
        loader.load();
    }

    public void onEventMainThread(EntryRemovedEvent event) {
        loader.load();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (loader != null) {
            loader.load();
        }
    }

    public void onItemCheck(int mode, int position, PreinstallApp item) {
        item.selected = !item.selected;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppUtils.startUninstall(this, loader.preinstallApps.get(position).appItem.packageName, 1);
    }
}
