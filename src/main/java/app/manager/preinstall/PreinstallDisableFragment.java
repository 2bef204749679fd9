/*
 * Shows the preinstalled apps that are currently disabled, as loaded from DataStore, and sends the
 * user to the system app details screen to re-enable one. That can happen from a row's button or
 * from the confirm button of an info dialog opened by tapping the row. onCreate loads the list and
 * registers for LabelHolder events, and onCreateView builds the list view with an inner adapter
 * that reads disabledApps directly. When an event names a package that PackageManager now reports
 * as enabled, that entry is removed, a toast is shown and the adapter is refreshed. Once nothing
 * is left, the empty layout replaces the list.
 */
package app.manager.preinstall;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.events.load.LabelHolder;
import app.cache.model.AppCacheEntry;
import app.data.DataStore;
import app.dialog.DisableAppInfoDialog;
import app.manager.preinstall.model.PreinstallApp;
import app.manager.preinstall.model.PreinstallRecommend;
import app.manager.util.ToastManager;
import app.stats.Analytics;
import app.storage2.image.ImageLoader;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

import app.clean.main.appmanage.AppUtils;

import java.util.List;

/**
 * 停用应用列表
 * 
 */
public class PreinstallDisableFragment extends ContentFragment implements AdapterView.OnItemClickListener, CommonTitle.OnBackListener {
	/**
	 * Set from the attaching activity in onAttach, so it is null until the fragment is attached.
	 */
	public Context context;

	public View rootView = null;
	//标题栏
	public CommonTitle titleBar = null;
	
	//列表
	public ListView listView = null;
	public PreinstallDisableAdapter adapter = null;
	// 无数据显示的布局
	public RelativeLayout noDataLayout = null;
	
	/**
	 * Loaded from DataStore in onCreate and shrunk in place as apps are re-enabled. The adapter and click
	 * handler index this list directly.
	 */
	public List<PreinstallApp> disabledApps = null;

	public PreinstallDisableFragment(FragmentNavigator navigator) {
	    super(navigator);
    }

