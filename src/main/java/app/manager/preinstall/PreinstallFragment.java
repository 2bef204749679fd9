/*
 * Shows the device's preinstalled system apps in an expandable list with two groups, apps that may
 * be disabled and apps to keep, plus a header row that opens the list of apps already disabled.
 * loadPreinstallApps runs once, when the cache is ready in onCreateView or on a ScanStub event. It
 * wraps the cache's system entries, marks the running ones, builds the adapter and controller,
 * then starts DisabledAppsLoader. That loader drops apps signed like the "android" package and
 * sorts the rest into the three lists. Selections feed the batch button, and finishBatchDisable
 * hands them to another activity through DataStore. Event-bus handlers, registered in onCreate and
 * unregistered in onDetach, move apps between the lists as their state changes.
 */
package app.manager.preinstall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.cache.scan.AppCacheManager;
import app.cache.scan.event.EntryUpdatedEvent;
import app.ui.fragment.ContentFragment;
import app.ui.expandlist.ItemGroup;
import app.clean.main.core.message.events.AppStoppedEvent;
import app.clean.main.core.message.events.BatchDisableResetEvent;
import app.ads.events.load.ScanStub;
import app.data.DataStore;
import app.clean.main.core.task.BackgroundTask;
import app.view.animation.ViewVisibilityAnimator;
import app.dialog.DisableAppInfoDialog;
import app.ui.floatlist.listeners.GroupStateAdapter;
import app.ad.event.AdRewardEvent;
import app.clean.main.appmanage.BatchDisableController;
import app.clean.main.appmanage.DisableAppManager;
import app.manager.list.PreinstallAdapter;
import app.manager.preinstall.placeholder.PlaceholderStub;
import app.manager.preinstall.model.PreinstallApp;
import app.manager.preinstall.model.PreinstallRecommend;
import app.manager.preinstall.model.PreinstallSection;
import app.manager.preinstall.sort.ScoreComparator;
import app.manager.util.ToastManager;
import memory.boost.accessibility.AccessibilityGuideFloatWindow;
import memory.boost.accessibility.BoostAccessibilityService;
import app.boost.disable.model.AppGroups;
import app.cache.model.AppCacheEntry;
import app.stats.Analytics;
import app.storage2.log.Logger;
import app.prefs.PrefsWrapper;
import app.util.AppUtils;
import app.statistics.StatisticsManager;
import app.stats.event.StatEvent;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;
import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;
import com.pelmezo.cleanmst.functions.boost.accessibility.disable.DisableAccessibilityAidActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * [预装软件模块]
 */
