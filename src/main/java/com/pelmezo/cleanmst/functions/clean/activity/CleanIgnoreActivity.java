/*
 * Lists the entries the user chose to ignore during cleaning, grouped by kind in an expandable
 * list. onCreate sets up the header tip and the title, then starts LoadIgnoreListTask. That task
 * spins the wheel, reads the ignore table into ignoreGroups on a background thread, and then, back
 * on the main thread, binds the list to an adapter. ignoreGroups is filled in the background step
 * and read only afterwards, in onPostExecute.
 */
package com.pelmezo.cleanmst.functions.clean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.base.BaseActivity;
import app.clean.main.core.task.BackgroundTask;
import app.ui.floatlist.listeners.GroupStateAdapter;
import app.clean.scan.CleanManager;
import app.clean.bean.CleanResultBean;
import app.clean.bean.IgnoreBean;
import app.cache.model.CleanType;
import app.clean.list.IgnoreListAdapter;
import app.stats.Analytics;
import app.storage2.image.ImageLoader;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonEmptyView;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;
import com.pelmezo.cleanmst.ui.view.ProgressWheel;

import java.util.ArrayList;
import java.util.Iterator;

public class CleanIgnoreActivity extends BaseActivity implements CommonTitle.OnBackListener {


	public static final int defaultEnterSource=0;

	public FloatingGroupExpandableListView ignoreListView;

	public CleanManager cacheManager;

	public ArrayList<CleanResultBean> ignoreGroups = new ArrayList<CleanResultBean>();

	public ProgressWheel loadingWheel;

	public TextView tipText;

	public CommonTitle titleBar;

	/**
	 * Runs the ignore queries off the main thread; each run appends to ignoreGroups, and onCreate
	 * starts it only once.
	 */
	public class LoadIgnoreListTask extends BackgroundTask{
		@Override
		public void onPreExecute() {
			loadingWheel.startSpinning();
		}

		@Override
		public Object doInBackground(Object[] params) {
			// Types 1 and 2 both go into the app cache group; type 3 becomes residue and type 4
			// becomes ads.
			ArrayList<IgnoreBean> appCacheDatas = cacheManager.cleanConfig.database.ignoreQuery.queryByType(1);
			appCacheDatas.addAll(cacheManager.cleanConfig.database.ignoreQuery.queryByType(2));
			CleanResultBean appCacheGroup = new CleanResultBean(appCacheDatas, CleanType.APP_CACHE);
			CleanResultBean residueGroup = new CleanResultBean(cacheManager.cleanConfig.database.ignoreQuery.queryByType(3), CleanType.RESIDUE);
			CleanResultBean adGroup = new CleanResultBean(cacheManager.cleanConfig.database.ignoreQuery.queryByType(4), CleanType.AD);

			ignoreGroups.add(appCacheGroup);
			ignoreGroups.add(residueGroup);
			ignoreGroups.add(adGroup);
			// Drop groups without any entries
			for (Iterator<CleanResultBean> iterator = ignoreGroups.iterator(); iterator.hasNext();) {
				CleanResultBean  group = iterator.next();
				// For example, having no residue entries leaves [app cache, ad], so the list shows
				// two groups.
				if(group.getChildCount()==0){
					iterator.remove();
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			loadingWheel.stopSpinning();
			// The empty view shows when every group was dropped.
			CommonEmptyView emptyView = (CommonEmptyView) findViewById(R.id.clean_ignore_empty);
			emptyView.setTips(R.string.clean_ignore_empty_tips);
			ignoreListView.setEmptyView(emptyView);
			IgnoreListAdapter adapter = new IgnoreListAdapter(ignoreGroups, CleanIgnoreActivity.this);
			// The adapter is wrapped in GroupStateAdapter before it is handed to the
			// floating-group list.
			ignoreListView.setAdapter(new GroupStateAdapter(adapter));
			ignoreListView.setGroupIndicator(null);
			// Expands each group by its index in ignoreGroups, so every remaining group opens on
			// load.
			for (int i = 0; i < ignoreGroups.size(); i++) {
				ignoreListView.expandGroup(i);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clean_ignore);

		// Image loading is registered for this activity here and unregistered in onDestroy.
		ImageLoader.init(this);
		ImageLoader.getInstance().register(this);

		cacheManager = CleanManager.getInstance(this);

		Intent intent = getIntent();
		if (intent != null) {
			final int source = intent.getIntExtra("extra_for_enter_statistics", -1);

			// -1 marks a missing extra, so only a real source is reported as "clean_jf_enter".
			if (source != -1 ) {
				Analytics.reportValue("clean_jf_enter", source);
			}
		}
		loadingWheel = (ProgressWheel) findViewById(R.id.clean_ignore_loading);
		ignoreListView = (FloatingGroupExpandableListView) findViewById(R.id.clean_ignore_listview);
		View tipHeaderView = LayoutInflater.from(this).inflate(R.layout.common_listview_tip_header,
				ignoreListView, false);
		tipText = (TextView) tipHeaderView.findViewById(R.id.common_listview_tip);
		tipText.setText(R.string.clean_ignore_list_tips);
		ignoreListView.addHeaderView(tipHeaderView);

		titleBar = (CommonTitle) findViewById(R.id.clean_ignore_title);
		titleBar.setTitleName(R.string.clean_ignore_title);
		titleBar.setOnBackListener(this);
		titleBar.hidePanel();
		BackgroundTask loadTask = new LoadIgnoreListTask();
		// Loading starts last, after the list view and title exist, because onPreExecute and
		// onPostExecute touch loadingWheel and ignoreListView.
		loadTask.executeOn(BackgroundTask.defaultExecutor, new Void[0]);
	}

	@Override public void onBackClicked() {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().unregister(this);
	}
}
