/*
 * Shows the user's non-system auto-start apps in three expandable groups (to optimize, allowed and
 * blocked) and lets a boost button turn off auto-start for the checked ones. onViewCreated loads
 * the saved package lists and sorts each app into a list by whether it was saved before, its
 * cached state and its active flags. It then builds the groups and adapter and disables apps with
 * conflicting flags through root. The boost button asks for root if needed and then posts
 * AutostartApplyTask, which rewrites the public list fields. While resumed the fragment listens on
 * the event bus to move or drop items, and each onResume saves both lists to preferences.
 */
package app.boost.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import app.ads.events.load.KeyHolder;
import app.ads.events.load.NameList;
import app.ads.events.load.RetryCounter;
import app.analytics2.RootConfig;
import app.autostart.AppNameComparator;
import app.autostart.AutostartAdapter;
import app.autostart.AutostartGroup;
import app.autostart.AutostartPackageLists;
import app.autostart.AutostartStateCache;
import app.config.AppConfig;
import app.manager.util.ToastManager;
import app.prefs.PrefsWrapper;
import app.startup.util.AutoStartUtil;
import app.stats.Analytics;
import app.storage2.log.Logger;
import app.ui.expandlist.ToggleableItem;
import app.ui.floatlist.listeners.GroupStateAdapter;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import app.view.animation.ViewVisibilityAnimator;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;
import com.pelmezo.cleanmst.core.common.ui.floatlistview.FloatingGroupExpandableListView;
import com.pelmezo.cleanmst.functions.boost.activity.AutostartSystemListActivity;
import com.pelmezo.cleanmst.ui.view.FloatTitleScrollView;
import com.pelmezo.cleanmst.ui.view.ProgressWheel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AutostartFragment extends ContentFragment {

    public CommonRoundButton boostButton;
    public ViewVisibilityAnimator boostButtonAnimator;
    public FloatingGroupExpandableListView listView;
    public View systemFooterView;
    public ProgressWheel progressWheel;
    public FloatTitleScrollView titleScrollView;
    public AutostartAdapter adapter;
    /**
     * Apps not in either saved list that still have active flags; they start selected and are what
     * the boost button acts on.
     */
    public ArrayList<ToggleableItem> optimizeApps = new ArrayList<>();
    /**
     * AutostartApplyTask replaces this and blockedApps with new list objects, so code must read
     * the field again rather than keep an old reference.
     */
    public ArrayList<ToggleableItem> allowedApps = new ArrayList<>();
    public ArrayList<ToggleableItem> blockedApps = new ArrayList<>();
    /**
     * Group order is optimize (type 0), allowed (1), blocked (2), with empty lists left out.
     */
    public ArrayList<AutostartGroup> groups = new ArrayList<>();
    public final AppNameComparator appComparator = new AppNameComparator();
    /**
     * Loaded from preferences in onViewCreated and written back in onResume; a package in either
     * of its lists counts as already reviewed.
     */
    public AutostartPackageLists selection;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the NameList and KeyHolder handlers only
        // run while the fragment is resumed.
        CleanApplication.eventBus.register(this);

        // optimizeApps is not saved, so its apps are still absent from both lists on the next load
        // and come back as optimization candidates if their flags are active.
        ArrayList<String> allowList = new ArrayList<String>();
        ArrayList<String> denyList = new ArrayList<String>();
        // Items with active flags, from either list, end up in enabledPackages and are saved as
        // enable_list. All other items end up in blockedPackages and are saved as block_list.
        for (ToggleableItem localItem : allowedApps) {
            if (localItem.hasActiveFlags()) {
                allowList.add(localItem.prefKey);
            } else {
                denyList.add(localItem.prefKey);
            }
        }
        for (ToggleableItem localItem : blockedApps) {
            if (localItem.hasActiveFlags()) {
                allowList.add(localItem.prefKey);
            } else {
                denyList.add(localItem.prefKey);
            }
        }

        // onViewCreated runs before onResume in the fragment lifecycle, so selection exists by
        // now.
        selection.enabledPackages.clear();
        selection.enabledPackages.addAll(allowList);

        selection.blockedPackages.clear();
        selection.blockedPackages.addAll(denyList);

        // 保存两份包名列表，包名之间以"&"分隔
        PrefsWrapper prefs = PrefsWrapper.getDefault(getActivity());
        // The editor is prepared before the writes below; each write still checks for a null
        // editor, and if the editor is null that list is not stored.
        prefs.ensureEditor();
        // Each name is followed by '&', so [a, b] is stored as "a&b&" with a trailing separator.
        if (!selection.enabledPackages.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String pkgName : selection.enabledPackages) {
                builder.append(pkgName);
                builder.append("&");
            }
            SharedPreferences.Editor editor = prefs.editor;
            if (editor != null) {
                editor.putString("enable_list", builder.toString());
            }
        } else {
            SharedPreferences.Editor editor = prefs.editor;
            if (editor != null) {
                editor.putString("enable_list", "");
            }
        }
        if (!selection.blockedPackages.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String pkgName : selection.blockedPackages) {
                builder.append(pkgName);
                builder.append("&");
            }
            SharedPreferences.Editor editor = prefs.editor;
            if (editor != null) {
                editor.putString("block_list", builder.toString());
            }
        } else {
            SharedPreferences.Editor editor = prefs.editor;
            if (editor != null) {
                editor.putString("block_list", "");
            }
        }
        // Both lists are committed together, after both puts.
        prefs.commit();

    }

    @Override
    public void onPause() {
        super.onPause();
        CleanApplication.eventBus.unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must be loaded before the classification loop below, which checks every package against
        // both saved lists.
        selection = new AutostartPackageLists();
        selection.loadPackageLists(getActivity());

        listView = (FloatingGroupExpandableListView) findViewInRoot(R.id.fragment_boost_autostart_app_list_view);

        LayoutInflater inflater2 = getActivity().getLayoutInflater();
        systemFooterView = inflater2.inflate(R.layout.autostart_system_item, listView, false);

        listView.setGroupIndicator(null);
        listView.addFooterView(systemFooterView);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        systemFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutostartFragment.this.startActivity(new Intent(AutostartFragment.this.getActivity(), (Class<?>) AutostartSystemListActivity.class));
                Analytics.logCounter("pre_cli", 1);
            }
        });

        progressWheel = (ProgressWheel) findViewInRoot(R.id.progress_wheel);

        titleScrollView = (FloatTitleScrollView) findViewInRoot(R.id.scrollViewID);

        boostButton = (CommonRoundButton) findViewInRoot(R.id.fragment_boost_autostart_app_boost_button_layout);
        // Hidden at first; setBoostVisible further down shows it with an animation only when there
        // is something to optimize.
        boostButton.setVisibility(View.INVISIBLE);
        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RootConfig rootConfig = AppConfig.instance.rootConfig;
                // Without root, a root request is made and the clean starts only if it is granted,
                // while a refusal shows a toast; the event is logged in every case.
                if (!rootConfig.rooted) {
                    RootConfig.rootMode = 2;
                    rootConfig.requestRoot(true, new RootConfig.Callback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                startClean(AutostartFragment.this);
                            } else {
                                getActivity();
                                ToastManager.showToast(8);
                            }
                        }
                    });
                } else {
                    startClean(AutostartFragment.this);
                }
                Analytics.logEvent("scr_self_enter");
            }
        });
        boostButtonAnimator = new ViewVisibilityAnimator(boostButton, view);

        ArrayList<ToggleableItem> appItems = AutoStartUtil.getNonSystemAutoStartApps(getActivity());
        // The lists are cleared before refilling so a repeated onViewCreated does not duplicate
        // entries.
        optimizeApps.clear();
        allowedApps.clear();
        blockedApps.clear();

        for (ToggleableItem localItem : appItems) {
            String pkgName = localItem.prefKey;
            int status = AutostartStateCache.getInstance().getState(localItem);
            // Saved apps are placed by cached state: 1 goes to allowed, 0 falls back to the active
            // flags, and any other value goes to blocked. For example, a saved app with state 0
            // and no active flags ends up blocked.
            if (selection.enabledPackages.contains(pkgName) || selection.blockedPackages.contains(pkgName)) {
                if (status == 0) {
                    if (localItem.hasActiveFlags()) {
                        allowedApps.add(localItem);
                    } else
                        blockedApps.add(localItem);
                } else if (status == 1) {
                    allowedApps.add(localItem);
                } else {
                    blockedApps.add(localItem);
                }
            } else {
                // 需要优化的
                if (localItem.hasActiveFlags()) {
                    // Unsaved apps with active flags are preselected, so pressing the button
                    // disables them unless the user unchecks them; unsaved apps without active
                    // flags go straight to blocked.
                    localItem.selected = true;
                    optimizeApps.add(localItem);
                } else {
                    blockedApps.add(localItem);
                }
            }
        }

        // A new list replaces the old groups before the adapter below is created from it.
        groups = new ArrayList<>();


        // 针对优化列表，如果有需要优化的，那么就要展示按钮；如果没有，就隐藏按钮
        if (!optimizeApps.isEmpty()) {
            setBoostVisible(true);
            groups.add(new AutostartGroup(optimizeApps, 0, getActivity().getString(R.string.autostart_type_optimization)));
            Analytics.logStat("self_start_show", 0);
        } else {
            setBoostVisible(false);
            Analytics.logStat("self_start_show", 1);
        }
        if (!allowedApps.isEmpty()) {
            groups.add(new AutostartGroup(allowedApps, 1, getActivity().getString(R.string.autostart_type_allowed)));
        }

        if (!blockedApps.isEmpty()) {
            groups.add(new AutostartGroup(blockedApps, 2, getActivity().getString(R.string.autostart_type_blocked)));
        }

        // Sorted before the adapter is built, so the first display is already ordered by
        // appComparator.
        sortLists();
        adapter = new AutostartAdapter(groups, getActivity());
        GroupStateAdapter groupStateAdapter = new GroupStateAdapter(adapter);
        listView.setAdapter(groupStateAdapter);

        // 更新列表标题信息
        updateTitleCounts();

        listView.setOnScrollFloatingGroupListener(new FloatingGroupExpandableListView.OnScrollFloatingGroupListener() {});

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The click only brings the boost button back when there is still something to
                // optimize.
                if (!optimizeApps.isEmpty()) {
                    if (boostButton.getVisibility() != View.VISIBLE) {
                        setBoostVisible(true);
                    }
                }
                // Returning false lets the list expand or collapse the group as usual.
                return false;
            }
        });
        updateHeader();

        // 获取有自启冲突的应用列表；已有root权限时直接关闭其自启，否则先申请root权限
        ArrayList<ToggleableItem> conflictApps = new ArrayList<>();
        ArrayList<String> autoStartType = null;
        for (ToggleableItem item: appItems) {
            Logger.log("auto-start", "应用名：" + item.label);
            // Only feeds the log with the item's auto-start condition names and flag bits; nothing
            // here affects the lists.
            autoStartType = AutoStartUtil.getAutoStartConditionNames(getActivity(), item.stateFlags);
            for (String type : autoStartType) {
                Logger.log("auto-start", "自启类型-" + type);
            }
            Logger.log("auto-start", "自启类型二进制：" + Integer.toBinaryString(item.stateFlags));
            Logger.log("auto-start", "自启类型是否开启：" + Integer.toBinaryString(item.ignoreFlags));
            boolean haveConflict = false;
            // A conflict needs isFlagSet() plus bit 0 of ignoreFlags clear and at least one higher
            // bit set: 0b110 is a conflict, while 0b111 and 0b000 are not.
            if (item.isFlagSet()) {
                haveConflict = ((item.ignoreFlags & 1) == 0) && ((item.ignoreFlags & ~1) != 0);
            }

            if (haveConflict) {
                Logger.log("auto-start", item.label + "存在自启冲突");
                conflictApps.add(item);
            }
        }

        // Conflicting apps have auto-start turned off at once when root is held; otherwise
        // AutostartConfirmListener does it once root is granted. They stay in whatever list they
        // were sorted into above.
        if (!conflictApps.isEmpty()) {
            RootConfig rootConfig = AppConfig.instance.rootConfig;
            if (!rootConfig.rooted) {
                RootConfig.rootMode = 2;
                rootConfig.requestRoot(true, new AutostartConfirmListener(this, conflictApps));
            } else {
                AutoStartUtil.setAutoStartEnabledForApps(conflictApps, false);
            }
        }
    }


    /**
     * Static so the button and root callbacks can pass the fragment in. It does nothing when the
     * optimization list is empty; otherwise it shows the wheel and posts AutostartApplyTask after
     * 700 ms.
     */
    public static void startClean(AutostartFragment frag) {
        if (!frag.optimizeApps.isEmpty()) {
            frag.progressWheel.setVisibility(View.VISIBLE);
            frag.progressWheel.startSpinning();
            CleanApplication.postDelayed(new AutostartApplyTask(frag), 700L);
        }
    }


    public final void updateHeader() {
        int optimizeCount = optimizeApps.size();
        int notOptCount = blockedApps.size();
        int allowedCount = allowedApps.size();
        RetryCounter countEvent;

        // Posts one of three fixed values: one when allowed and blocked are both empty, otherwise
        // one for an empty optimization list and another for a non-empty one. For example, 5 to
        // optimize with none allowed or blocked posts the last of the three.
        if (notOptCount != 0 || allowedCount != 0) {
            if (optimizeCount == 0) {
                countEvent = new RetryCounter(-8997557);
            } else {
                countEvent = new RetryCounter(-1333155);
            }
        } else {
            countEvent = new RetryCounter(-2857627);
        }
        CleanApplication.eventBus.post(countEvent);
        // The first group present is expanded, whatever its type.
        if ((adapter != null) && (adapter.getGroupCount() > 0)) {
            this.listView.expandGroup(0);
        }
    }


    /**
     * 更新标题栏优化建议条目数数据
     * 需优化列表不为空时，数字是其中的item个数；
     * 否则数字是状态为开启的应用个数，以及状态未知但底层数据为开启的应用个数
     * */
    public final void updateTitleCounts() {
        //判断Fragment是否已经和Activity关联上了，避免出现空针异常
        if (!isAdded()) {
            return;
        }
        // With nothing to optimize, a blocked app with state 1 and an allowed app with state 0 and
        // no active flags give a count of 1; otherwise the count is just the optimization list's
        // size.
        int count = 0;
        if (optimizeApps.isEmpty()) {
            if (blockedApps != null) {
                for (ToggleableItem item: blockedApps) {
                    int status = AutostartStateCache.getInstance().getState(item);
                    if (status == 1) {
                        count++;
                    } else if (status == 0) {
                        if (item.hasActiveFlags()) {
                            count++;
                        }
                    }
                }
            }
            if (allowedApps != null) {
                for (ToggleableItem item: allowedApps) {
                    int status = AutostartStateCache.getInstance().getState(item);
                    if (status == 1) {  // 状态为开启的展示
                        count++;
                    } else if (status == 0) {
                        if (item.hasActiveFlags()) {  // 底层数据为开启的展示
                            count++;
                        }
                    }
                }
            }
            titleScrollView.numberTextView.setText(String.valueOf(count));
            titleScrollView.unitTextView.setText(getString(R.string.autostart_app_desr));
            titleScrollView.suggestTextView.setText(getString(R.string.autostart_type_allowed));
        } else {
            count = optimizeApps.size();
            titleScrollView.numberTextView.setText(String.valueOf(count));
            titleScrollView.unitTextView.setText(getString(R.string.autostart_app_desr));
            titleScrollView.suggestTextView.setText(getString(R.string.clean_main_suggest));
        }
    }

    public AutostartFragment(FragmentNavigator navigator) {
        super(navigator);
    }

    /**
     * 刷新列表数据，使其状态有所变化
     * */
    public final void refreshAdapter() {
        // The lists are sorted in place before the adapter is told to redraw.
        sortLists();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes and returns the first item whose prefKey equals pkgName. It returns null for an
     * empty name, a null list or no match. The loop breaks right after remove, so the for-each
     * iterator is never advanced over the changed list.
     */
    public final ToggleableItem removeItemByPackage(List<ToggleableItem> locallist, String pkgName) {
        if (TextUtils.isEmpty(pkgName) || locallist == null) {
            return null;
        }

        ToggleableItem result = null;
        for (ToggleableItem item: locallist) {
            if (pkgName.equals(item.prefKey)) {
                result = item;
                locallist.remove(item);
                break;
            }
        }

        return result;
    }


    /**
     * 改变清理按钮的visibility
     * 传visible的值进来直接加动画显示隐藏
     * */
    public final void setBoostVisible(final boolean visible) {
        // Relies on boostButtonAnimator from onViewCreated; calling this before that would throw a
        // NullPointerException.
        if (visible) {
            boostButtonAnimator.show(true);
        } else {
            boostButtonAnimator.hide(true);
        }
    }

    /**
     * 对需优化、已允许和已阻止列表排序
     * */
    public final void sortLists() {
        // Each list is sorted in place, and null or empty lists are skipped.
        if (this.optimizeApps != null && this.optimizeApps.size() > 0) {
            Collections.sort(this.optimizeApps, appComparator);
        }
        if (this.blockedApps != null && this.blockedApps.size() > 0) {
            Collections.sort(this.blockedApps, appComparator);
        }
        if (this.allowedApps != null && this.allowedApps.size() > 0) {
            Collections.sort(this.allowedApps, appComparator);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_boost_autostart, container, false);
    }
    /**
     * 把通知中的应用从需优化列表移到已阻止列表
     * */
    public void onEventMainThread(NameList event) {
        // Names not in the optimization list are ignored, so repeated or unknown names change
        // nothing.
        for (String pkgName : event.names) {
            ToggleableItem removeApp = removeItemByPackage(optimizeApps, pkgName);
            if (removeApp != null) {
                if (blockedApps != null) {
                    blockedApps.add(removeApp);
                }
            }
        }

        refreshAdapter();
        updateTitleCounts();
    }

    // 收到通知后删除对应包名的item
    public void onEventMainThread(KeyHolder event) {
        // The package is removed from each list it appears in, at most once per list.
        String pkgName = event.key;
        removeItemByPackage(blockedApps, pkgName);
        removeItemByPackage(allowedApps, pkgName);
        removeItemByPackage(optimizeApps, pkgName);
        refreshAdapter();
        updateTitleCounts();
    }

}