	// 生命周期处理部分..............................................................
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_appmanager_preinstall_disable_list, container, false);

		titleBar = (CommonTitle) rootView.findViewById(R.id.fragment_appmanager_preinstall_disable_list_title);
		listView = (ListView) rootView.findViewById(R.id.fragment_appmanager_preinstall_disable_list_listView);

		// The adapter keeps no copy of the data and reads disabledApps on every call, so
		// notifyDataSetChanged alone is enough to show removals.
		adapter = new PreinstallDisableAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		this.noDataLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_appmanager_preinstall_disable_nodata_layout);
		titleBar.setBackgroundColor(getResources().getColor(R.color.common_title_background));
		titleBar.setTitleName(R.string.app_manager_preinstall_disbale_title);
		titleBar.setOnBackListener(this);

        return rootView;
    }
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the eventBus call in onDetach, so LabelHolder events reach this fragment only
		// between those two callbacks.
		CleanApplication.eventBus.register(this);
		this.disabledApps = (List<PreinstallApp>) DataStore.get("key_preinstall_disabled_app");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		CleanApplication.eventBus.unregister(this);
	}
	
    /**
     * Handles a package-state notification whose label is a package name. A package that
     * PackageManager cannot find counts as not enabled, so its entry stays in the list. Only the
     * first entry with a matching package is removed. For example, with entries for a and b and an
     * event saying b is enabled, b is dropped and a toast shows b's label followed by the enable
     * message.
     */
    public void onEventMainThread(LabelHolder event) {
        String pkg = event.label;
        PackageManager packageManager = this.context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
		boolean enabled = packageInfo != null && packageInfo.applicationInfo.enabled;
        if (enabled) {
        	for (int i = 0; i < this.disabledApps.size(); i++) {
    			PreinstallApp app = this.disabledApps.get(i);
    			if (app.appItem.packageName.equals(pkg)) {
    			    String show = getResources().getString(R.string.app_manager_preinstall_enable_toast);
    			    Toast.makeText(context, (app.appItem.label + " " + show), Toast.LENGTH_SHORT).show();
    			    // Removing inside the index loop is fine only because the loop breaks right
    			    // after the removal.
    			    this.disabledApps.remove(i);
    			    break;
    			}
    		}
        }
        
        // The views are null before onCreateView, so the empty layout is shown only once the view
        // exists. Nothing here ever switches back to the list.
        if (this.disabledApps.isEmpty() && this.listView != null && this.noDataLayout != null) {
        	this.listView.setVisibility(View.GONE);
        	this.noDataLayout.setVisibility(View.VISIBLE);
        }
        
        // Null when the event arrives before the view was created in onCreateView.
        if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes disabledApps directly, because the adapter's row count is that list's
		// size.
		if (this.disabledApps.get(position) != null) {
			final AppCacheEntry entry = this.disabledApps.get(position).appItem;
			PreinstallRecommend preinstallRecommend = this.disabledApps.get(position).recommendation;

			Resources resources = this.context.getResources();

			DisableAppInfoDialog dialog = new DisableAppInfoDialog(this.getActivity(), true);
			dialog.loadIcon(entry.packageName);
			dialog.titleView.setText(entry.label);
			// A non-empty reason takes priority. Otherwise level 1, 2 or 3 picks a fallback text,
			// and level 3 also greys it. Any other level leaves the dialog's content text as it
			// was.
			String reason = preinstallRecommend.reason;

			if(!TextUtils.isEmpty(reason)) {
				dialog.contentTextView.setText(reason);
			} else {
				switch(preinstallRecommend.level) {
					case 1:
						dialog.contentTextView.setText(resources.getString(R.string.disable_app_info_dialog_no_statement_for_recommend));
						break;
					case 2:
						dialog.contentTextView.setText(resources.getString(R.string.disable_app_info_dialog_no_statement));
						break;
					case 3:
						dialog.contentTextView.setText(resources.getString(R.string.disable_app_info_dialog_system_error_tip));

						int color = resources.getColor(R.color.preinstall_disable_text_color_grey);
						dialog.contentTextView.setTextColor(color);
						break;
				}
			}

			dialog.tipTextView.setVisibility(View.GONE);

			dialog.confirmView.setText(dialog.activity.getString(R.string.disable_app_info_dialog_enable_btn_text));

			int color = resources.getColor(R.color.preinstall_disable_text_color_grey);
			dialog.confirmView.setTextColor(color);

			// Confirming only opens the system details screen. The entry leaves this list later,
			// when a LabelHolder event reports the package as enabled.
			dialog.resultListener = new DisableAppInfoDialog.ResultListener() {
				@Override
				public void onResult(boolean ok) {
					if (ok) {
						String pkg = entry.packageName;
						AppUtils.openAppDetails(PreinstallDisableFragment.this.context, pkg);
						Analytics.trackEvent("pre_MR_ena");
					}
				}
			};

			dialog.showWithMeasuredHeight();
			Analytics.trackEventCount("pre_det_con", 3);
		}
	}
	
	
	/**
	 * 返回
	 */
	@Override
	public void onBackClicked() {
		finishActivityIfEmpty();
	}
	
	
	
	
	// Adapter 类定义
	public class PreinstallDisableAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The list stays null until onCreate loads it, so an empty row count is reported instead of
			// throwing.
			if (disabledApps != null) {
				return disabledApps.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (disabledApps != null) {
				return disabledApps.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled row views through the ViewHolder stored in the view's tag. Label, icon
		 * and button listener are bound again for every position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// 装载布局
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.fragment_appmanager_preinstall_disable_list_item, parent, false);
				holder = new ViewHolder(convertView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 绑定数据
			if (disabledApps != null && disabledApps.get(position) != null) {
				final AppCacheEntry entry = disabledApps.get(position).appItem;
				
				holder.appName.setText(entry.label);
				ImageLoader.getInstance().loadAppIcon(entry.packageName, holder.appIcon);

                // The listener is replaced on each bind so that a recycled row acts on its current
                // entry, not on the entry it first showed.
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) v;
                        // The box is unchecked again at once, because re-enabling happens in the
                        // system details screen and not through this check state.
                        checkBox.setChecked(false);
                        ToastManager.showToast(5);
                        String pkg = entry.packageName;
                        AppUtils.openAppDetails(context, pkg);
                    }
                });
				
			}
			return convertView;
		}



		public class ViewHolder {
			public ImageView appIcon;
			public TextView appName;
			public TextView appCaption;
			public CheckBox actionButton;

			public ViewHolder(View rootView) {

				appIcon = (ImageView) rootView.findViewById(R.id.disable_list_item_app_icon);
				appName = (TextView) rootView.findViewById(R.id.disable_list_item_app_name);
				appCaption = (TextView) rootView.findViewById(R.id.disable_list_item_app_caption);
				actionButton = (CheckBox) rootView.findViewById(R.id.disable_list_item_app_action_button);
                
				// The caption is set once per inflated row, since every row shows the same
				// statement.
				appCaption.setText(R.string.app_manager_preinstall_disbale_list_item_statement);
			}
		}
	}
}
