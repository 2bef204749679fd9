/*
 * Lists the cached app entries that can still be added to the ignore list. onCreateView builds the
 * title bar and a ListView backed by a CandidateAppsAdapter. onResume refills the adapter each
 * time the fragment comes back, dropping core processes and packages already ignored, then sorts
 * the rest by app name. The fragment registers on the event bus in onCreate and unregisters in
 * onDestroy, and the title bar's back action delegates to finishActivityIfEmpty.
 */
package app.boost.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

import java.util.Collections;

import app.analytics2.ProcessWhitelist;
import app.cache.model.AppCacheEntry;
import app.cache.scan.AppCacheManager;
import app.cache.scan.event.EntryAddedEvent;
import app.cache.scan.event.EntryRemovedEvent;
import app.ignorelist.CandidateAppsAdapter;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

/**
 * The fragment has only a constructor taking a navigator, so the lint check for a no-argument
 * fragment constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class IgnoreListFragment extends ContentFragment implements View.OnClickListener, CommonTitle.OnBackListener, AdapterView.OnItemClickListener
{
  public ListView listView;
  public CandidateAppsAdapter adapter;
  public ImageView extraButton;
  public CommonTitle titleBar;
  public Context context;
  public View rootView;

  public IgnoreListFragment(FragmentNavigator navigator)
  {
    super(navigator);
  }

  @Override
  public void onAttach(Activity context)
  {
    super.onAttach(context);
    // onCreateView uses this context for the adapter and the icon tint, so attach must run before
    // the view is created.
    this.context = context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Registration here pairs with the unregister in onDestroy, so events reach the fragment for
    // its whole lifetime, not only while visible.
    CleanApplication.eventBus.register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = inflater.inflate(R.layout.fragment_addto_ignorelist_layout, container, false);
    titleBar = (CommonTitle) rootView.findViewById(R.id.title);

    listView = (ListView) rootView.findViewById(R.id.listView);
    adapter = new CandidateAppsAdapter(context);
    listView.setAdapter(adapter);

    extraButton = (ImageView) rootView.findViewById(R.id.common_title_main_extra_btn);
    // The extra title button is tinted with the main text color.
    extraButton.setColorFilter(context.getColor(R.color.text_main_color));

    titleBar.hidePanel();
    titleBar.setTitleName(R.string.add_to_ignore_list_act_title);

    titleBar.setOnBackListener(this);
    extraButton.setOnClickListener(this);

    return rootView;
  }


  @Override
  public void onDestroy()
  {
    super.onDestroy();
    CleanApplication.eventBus.unregister(this);
  }

  @Override
  public void onClick(View v)
  {
  }

  public void onEventMainThread(EntryAddedEvent entryAddedEvent)
  {
  }

  public void onEventMainThread(EntryRemovedEvent entryRemovedEvent)
  {
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Refill the list with apps that are neither whitelisted, protected nor already ignored
    adapter.apps.clear();
    for (AppCacheEntry entry : AppCacheManager.instance.getAllEntries())
    {
      String packageName = entry.packageName;
      // An entry is kept only when both whitelist checks fail, the second also using its flags,
      // and the package is not yet ignored.
      if (!ProcessWhitelist.isCoreProcess(packageName) && !ProcessWhitelist.matchesCoreProcess(packageName, entry.flags) && !adapter.ignoreListManager.isIgnored(packageName))
      {
        adapter.apps.add(entry);
      }
    }
    // Sorting runs after filling and before the notify, so the list never shows an unsorted order.
    Collections.sort(adapter.apps, adapter.appNameComparator);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
  {
  }

  @Override
  public void onBackClicked()
  {
    finishActivityIfEmpty();
  }
}