public class PreinstallFragment extends ContentFragment implements android.view.View.OnClickListener,
        PreinstallAdapter.PreinstallListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    /**
     * Set true when a user confirms the detail dialog and cleared by finishBatchDisable; while it
     * is true, moveToPendingDisable shows a toast for each app that becomes disabled.
     */
    public boolean mHasDisabledApp = false;
    private static final String TAG = "Administrators PreInstallFragment";

    //界面组件
    public TextView mTip; //提示布局
    public FloatingGroupExpandableListView mExpandListView; //可展开列表
    public View mHeader; //列表头
    /**
     * Pixel height of one module item, used as negative bottom padding to take up the header's
     * space once the header is removed.
     */
    public int mHeaderHeight;
    public PreinstallAdapter mAdapter; //适配器
    public CommonRoundButton mAcceleratedButton; //禁用按钮
    public ViewVisibilityAnimator mLoadingButtonAnimator; //按钮动画
    public RelativeLayout mBatchDisableButton; //批量禁用按钮
    public TextView mBatchDisableButtonText;
    public TextView mLoading;
    public View mContentView;
    public Context mContext;
    //列表分组
    public List<PreinstallSection> mGroups;
    public PreinstallSection mNormalGroup; //可禁用
    public PreinstallSection mForbiddenGroup; //禁止禁用

    //数据
    public List<PreinstallApp> mNormalApps; //可禁用列表
    public List<PreinstallApp> mForbiddenApps; //禁止禁用列表
    /**
     * Holds apps whose cache entry is not enabled; the header click passes a copy of this list to
     * the disabled-apps screen.
     */
    public List<PreinstallApp> mQuitAddress; //已禁用的列表
    /**
     * Fills and empties only through setAppSelected and finishBatchDisable, and drives whether the
     * disable button is enabled.
     */
    public List<PreinstallApp> mSelectedApps; //选中的进行批量禁用的应用列表

    //库
    public Set<String> mSafePackages; //非系统签名的应用包名集合
    /**
     * Collects every package name found in the pkgList of each running process, so an app counts
     * as running if any process lists it.
     */
    public Set<String> mRunningAppSet; //当前正在运行的应用集合

    //控制器
    public BatchDisableController batchDisableController;
    public AppCacheManager mAppInfoManager; //应用信息库
    public DisableAppManager mDisableInfoManager; //推荐信息库

    /**
     * Incremented while normal apps are marked running, and decremented in onPostExecute for each
     * running app that gets dropped.
     */
    public int mRunningAppCount; //运行中应用总数

    /**
     * Guards loadPreinstallApps so that whichever of onCreateView or the ScanStub event comes
     * first loads the data, and the other does nothing.
     */
    public boolean mIsDataInited; // 数据是否已经初始化

    /* 返回键 */
    @Override
    public boolean hasBackStackEntries() {
        // Only logs around the parent's answer; the value returned is the parent's unchanged.
        Logger.debug(TAG, "onBackPressed");
        getActivity().getSupportFragmentManager();
        Logger.debug(TAG, "onBackPressed return super");
        return super.hasBackStackEntries();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mBatchDisableButtonText is only assigned in onCreateView, so this line relies on onCreateView having run
        // first.
        mBatchDisableButtonText.setText(R.string.app_manager_preinstall_disable_batch_button_text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onEventMainThread method below is reached through this registration, which stays
        // active until onDetach unregisters it.
        CleanApplication.eventBus.register(this);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, which is why the InflateParams lint warning is suppressed.
        mContentView = inflater.inflate(R.layout.fragment_appmanager_preinstall, null);
        mTip = (TextView) mContentView.findViewById(R.id.fragment_appmanager_preinstall_running_notice);
        mExpandListView = (FloatingGroupExpandableListView) mContentView.findViewById(R.id.fragment_appmanager_preinstall_listView);
        mAcceleratedButton = (CommonRoundButton) mContentView.findViewById(R.id.fragment_appmanager_preinstall_disable_button);
        mAcceleratedButton.setVisibility(View.INVISIBLE);
        mAcceleratedButton.iconView.setImageResource(R.drawable.preinstall_disabled_white);
        mAcceleratedButton.setOnClickListener(this);
        //批量禁用按钮相关
        mLoadingButtonAnimator = new ViewVisibilityAnimator(mAcceleratedButton, mContentView);
        mBatchDisableButton = (RelativeLayout)mContentView.findViewById(R.id.fragment_appmanager_preinstall_batch_button);
        mBatchDisableButtonText = (TextView)mContentView.findViewById(R.id.app_manager_preinstall_disable_batch_button_text_view);
        mBatchDisableButton.setOnClickListener(this);

        mLoading = (TextView)mContentView.findViewById(R.id.fragment_appmanager_preinstall_data_loading);


        //获取应用信息管理类单例
        mAppInfoManager = AppCacheManager.instance;
        // If the cache is not ready yet, loading waits for the ScanStub event handler at the end
        // of this class.
        if (mAppInfoManager.isReady()&&!mIsDataInited) {
            loadPreinstallApps();
            mIsDataInited=true;
        }
        return mContentView;
    }

    // 不调用父类实现
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // globalActionEnabled is cleared here and also in onResume and onDetach, so it ends up false whichever
        // of these runs.
        BoostAccessibilityService.globalActionEnabled=false;
    }

    @Override
    public void onResume() {
        super.onResume();

        //关闭浮层view
        AccessibilityGuideFloatWindow.dismissGuide(false);
        BoostAccessibilityService.globalActionEnabled=false;
        // The BatchDisableResetEvent handler clears the same flag; this check also covers the case
        // where the controller has not been created yet.
        if (batchDisableController != null && batchDisableController.initialized) {
            batchDisableController.initialized = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CleanApplication.eventBus.unregister(this);
        BoostAccessibilityService.globalActionEnabled=false;
        // The AppGroups handler reopens prefs when it finds it null, so clearing it here does not
        // stop later failure records from being saved.
        if (mDisableInfoManager != null) {
            mDisableInfoManager.prefs = null;
        }
    }

    /**
     * 查询非系统签名的预装应用包名集合
     */
    @SuppressWarnings("unchecked")
    public class DisabledAppsLoader extends
            BackgroundTask {
        /**
         * Loads the disable info first so that onPostExecute can read disableInfoMap. It then
         * compares the first signature of each system entry with the first signature of the
         * "android" package and keeps only the names that differ. For example, with three entries
         * where one has the platform signature, two names are returned. Any exception ends the
         * loop and returns the names collected so far, possibly none.
         */
        @Override
        public Object doInBackground(Object[] args) {
            //加载禁用信息
            mDisableInfoManager.loadDisableInfo();
            PackageManager packageManager = mContext.getPackageManager();
            Set<String> packages = new HashSet<String>();
            //查询与系统签名不同的应用包名集合
            PackageInfo sysPackage;
            try {
                List<AppCacheEntry> disablePackages = mAppInfoManager.getSystemEntries();
                sysPackage = packageManager.getPackageInfo("android",
                        PackageManager.GET_SIGNATURES);
                for (AppCacheEntry appItem : disablePackages) {
                    String packageName = appItem.packageName;
                    PackageInfo appPackage = packageManager.getPackageInfo(packageName,
                            PackageManager.GET_SIGNATURES | PackageManager.GET_UNINSTALLED_PACKAGES);
                    // When the "android" package reports no signatures, no entry is skipped and
                    // every name is collected.
                    if (sysPackage.signatures != null && sysPackage.signatures[0].equals(appPackage.signatures[0])) {
                        continue;
                    }
                    packages.add(appPackage.packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return packages;
        }

        @Override
        public void onPostExecute(Object result) {
            // Runs on the main thread, so it can edit the lists and views directly.
            Set<String> safePackages = (Set<String>) result;
            Logger.info(TAG, "mDisableAppInfosManager : " + mDisableInfoManager.disableInfoMap.size());
            //保存查找到的集合
            mSafePackages = safePackages;
            // With an empty set, only mSafePackages is stored: the lists, the loading text and the
            // button stay as loadPreinstallApps left them.
            if (!safePackages.isEmpty()) {
                //先去除系统签名或禁用失败的应用
                final int normalSize = mNormalApps.size();
                // Walks backwards so that remove(i) only shifts entries already visited; with five
                // apps, removing index 3 leaves indexes 0 to 2 untouched for the next steps.
                for (int i = normalSize - 1; i >= 0; i--) {
                    final PreinstallApp rai = mNormalApps.get(i);
                    final String pkgName = rai.appItem.packageName;
                    // An app is dropped when it shares the platform signature or is marked as
                    // having failed to disable before.
                    if (!safePackages.contains(pkgName) || mDisableInfoManager.isDisableFailed(pkgName)) {
                        if (rai.appItem.running) { //表明应用正常运行中
                            mRunningAppCount--;
                        }
                        mNormalApps.remove(i);
                    }
                }

                //如果没有已禁用列表就创建
                if (mQuitAddress == null) {
                    mQuitAddress = new ArrayList<PreinstallApp>();
                }

                Map<String, PreinstallRecommend> recommends = mDisableInfoManager.disableInfoMap;
                //归类应用列表
                final int unsafeSize = mNormalApps.size();
                // Second backward pass over the apps that survived the filter, again so removals
                // do not skip entries.
                for (int i = unsafeSize - 1; i >= 0; i--) {
                    PreinstallApp app = mNormalApps.get(i);
                    //获取推荐对象
                    app.recommendation = recommends != null && recommends.containsKey(app.appItem.packageName) ? recommends.get(app.appItem.packageName) : PreinstallRecommend.createNone(mContext);
                    //把已禁用的应用加到已禁用列表中去
                    if (!mNormalApps.get(i).appItem.enabled) {
                        mQuitAddress.add(app);
                        mNormalApps.remove(i);
                    }else {//应用仍启用
                        // Levels 1 and 2 and any other value stay in the normal list; only level 3
                        // moves to the forbidden list.
                        switch (app.recommendation.level) {
                            case 1:
                            case 2:
                                break;
                            case 3:
                                mForbiddenApps.add(app);
                                mNormalApps.remove(i);
                                break;
                        }
                    }
                }

                //排序应用列表
                sortAppLists();
                //隐藏已禁用列表头
                if (mQuitAddress.isEmpty()) {
                    mHeader.setVisibility(View.GONE);
                    mExpandListView.removeHeaderView(mHeader);
                    mExpandListView.setPadding(0, 0, 0, -mHeaderHeight);
                }
                //加载正常界面
                mExpandListView.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                //更新一键禁用按钮状态
                updateDisableButtonState();
                //更新列表
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    mExpandListView.expandGroup(i);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /* 加载预安装应用信息和禁用app资料库，和设置列表和设置控制器 */
    public final boolean loadPreinstallApps() {
        //获取禁用App资料库
        if (DisableAppManager.instance == null) {
            DisableAppManager.instance = new DisableAppManager(mContext);
        }
        mDisableInfoManager = DisableAppManager.instance;
        //批量禁用选中目录
        mSelectedApps = new ArrayList<PreinstallApp>();

        //包装系统应用信息
        mNormalApps = AppUtils.wrapAppItems(
                (List<AppCacheEntry>) mAppInfoManager.getSystemEntries().clone());
        mForbiddenApps = new ArrayList<PreinstallApp>();
        //正在运行应用程序集合
        PackageManager pm = mContext.getPackageManager();
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, which leaves the running set empty and marks no
        // app as running.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        mRunningAppSet = new HashSet<String>();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String[] pkgs = process.pkgList;
                for (String pkg : pkgs) {
                    mRunningAppSet.add(pkg);
                }
            }
        }
        // Reset before counting so that the count matches only the apps in the current normal
        // list.
        mRunningAppCount = 0;
        //标记正在运行中的应用
        for (PreinstallApp app : mNormalApps) {
            String name = app.appItem.packageName;
            if (mRunningAppSet.contains(name)) {
                app.appItem.running = true;
                mRunningAppCount++;
            } else {
                app.appItem.running = false;
            }
        }
        //排序应用列表
        sortAppLists();
        //已禁用应用集合
        mQuitAddress = new ArrayList<PreinstallApp>();
        //设置提示文字
        mTip.setText(getResources().getString(R.string.app_manager_preinstall_tip));
        //列表头-已禁用的应用
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated against the list for its layout params but not attached; addHeaderView attaches
        // it below.
        mHeader = inflater.inflate(R.layout.appmanager_preinstall_disable_group_item, mExpandListView, false);
        TextView view = (TextView) mHeader.findViewById(R.id.preinstall_disable_item_group_title);
        view.setText(R.string.app_manager_preinstall_disbale_title);
        view =  (TextView) mHeader.findViewById(R.id.preinstall_disable_item_group_subtitle);
        view.setVisibility(View.VISIBLE);
        view.setText(R.string.app_manager_preinstall_disbale_subtitle);
        mHeader.setOnClickListener(this);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.common_module_item_height);
        mExpandListView.setGroupIndicator(null); //不显示分组箭头
        mExpandListView.addHeaderView(mHeader);
        //列表滚动效果
        mExpandListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //创建分组列表数据
        mGroups = new ArrayList<PreinstallSection>();
        // Normal is added first and forbidden second, so group position 0 is normal and 1 is
        // forbidden; analytics here send groupPosition + 1, that is 1 or 2.
        mNormalGroup=new PreinstallSection(mContext,mNormalApps,1);
        mForbiddenGroup=new PreinstallSection(mContext,mForbiddenApps,2);
        //添加到大列表
        mGroups.add(mNormalGroup);
        mGroups.add(mForbiddenGroup);

        //创建适配器
        mAdapter = new PreinstallAdapter(mGroups, mContext);
        mAdapter.listener = this;
        // The list receives the adapter wrapped in GroupStateAdapter, while this class keeps the
        // inner adapter to call notifyDataSetChanged on.
        GroupStateAdapter groupStateAdapter = new GroupStateAdapter(mAdapter);
        mExpandListView.setAdapter(groupStateAdapter);
        mExpandListView.setOnChildClickListener(this);
        mExpandListView.setOnGroupClickListener(this);

        //创建控制器
        batchDisableController =new BatchDisableController((Activity) mContext, mAcceleratedButton, mLoadingButtonAnimator, mBatchDisableButton,mAdapter);
        // 后台查询非系统签名的应用
        new DisabledAppsLoader().execute(null, new String[]{"do"});
        return true;
    }

    /* 设置应用是否选中 */
    public final void setAppSelected(PreinstallApp item, boolean selected) {
        // mSelectedApps is a plain list: each call with true appends the item, and each call with
        // false removes one occurrence of it.
        item.selected = selected;
        if (selected) {
            mSelectedApps.add(item);
        } else {
            mSelectedApps.remove(item);
        }
        /* 更新禁用按钮状态 */
        updateDisableButtonState();
        mAdapter.notifyDataSetChanged();
    }

    /* 更新一键禁用按钮状态 */
    public final void updateDisableButtonState() {
        //更新禁用按钮状态
        if (mSelectedApps.isEmpty()) {
            // The button is enabled only while at least one app is selected; onClick ignores it
            // otherwise.
            mAcceleratedButton.setEnabled(false);
        } else {
            mAcceleratedButton.setEnabled(true);
        }
    }

    /* 点击事件监听 */
    @Override
    public void onClick(View v) {
        // A disabled button is ignored. Otherwise a flag is written through the controller's prefs
        // editor, committed asynchronously, and the batch flow starts.
        if (v == mAcceleratedButton) {
            if (!mAcceleratedButton.isEnabled()) return;
            SharedPreferences.Editor editor = batchDisableController.sharePrefs.editor;
            if (editor != null) {
                editor.putBoolean("has_click_batch_btn_v1_12", true);
            }
            batchDisableController.sharePrefs.commitAsync();
            finishBatchDisable();
        } else if (v == mBatchDisableButton) {
            //直接进入对应的流程
            batchDisableController.updateState(1, false);
            Analytics.logEvent("pre_bats_cli");
        } else if (v == mHeader) {
            // 点击后，进入的是已禁用应用列表
            DataStore.put("key_preinstall_disabled_app", new ArrayList<PreinstallApp>(mQuitAddress));
            navigator.navigateTo(
                    PreinstallFragment.this,
                    PreinstallDisableFragment.class, null);
            Analytics.logEvent("pre_appd_cli");
        }
    }

    @SuppressWarnings("deprecation")
    public final void finishBatchDisable() {
        // The selection is copied into DataStore before being cleared below. The stored count is
        // the number of enabled apps in both groups; for example, 10 normal and 4 forbidden apps
        // give 14.
        DataStore.put("key_accessibility_disable_app", new ArrayList<PreinstallApp>(mSelectedApps));
        int count = mNormalApps.size();
        DataStore.put("key_accessibilitty_all_enabled_apps_count", count + mForbiddenApps.size());
        //清空选中列表
        mSelectedApps.clear();
        updateDisableButtonState();
        //取消选中状态
        if(mNormalApps != null){
            Logger.debug(TAG,mNormalApps.size()+"  ");
            for(int i=0;i<mNormalApps.size();i++){
                PreinstallApp rai = mNormalApps.get(i);
                Logger.debug(TAG,mNormalApps.size()+"  "+i+rai.appItem.packageName+"  "+rai);
                rai.selected = false;
            }
        }
        if (mForbiddenApps != null) {
            Logger.debug(TAG,mForbiddenApps.size()+"  ");
            for(int i=0;i<mForbiddenApps.size();i++){
                PreinstallApp rai = mForbiddenApps.get(i);
                Logger.debug(TAG,mForbiddenApps.size()+"  "+i+rai.appItem.packageName+"  "+rai);
                rai.selected = false;
            }
        }
        if (mQuitAddress != null) {
            for (int i = 0; i < mQuitAddress.size(); i++) {
                PreinstallApp mina = mQuitAddress.get(i);
                mina.selected = false;
            }
        }
        Intent intent = new Intent(mContext, DisableAccessibilityAidActivity.class);
        startActivity(intent);
        // Cleared so that apps disabled by this batch run do not each trigger a toast, until a
        // confirm in the detail dialog sets it again.
        mHasDisabledApp = false;
        mAdapter.notifyDataSetChanged();
        CleanApplication.eventBus.post(new AdRewardEvent());
    }

    /* 子条目点击事件 */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
                                int childPosition, long id) {
        Logger.debug(TAG, "onChildClick");
        // groupPosition indexes mGroups directly; the header view is not counted as a group.
        final ItemGroup group = mGroups.get(groupPosition);
        final AppCacheEntry item = ((PreinstallApp) group.children.get(childPosition)).appItem;

        final PreinstallRecommend recommend = ((PreinstallApp) group.children.get(childPosition)).recommendation;
        Resources resources = mContext.getResources();

        DisableAppInfoDialog dialog = new DisableAppInfoDialog(getActivity(), true);

        dialog.loadIcon(item.packageName); //设置图标
        dialog.titleView.setText(item.label);//设置名字
        String statement;
        // An empty reason falls back by level: levels 1 and 2 get a shared text, level 3 hides the
        // content, and any other level leaves the dialog's default content.
        statement = recommend.reason;
        if(TextUtils.isEmpty(statement)){
            switch (recommend.level) {
                case 1:
                    statement = resources.getString(R.string.disable_app_info_dialog_no_statement_for_recommend);
                    dialog.contentTextView.setText(statement); // 描述为空时，显示统一的描述
                    break;
                case 2:
                    statement = resources.getString(R.string.disable_app_info_dialog_no_statement);
                    dialog.contentTextView.setText(statement); // 描述为空时，显示统一的描述
                    break;
                case 3:
                    // 级别为系统关键级时，直接隐藏内容;
                    dialog.contentTextView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            dialog.contentTextView.setText(statement);// 内容不为空时，显示推荐信息中的描述内容
        }


        // Level 3 always shows the red system tip with a grey confirm. Other levels show the
        // consuming tip only while the app runs: level 1 in red with a red confirm, level 2 in
        // green with a grey confirm.
        if(recommend.level == 3){
            //系统关键级的应用建议保留
            dialog.tipTextView.setVisibility(View.VISIBLE);

            String consume = resources.getString(R.string.disable_app_info_dialog_system_error_tip);
            dialog.tipTextView.setText(consume);
            int textRedColor = resources.getColor(R.color.preinstall_disable_text_color_red);
            dialog.tipTextView.setTextColor(textRedColor);
            int textGreyColor = resources.getColor(R.color.preinstall_disable_text_color_grey);
            dialog.confirmView.setTextColor(textGreyColor);
        } else {
            if (!item.running) {
                //未运行时隐藏提示
                dialog.tipTextView.setVisibility(View.GONE);
            } else {
                dialog.tipTextView.setVisibility(View.VISIBLE);
                String consume = resources.getString(R.string.disable_app_info_dialog_consuming_tip);
                dialog.tipTextView.setText(consume);
                switch (recommend.level) {
                    case 1:
                        int textRedColor3 = resources.getColor(R.color.preinstall_disable_text_color_red);//红色
                        dialog.tipTextView.setTextColor(textRedColor3);

                        int textRedColor2 = resources.getColor(R.color.preinstall_disable_text_color_red);//红色
                        dialog.confirmView.setTextColor(textRedColor2);
                        break;
                    case 2:
                        int textGreenColor = resources.getColor(R.color.preinstall_disable_text_color_green);//绿色
                        dialog.tipTextView.setTextColor(textGreenColor);

                        int textGreyColor2 = resources.getColor(R.color.preinstall_disable_text_color_grey);//灰色
                        dialog.confirmView.setTextColor(textGreyColor2);
                        break;
                    default:
                        break;
                }
            }
        }
        // On confirm, the dialog only shows a toast and opens the system's app details screen; the
        // move between lists happens later, when an EntryUpdatedEvent arrives for the package.
        dialog.resultListener = new DisableAppInfoDialog.ResultListener() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    // to setting app detail
                    if (item.enabled) {
                        ToastManager.showToast(4);
                    } else {
                        ToastManager.showToast(5);
                    }
                    app.clean.main.appmanage.AppUtils.openAppDetails(mContext, item.packageName);
                    mHasDisabledApp = true;
                    // 统计 判断当前是否为批量禁用按钮处理中状态
                    Analytics.logEvent( batchDisableController.batchState == 1 ? "pre_disv_app" : "pre_diss_app");
                    // 禁用APP推荐数量统计
                    Analytics.logCountEvent("pre_MR_dis", groupPosition + 1);
                    hasPendingRefresh = true;
                }
            }

        };
        dialog.showWithMeasuredHeight();
        Analytics.logCountEvent("pre_det_con", groupPosition + 1);
        // Returning true tells the list the click was handled.
        return true;
    }

    /**
     * Set true after a confirm in the detail dialog and set false again by every
     * EntryUpdatedEvent.
     */
    public boolean hasPendingRefresh;

    /**
     * For an enabled package, the app moves from the disabled list back to forbidden if its level
     * is 3, or to normal otherwise. For a disabled package, it moves from normal, or failing that
     * from forbidden, into the disabled list. A package found in none of them changes no list but
     * is still reported and triggers a re-sort.
     */
    public void onEventMainThread(EntryUpdatedEvent ev) {
        final AppCacheEntry update = ev.entry;
        final String pkgName = update.packageName;
        final boolean enabled = update.enabled;
        PreinstallApp app = null;

        if (enabled) {
            app = findAppInfo(pkgName, mQuitAddress);
            if (app != null) {
                if (app.recommendation.level == 3) {
                    mForbiddenApps.add(app);
                } else {
                    mNormalApps.add(app);
                }

                mQuitAddress.remove(app);
            }
        } else {
            // Forbidden is searched only when the normal list has no such package.
            if (!moveToPendingDisable(pkgName, mNormalApps)) {
                moveToPendingDisable(pkgName, mForbiddenApps);
            }
        }

        // app is set only on the enabled path, so the entry's enabled flag is copied only when an
        // app comes back from the disabled list.
        if (app != null && app.appItem != null) {
            app.appItem.enabled = enabled;
        }

        if (mQuitAddress.isEmpty()) {
            mHeader.setVisibility(View.GONE);
            mExpandListView.removeHeaderView(mHeader);
            mExpandListView.setPadding(0, 0, 0, -mHeaderHeight);
        } else {
            // The header may have been removed while the list was empty, so it is added back once.
            mExpandListView.removeHeaderView(mHeader);
            mExpandListView.addHeaderView(mHeader);
            mHeader.setVisibility(View.VISIBLE);
            mExpandListView.setPadding(0, 0, 0, 0);
        }
        StatEvent statEvent = new StatEvent();
        if(enabled)
            statEvent.operateId = "app_pre_on";
        else
            statEvent.operateId = "app_pre_off";
        statEvent.statObject = pkgName;
        StatisticsManager.getInstance(CleanApplication.getInstance()).report(statEvent);
        // Re-sorted after every move so that added apps take their place by score.
        sortAppLists();
        mAdapter.notifyDataSetChanged();
        hasPendingRefresh = false;
    }

    public void onEventMainThread(BatchDisableResetEvent event) {
        Logger.debug(TAG, "onEventMainThread");
        batchDisableController.initialized = false;
    }

    /**
     * Marks the app as not running in the normal list, or else in the forbidden list;
     * mRunningAppCount is left unchanged.
     */
    public void onEventMainThread(AppStoppedEvent event) {
        final String pkg = event.packageName;
        final PreinstallApp info = findAppInfo(pkg, mNormalApps);

        if (info != null && info.appItem != null) {
            info.appItem.running = false;
        } else {
            final PreinstallApp fInfo = findAppInfo(pkg, mForbiddenApps);
            if (fInfo != null && fInfo.appItem != null) {
                fInfo.appItem.running = false;
            }
        }

        sortAppLists();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Apps in the secondary group are marked as failed with value 2 and tertiary ones with 3, then
     * removed from whichever enabled list holds them. Apps found in neither list are still marked
     * but nothing is removed. The marks are saved with one asynchronous commit at the end.
     */
    public void onEventMainThread(AppGroups event) {
        final List<PreinstallApp> riskyApps = event.secondary;
        final List<PreinstallApp> dangerousApps = event.tertiary;
        final int size0 = riskyApps.size();
        for (int i = 0; i < size0; i++) {
            final PreinstallApp appInfo = riskyApps.get(i);
            mDisableInfoManager.setDisableFailed(appInfo.appItem.packageName, 2);
            List<PreinstallApp> list;
            if (mNormalApps.contains(appInfo)) {
                list = mNormalApps;
            } else if (mForbiddenApps.contains(appInfo)) {
                list = mForbiddenApps;
            } else {
                continue;
            }

            list.remove(appInfo);
        }

        final int size1 = dangerousApps.size();
        for (int i = 0; i < size1; i++) {
            final PreinstallApp appInfo = dangerousApps.get(i);
            mDisableInfoManager.setDisableFailed(appInfo.appItem.packageName, 3);
            List<PreinstallApp> list;
            if (mNormalApps.contains(appInfo)) {
                list = mNormalApps;
            } else if (mForbiddenApps.contains(appInfo)) {
                list = mForbiddenApps;
            } else {
                continue;
            }
            list.remove(appInfo);
        }
        // prefs is nulled in onDetach, so it is reopened under "share_disable_fail" before committing.
        if (mDisableInfoManager.prefs == null) {
            mDisableInfoManager.prefs = PrefsWrapper.open(mDisableInfoManager.context, "share_disable_fail", 0);
        }
        mDisableInfoManager.prefs.commitAsync();
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Called after every change to the lists so that both groups are ordered by ScoreComparator
     * before the adapter redraws.
     */
    public final void sortAppLists() {
        if (mNormalApps != null && mNormalApps.size() > 0) {
            // Largest score (storage) first. Null and empty lists are skipped.
            Collections.sort(mNormalApps, new ScoreComparator());
        }

        if (mForbiddenApps != null && mForbiddenApps.size() > 0) {
            Collections.sort(mForbiddenApps, new ScoreComparator());
        }

    }

    /* 在列表中按包名查找应用 */
    public final PreinstallApp findAppInfo(String appPkg, List<PreinstallApp> list) {
        //遍历传进来的数组的每个实例中的包名是否和appPkg的包名相同，相同则找到可以找到对应的应用info
        for (final PreinstallApp app : list) {
            if (appPkg != null
                    && appPkg.equals(app.appItem.packageName)) {
                return app;
            }
        }
        return null;
    }

    /* 分组点击事件 */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // The state is read before the list toggles the group, so not expanded means this click
        // opens it.
        final boolean isExpanded = mExpandListView.isGroupExpanded(groupPosition);
        Logger.debug(TAG, "groupPosition : " + groupPosition + " isExpanded : " + isExpanded);
        // 禁用APP推荐字段统计
        if (!isExpanded) {
            Analytics.logCountEvent("pre_MR_con", groupPosition + 1);
        } else {
            Analytics.logCountEvent("pre_MR_gat", groupPosition + 1);
        }
        // Returning false lets the list perform its default expand or collapse.
        return false;
    }

    /**
     * Returns true only when the package was in the given list and has been moved to the disabled
     * list.
     */
    public final boolean moveToPendingDisable(String pkgName, List<PreinstallApp> list) {
        final PreinstallApp app = findAppInfo(pkgName, list);
        if (app != null) {
            list.remove(app);
            mQuitAddress.add(app);

            if (mHasDisabledApp) {
                String text = getResources().getString(R.string.app_manager_preinstall_disable_toast);
                Toast.makeText(mContext, app.appItem.label + " " + text, Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every load and dialog in this class uses this stored Activity as its context.
        mContext=activity;
    }
    //应用信息准备好后初始化数据
    public void onEventMainThread(ScanStub stub) {
        // Second way into loading, for when the cache was not ready during onCreateView.
        if(!mIsDataInited) {
            loadPreinstallApps();
            mIsDataInited=true;
        }
    }
    public void  onEventMainThread(PlaceholderStub e){
      // The controller exists only after loadPreinstallApps, so this event does nothing before the
      // data loads.
      if(batchDisableController!=null)
          batchDisableController.updateState(2,true);
    }


}
