/*
 * Lists backup apk files from the default backup directory and lets the user install or delete
 * them. onCreateView starts an ApkFileLoader on a background executor and binds the shared
 * backupItems list to an AppItemAdapter. Checkbox changes keep selectedPaths in step with each
 * item's checked flag, and that set drives both the delete button's enabled state and the delete
 * action. Package added and removed events arrive through the application event bus, registered in
 * onCreate and unregistered in onDestroy, and flip the installed flag of every item with a
 * matching package name.
 */
package app.manager.preinstall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ads.events.load.HandlerStub;
import app.manager.preinstall.model.BackupItem;
import app.cache.FileUtils;
import app.cache.scan.event.EntryAddedEvent;
import app.cache.scan.event.EntryRemovedEvent;
import app.cache.scan.event.EntryReplacedEvent;
import app.clean.main.appmanage.ApkFileLoader;
import app.clean.main.core.task.BackgroundTask;
import app.manager.list.AppItemAdapter;
import app.manager.ui.animation.ButtonAnimation;
import app.manager.util.InstallDialog;
import app.stats.Analytics;
import app.storage.StoragePaths;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.ui.view.ProgressWheel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// Backup manager screen listing, installing and deleting backup apk entries.
@SuppressLint("ValidFragment")
public class AppBackupFragment extends ContentFragment implements
        ApkFileLoader.ApkListHolder, AdapterView.OnItemClickListener, CommonTitle.OnBackListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, InstallDialog.Callback,
        AppItemAdapter.SelectionListener {

    /**
     * Assigned in onAttach from the activity; onCreateView builds the loader and adapter with it, so onAttach must run
     * first.
     */
    public Context context;
    /**
     * Assigned to the delete button and started by updateListVisibility when it is called with
     * animate true.
     */
    public ButtonAnimation buttonAnimation = new ButtonAnimation();
    public ButtonAnimation listAnimation = new ButtonAnimation();

    // Flat list of discovered backups shown in the ListView.
    public List<BackupItem> backupItems = new ArrayList<BackupItem>();
    public ListView listView;
    public TextView emptyText;
    public ProgressWheel progressWheel;
    /**
     * Wraps the same backupItems list, so any change to that list must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    public AppItemAdapter adapter;
    // Paths of backup files currently selected by the user.
    public Set<String> selectedPaths = new HashSet<String>();

    public View rootView;
    public CommonTitle titleBar;
    public CommonRoundButton deleteButton;
    public ImageView buttonIcon;

    /**
     * The navigator is handed to ContentFragment.
     */
    public AppBackupFragment(FragmentNavigator fn) {
        super(fn);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for later use by onCreateView, which builds the loader and adapter, and by
        // onItemClick, which builds the install dialog.
        this.context = activity;
        LayoutInflater.from(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus eb = CleanApplication.eventBus;
        // Registration here is paired with unregister in onDestroy; EventBus delivers the
        // onEventMainThread handlers below on the main thread.
        eb.register(this);
        eb.post(new HandlerStub());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.apkmanager_fragment_layout, null);

        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        titleBar.setBackgroundColor(getResources().getColor(
                R.color.common_title_background));
        titleBar.setTitleName(R.string.common_back_up);
        titleBar.setOnBackListener(this);

        deleteButton = (CommonRoundButton)rootView.findViewById(R.id.delete);
        buttonIcon =  (ImageView)rootView.findViewById(R.id.common_round_button_icon);

        emptyText = (TextView)rootView.findViewById(R.id.no_backup_found);
        emptyText.setText(R.string.app_manager_no_backup_found);

        // Show the list once the progress wheel reaches full progress.
        progressWheel = (ProgressWheel)rootView.findViewById(R.id.progress_wheel);
        progressWheel.setCallback(new ProgressWheel.ProgressCallback() {
            @Override
            public void onProgress(float progress) {
                // Only a progress of exactly 1.0f reveals the list, and it does so with the delete
                // button animation.
                if (progress == 1.0f)
                {
                    updateListVisibility(true);
                }
            }
        });

        listView = (ListView)rootView.findViewById(R.id.listView);

        // Scans StoragePaths.defaultBackupDirectory on BackgroundTask.executor, off the main
        // thread, with this fragment set as its listener.
        ApkFileLoader loader = new ApkFileLoader(context);
        loader.executeOnExecutor(BackgroundTask.executor, new String[] { StoragePaths.defaultBackupDirectory });
        loader.listener = this;

        // Item clicks and selection changes from this adapter come back to this fragment as
        // listener.
        adapter = new AppItemAdapter(context, backupItems);
        adapter.listener = this;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return rootView;
    }

    // Unregister from the event bus.
    @Override
    public void onDestroy() {
        super.onDestroy();
        CleanApplication.eventBus.unregister(this);
    }

    // Recompute pending backup deletions each time checkbox state changes.
    @Override
    public void onCheckedChanged(CompoundButton v, boolean check) {
        // The adapter must tag each checkbox with its BackupItem under R.id.checkbox_tag_path;
        // without that tag the item.path read below fails.
        BackupItem item = (BackupItem) v
                .getTag(R.id.checkbox_tag_path);
        String path = item.path;
        item.checked = check;
        // Because selectedPaths is a set, checking the same path twice still leaves one entry.
        if (check) {
            selectedPaths.add(path);
        } else {
            selectedPaths.remove(path);
        }
        updateDeleteButtonState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete) {
            // Delete selected backup files and update UI state.
            for (String path : selectedPaths) {
                FileUtils.deleteFile(path);
            }

            // Removing through the iterator lets entries be dropped while the list is being walked
            // without a ConcurrentModificationException.
            Iterator<BackupItem> iter = backupItems.iterator();
            while (iter.hasNext()) {
                BackupItem item = iter.next();
                if (selectedPaths.contains(item.path)) {
                    iter.remove();
                }
            }

            new ArrayList<String>().addAll(selectedPaths);
            Analytics analytics = Analytics.instance;

            // Clearing the set before updateDeleteButtonState disables the button. For example,
            // with 3 items and 2 selected, 1 item stays, and if 0 stay,
            // updateListVisibility(false) shows the empty text with no animation.
            selectedPaths.clear();
            adapter.notifyDataSetChanged();
            updateListVisibility(false);
            updateDeleteButtonState();
        }
    }

    // Updates installed state when an application package is added.
    public void onEventMainThread(EntryAddedEvent event) {
        // Every backup of the same package, for example two versions, is marked installed; items
        // with a null packageName are skipped.
        String packageName = event.entry.packageName;
        Iterator<BackupItem> iter = backupItems.iterator();
        while (iter.hasNext()) {
            BackupItem item = iter.next();
            if(item.packageName != null
                    && item.packageName.equals(packageName)) {
                item.installed = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

    // Opens install details when a backup item is tapped.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The click position is used directly as an index into backupItems.
        BackupItem item = backupItems.get(position);

        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        // The screen metrics supply the dialog width, so the dialog spans the full display width
        // in pixels.
        wm.getDefaultDisplay().getMetrics(dm);
        InstallDialog dialog = new InstallDialog(context, item);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dm.widthPixels;
        dialog.getWindow().setAttributes(lp);
        dialog.callback = this;
        dialog.show();
    }

    /**
     * Replaced entries leave every installed flag unchanged.
     */
    public void onEventMainThread(EntryReplacedEvent event) {
    }

    // Marks a backup item as uninstalled when the matching app is removed.
    public void onEventMainThread(EntryRemovedEvent event) {
        String packageName = event.packageName;
        Iterator<BackupItem> iter = backupItems.iterator();
        while (iter.hasNext()) {
            BackupItem item = iter.next();
            if(item.packageName != null
                    && item.packageName.equals(packageName)) {
                item.installed = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    // Switches between visible list and delete button based on available backups.
    public final void updateListVisibility(boolean animate) {
    	// A non-empty list shows the list and the delete button; an empty one shows only the empty
    	// text.
    	if (backupItems.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            if (animate) {
                deleteButton.setAnimation(buttonAnimation);
                buttonAnimation.start();
            }
		} else {
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
		}
    }

    // Enables delete button only when at least one backup path is checked.
    public final void updateDeleteButtonState() {
        // For example, one checked path enables the button and zero paths disable it.
        deleteButton.setEnabled(!selectedPaths.isEmpty());
    }

    @Override
    public void onBackClicked() {
        // The back action goes through finishActivityIfEmpty.
        finishActivityIfEmpty();
    }
}
