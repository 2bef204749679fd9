/*
 * Applies the user's choices from the optimization list. Checked apps have auto-start turned off,
 * then every optimization item is moved into the fragment's blocked or allowed list, and the
 * groups are rebuilt. The fragment's startClean posts it with a delay. It reads and replaces the
 * fragment's public list fields directly. On success it also broadcasts the disabled package
 * names, stops the progress wheel, refreshes header and counts and sends analytics; when the
 * change fails it only shows a toast.
 */
package app.boost.ui;

import android.app.Activity;

import app.ads.events.load.NameList;
import app.autostart.AutostartGroup;
import app.manager.util.ToastManager;
import app.startup.util.AutoStartUtil;
import app.stats.Analytics;
import app.ui.expandlist.ToggleableItem;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;

import java.util.ArrayList;

public class AutostartApplyTask implements Runnable {


    public final AutostartFragment fragment;

    public AutostartApplyTask(AutostartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The task runs 700 ms after being posted, so the fragment may have been detached by then;
        // in that case nothing is applied.
        if (fragment.isAdded()) {
            ArrayList<ToggleableItem> approved = new ArrayList();
            ArrayList<ToggleableItem> unapproved = new ArrayList();
            for (ToggleableItem item : fragment.optimizeApps) {
                if (item.selected) {
                    approved.add(item);
                } else {
                    unapproved.add(item);
                }
            }

            // Only the checked items are passed. A false result leads to the toast branch and
            // leaves every list untouched.
            boolean access = AutoStartUtil.setAutoStartEnabledForApps(approved, false);
            if (access) {
                // 通知已优化的应用包名
                NameList nameList = new NameList();
                for (ToggleableItem item : approved) {
                    nameList.names.add(item.prefKey);
                }
                CleanApplication.eventBus.post(nameList);
                // Shallow copies are taken because the fragment's own lists are cleared further
                // down; the copies keep the old entries and become the new lists. Checked
                // optimization items are added to the blocked copy and unchecked ones to the
                // allowed copy.
                ArrayList<ToggleableItem> callList = (ArrayList<ToggleableItem>) fragment.blockedApps.clone();
                ArrayList<ToggleableItem> trustList = (ArrayList<ToggleableItem>) fragment.allowedApps.clone();
                // 将勾选的应用标记为不允许自启并加入不允许自启列表，未勾选的加入允许列表
                for (ToggleableItem item : fragment.optimizeApps) {
                    if (item.selected) {
                        item.disable();
                        callList.add(item);
                    } else {
                        item.enable();
                        trustList.add(item);
                    }
                }

                // Every optimization item now sits in one of the two copies, so the optimization
                // list is emptied and no optimization group is added back below.
                fragment.optimizeApps.clear();

                // Re-applies the state to every item in each new list, including ones that were
                // already there, so each item agrees with the list it sits in.
                for (ToggleableItem item : callList) {
                    item.disable();
                }

                for (ToggleableItem item : trustList) {
                    item.enable();
                }

                if (fragment.allowedApps != null) {
                    fragment.allowedApps.clear();
                }

                if (fragment.blockedApps != null) {
                    fragment.blockedApps.clear();
                }

                // The same groups list object is cleared and refilled in allowed-then-blocked
                // order, and empty lists are skipped.
                if (fragment.groups != null) {
                    fragment.groups.clear();
                }

                fragment.allowedApps = trustList;
                fragment.blockedApps = callList;
                Activity context = fragment.getActivity();
                if (context != null && !fragment.allowedApps.isEmpty()) {
                    fragment.groups.add(new AutostartGroup(fragment.allowedApps, 1, context.getString(R.string.autostart_type_allowed)));
                }

                if (context != null && !fragment.blockedApps.isEmpty()) {
                    if (fragment.groups != null) {
                        fragment.groups.add(new AutostartGroup(fragment.blockedApps, 2, context.getString(R.string.autostart_type_blocked)));
                    }
                }

                // 如果需优化列表已经为空，那么需要把清理按钮设置成不可见
                if (fragment.optimizeApps.isEmpty()) {
                    // The optimization list was cleared above, so this always hides the button.
                    fragment.setBoostVisible(false);
                }

                fragment.refreshAdapter();
                // 根据允许列表是否为空上报不同的值
                AutostartReportTask job;
                // Reports 1 when at least one app ended up allowed, otherwise 0; for example, all
                // items checked with the allowed list already empty gives 0.
                if (!trustList.isEmpty()) {
                    job = new AutostartReportTask(fragment, 1);
                } else {
                    job = new AutostartReportTask(fragment, 0);
                }
                CleanApplication.mainHandler.post(job);

                // Stops the wheel that startClean set spinning.
                fragment.progressWheel.stopSpinning();
                fragment.updateHeader();
                fragment.updateTitleCounts();
                // 上传打了x的应用列表
                Analytics analytics = Analytics.instance;
                // Joins the unchecked package names with '#' and no trailing separator, so [a, b,
                // c] becomes "a#b#c".
                StringBuffer selectedList = new StringBuffer("");
                for (int i = 0; i < unapproved.size(); i++) {
                    ToggleableItem item = unapproved.get(i);
                    String packageName = item.prefKey;
                    selectedList.append(packageName);
                    if (i != unapproved.size() -1) {
                        selectedList.append("#");
                    }
                }
                analytics.logJunk(101, -1, Analytics.buildJunkParams(101, "", "junk_aut_del", "1", "", "", "", "", selectedList.toString()), false);
            } else {
                fragment.getActivity();
                // Shown when auto-start could not be changed; the current lists stay as they were.
                ToastManager.showToast(8);
            }
        }
    }

}
