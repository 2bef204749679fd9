/*
 * Shows stored notifications grouped by app package in a list whose groups stay expanded, and lets
 * the user mark them as checked. buildGroups reads entries from the repository held by
 * NotificationBoxManager, fills the groups field and sorts it with NotificationGroupComparator,
 * and NotificationAdapter renders those groups. The clean button, a group's indicator and a child
 * row each take entries out of the displayed data, set checked on them and write them back through
 * addNotifications or addNotification. After that the header text and the adapter are refreshed.
 * An ItemsEvent from the application event bus rebuilds everything, and the fragment is registered
 * for it from onCreate until onDestroy.
 */
package notification.box.main;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.cache.scan.AppCacheManager;
import app.ui.expandlist.GroupedExpandableAdapter;
import app.ui.fragment.ContentFragment;
import app.ui.floatlist.listeners.GroupStateAdapter;
import app.notification.box.NotificationBoxManager;
import app.notification.box.data.NotificationBoxEntry;
import clean.events.ItemsEvent;
import app.notification.box.view.NotificationBoxGroupBean;
import app.startup.util.AutoStartUtil;
import app.stats.Analytics;
import app.storage2.image.ImageLoader;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonEmptyView;
import com.pelmezo.cleanmst.core.common.ui.CommonRoundButton;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.main.notification.notificationbox.NotificationBoxSettingsActivity;
import com.pelmezo.cleanmst.main.notification.notificationbox.activity.NotificationBoxActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NotificationBoxMainFragment extends ContentFragment implements CommonTitle.OnExtraListener, CommonTitle.OnBackListener, View.OnClickListener {
    /**
     * Title bar whose extra button opens the settings screen and whose back button goes through
     * finishActivityIfEmpty.
     */
    public CommonTitle titleBar;
    public ExpandableListView notificationList;
    public NotificationAdapter adapter;
    public CommonRoundButton cleanButton;
    public app.notification.box.data.NotificationBoxManager notificationManager;
    public View headerView;
    public TextView headerTitle;
    /**
     * Count shown in the header text. buildGroups sets it to the number of entries read, the clean
     * button resets it to 0 and group dismissal lowers it.
     */
    public int unreadCount;

    public static final int EMPTY_COUNT = 0;

    /**
     * The adapter is built from this list, and several methods change it in place before calling
     * notifyDataSetChanged, so it must never be reassigned.
     */
    public List<NotificationBoxGroupBean> groups = new ArrayList<NotificationBoxGroupBean>();
    public NotificationGroupComparator comparator = new NotificationGroupComparator();

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        NotificationBoxActivity activity = (NotificationBoxActivity)getActivity();
        // This runs after onCreateView, so titleBar already exists. When the activity's
        // enterSource is 1, the settings button is hidden and disabled.
        if (activity.enterSource == 1) {
            titleBar.setExtraBtnAlpha(0);
            titleBar.setExtraBtnEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the bus call onEventMainThread below. The matching unregister is
        // in onDestroy.
        CleanApplication.eventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification_box_main, container, false);

        titleBar = (CommonTitle)v.findViewById(R.id.notification_box_main_title);
        titleBar.setTitleName(R.string.notification_box);
        titleBar.setExtraBtn(R.drawable.ignore_list);
        titleBar.setExtraBtnEnabled(true);
        titleBar.setOnBackListener(this);
        titleBar.setOnExtraListener(this);

        // This must be set before buildGroups, which reads from it.
        notificationManager = NotificationBoxManager.getInstance(getActivity()).repository;

        // Groups are built before the adapter exists, so the first render already has data and
        // unreadCount is ready for the header.
        buildGroups();


        notificationList = (ExpandableListView)v.findViewById(R.id.notification_box_main_listview);
        notificationList.setGroupIndicator(null);

        CommonEmptyView emptyView = (CommonEmptyView)v.findViewById(R.id.notification_box_main_empty);
        emptyView.setTips(R.string.notification_box_main_fragment_empty_tips);
        // The list shows this view instead of rows when there are no groups.
        notificationList.setEmptyView(emptyView);

        headerView = inflater.inflate(R.layout.fragment_notification_box_main_list_header, notificationList, false);
        headerTitle = (TextView)headerView.findViewById(R.id.notification_box_main_listview_header);
        // No adapter has been set yet, so refreshHeader takes its addHeaderView branch and
        // attaches the header before setAdapter is called.
        refreshHeader();

        notificationList.addFooterView(AppUtils.createFooterView(getActivity()));

        adapter = new NotificationAdapter(groups, getActivity().getApplicationContext());
        notificationList.setAdapter(new GroupStateAdapter(adapter));

        // Every group starts expanded. Combined with the group click listener below, none can be
        // collapsed.
        for (int i = 0; i < groups.size(); i++) {
            notificationList.expandGroup(i);
        }

        notificationList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes the click, so ExpandableListView never toggles the group.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Do not allow fold
                return true;
            }
        });

        cleanButton = (CommonRoundButton)v.findViewById(R.id.notification_box_main_clean_btn);
        cleanButton.iconView.setImageResource(R.drawable.clean_main_clean_btn);
        cleanButton.iconView.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.common_button_round_green_selector));
        cleanButton.setOnClickListener(this);
        return v;
    }

    // Groups the unread notifications by package, newest group first
    public final void buildGroups() {
        // unreadCount is the total across all groups, not the number of groups.
        List<NotificationBoxEntry> items = notificationManager.getNotifications(2);

        unreadCount = items.size();

        Map<String, NotificationBoxGroupBean> map = new HashMap<String, NotificationBoxGroupBean>();

        // Worked example: entries (p, 100), (q, 300) and (p, 500) give group p with two children
        // and lastNotifyTime raised to 500, and group q with one child at 300. After sorting, p
        // comes before q.
        for (NotificationBoxEntry item : items) {
            String packge = item.packageName;

            NotificationBoxGroupBean group = map.get(packge);

            if (null == group) {
                group = new NotificationBoxGroupBean(packge, new ArrayList<NotificationBoxEntry>());
                map.put(packge, group);
            }
            group.children.add(item);
            long postTime = item.postTime;
            if (postTime > group.lastNotifyTime) {
                group.lastNotifyTime = postTime;
            }
        }
        // The list is refilled in place so the adapter keeps seeing the same list. HashMap
        // iteration order is unspecified, so only the sort below fixes the display order.
        groups.clear();
        groups.addAll(map.values());

        Collections.sort(groups, comparator);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CleanApplication.eventBus.unregister(this);
    }

    @Override
    public void onExtraClick() {
        Intent intent = NotificationBoxSettingsActivity.createIntent(getActivity(), 2);
        startActivity(intent);
    }

    @Override
    public void onBackClicked() {
        // finishActivityIfEmpty is inherited, so what it checks is decided outside this fragment.
        finishActivityIfEmpty();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(cleanButton)) {
            // With nothing listed, this returns before any write or analytics event.
            if (groups.size() == 0) {
                return;
            }

            // Each group is removed through the iterator while its children are collected. This
            // leaves groups empty, and the empty view appears after notifyDataSetChanged.
            Iterator<NotificationBoxGroupBean> iterator = groups.iterator();

            List<NotificationBoxEntry> items = new ArrayList<NotificationBoxEntry>();

            while (iterator.hasNext()) {
                NotificationBoxGroupBean group = iterator.next();
                iterator.remove();
                items.addAll(group.children);
            }

            Iterator<NotificationBoxEntry> iterator1 = items.iterator();

            while (iterator1.hasNext()) {
                NotificationBoxEntry entry = iterator1.next();
                entry.checked = true;
            }

            // All collected entries, now checked, are written back in a single call. Only then are
            // the view and counter reset.
            notificationManager.addNotifications(items);
            adapter.notifyDataSetChanged();
            unreadCount = 0;
            refreshHeader();

            Analytics.logEvent("notify_box_read_cli");
        }
    }

    public final void refreshHeader() {
        // The header is attached only while the list has no header views and no adapter. Once
        // attached, later calls only rewrite its text.
        if (notificationList.getHeaderViewsCount() == 0) {
            if (notificationList.getAdapter() != null) {
                headerView.setVisibility(View.VISIBLE);
            } else {
                notificationList.addHeaderView(headerView);
            }
        }
        // The string resource is formatted with unreadCount and parsed as HTML, so it may carry
        // markup.
        headerTitle.setText(Html.fromHtml(getString(R.string.notification_box_main_title, unreadCount)));
    }

    /**
     * Renders group rows (app icon, count and label, dismiss indicator) and child rows (title,
     * content and time). Every click handler edits the adapter's items and then persists checked
     * entries.
     */
    public class NotificationAdapter extends GroupedExpandableAdapter<NotificationBoxGroupBean> {
        public static final int EMPTY_POSITION = 0;
        /**
         * 24-hour hour:minute in the default time zone, for example 14:05. The date is dropped, so
         * entries from different days can show the same time.
         */
        public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        public NotificationAdapter(List<NotificationBoxGroupBean> items, Context context) {
            super(items, context);

        }

        @Override
        public View createGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // Holders are stored under the layout id as the tag key. A recycled view from the
            // other row type returns null, and a fresh row is inflated instead.
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag(R.layout.fragment_notification_box_main_list_group);
            }

            if (holder == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_notification_box_main_list_group, parent, false);
                holder.iconView = (ImageView)convertView.findViewById(R.id.notification_box_main_list_group_icon);
                holder.titleView = (TextView)convertView.findViewById(R.id.notification_box_main_list_group_title);
                holder.indicatorView = (ImageView)convertView.findViewById(R.id.notification_box_main_list_group_indicator);
                convertView.setTag(R.layout.fragment_notification_box_main_list_group, holder);
            }

            // When the position is past the end of items, the row is returned without data or a
            // click listener.
            if (groupPosition > items.size() - 1) {
                return convertView;
            }
            final NotificationBoxGroupBean groupBean = items.get(groupPosition);

            ImageLoader.getInstance().loadAppIcon(groupBean.packageName, holder.iconView);

            holder.titleView.setText(context.getString(R.string.notification_box_main_group_title, groupBean.getChildCount(),
                    AppCacheManager.instance.getAppLabel(groupBean.packageName)));


            // The dismiss indicator looks up the group by position when clicked, removes it, marks
            // all its children checked and writes them back.
            holder.indicatorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final NotificationBoxGroupBean groupBean = items.get(groupPosition);

                    items.remove(groupBean);

                    Iterator<NotificationBoxEntry> iterator1 = groupBean.children.iterator();
                    while (iterator1.hasNext()) {
                        NotificationBoxEntry entry = iterator1.next();
                        entry.checked = true;
                    }

                    // The count is clamped at 0. For example, unread 2 with a 3-child group gives
                    // max(0, -1) = 0.
                    unreadCount = Math.max(0, unreadCount - groupBean.getChildCount());

                    notificationManager.addNotifications(groupBean.children);
                    refreshHeader();
                    notifyDataSetChanged();

                    Analytics.logEvent("notify_box_del");
                }
            });

            return convertView;
        }

        @Override
        public View createChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag(R.layout.fragment_notification_box_main_list_item);
            }

            if (holder == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_notification_box_main_list_item, parent, false);


                holder.titleView = (TextView)convertView.findViewById(R.id.notification_box_main_list_item_title);
                holder.timeView = (TextView)convertView.findViewById(R.id.notification_box_main_list_item_time);
                holder.backgroundView = convertView.findViewById(R.id.notification_box_main_list_item_bg);
                convertView.setTag(R.layout.fragment_notification_box_main_list_item, holder);
            }

            final NotificationBoxGroupBean groupBean = items.get(groupPosition);
            final NotificationBoxEntry entry = groupBean.children.get(childPosition);

            // Only the last child gets the rounded-bottom background, which closes the group's
            // card. With 3 children, position 2 is rounded and positions 0 and 1 are plain.
            int backgroundId = (childPosition == groupBean.getChildCount() - 1) ? R.drawable.common_list_item_round_rect_bottom_selector : R.drawable.common_list_item_white_selector;

            holder.backgroundView.setBackgroundResource(backgroundId);

            holder.titleView.setText(entry.title + " : " + entry.contentText);
            holder.timeView.setText(timeFormat.format(entry.postTime));

            // Clicking a child removes it from its group and drops the group once it is empty. It
            // then persists the entry as checked and opens the notification.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                try {
                    List<NotificationBoxEntry> children = groupBean.children;
                    children.remove(entry);
                    if (children.size() == 0) {
                        items.remove(groupBean);
                        refreshHeader();
                    }

                    notifyDataSetChanged();

                        String launchHit = context.getString(
                                R.string.notification_box_main_launch_tips,
                                AppCacheManager.instance.getAppLabel(groupBean.packageName));

                        Toast.makeText(context, launchHit,
                                Toast.LENGTH_SHORT).show();
                        entry.checked = true;
                        notificationManager.addNotification(entry);
                        PendingIntent contentIntent = entry.contentIntent;
                        if (contentIntent != null) {
                            // If the notification carried a content intent it is sent; otherwise
                            // the owning app is launched by package name.
                            contentIntent.send();
                        } else {
                            app.storage2.AppUtils.launchApp(getActivity().getApplicationContext(), groupBean.packageName);
                        }
                    } catch (PendingIntent.CanceledException e){
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                    } finally {
                        Analytics.logEvent("notify_box_notic_cli");
                    }
                }
            });

            return convertView;
        }

        /**
         * Shared by both row types. Group rows fill iconView, titleView and indicatorView, while
         * child rows fill titleView, timeView and backgroundView.
         */
        public class ViewHolder {
            public ImageView iconView;
            public TextView titleView;
            public ImageView indicatorView;

            public TextView timeView;
            public View backgroundView;
        }

    }

    public void onEventMainThread(ItemsEvent event) {
        // A full rebuild may add new groups, so every group is expanded again before the adapter
        // is notified.
        buildGroups();
        for (int i = 0; i < groups.size(); i++) {
            notificationList.expandGroup(i);
        }
        adapter.notifyDataSetChanged();
        refreshHeader();
    }

    /**
     * Orders groups by lastNotifyTime, newest first. Null arguments are handled by
     * AutoStartUtil.compareNullable.
     */
    public class NotificationGroupComparator implements Comparator {

        public NotificationGroupComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            NotificationBoxGroupBean lhs = (NotificationBoxGroupBean)o1;
            NotificationBoxGroupBean rhs = (NotificationBoxGroupBean)o2;
            int result = 1;

            if (AutoStartUtil.isEitherNull(lhs, rhs)) {
                result = AutoStartUtil.compareNullable(lhs, rhs);
            } else {
                long timeLhs = lhs.lastNotifyTime;
                long timeRhs = rhs.lastNotifyTime;

                // A later time sorts first: 500 against 300 returns -1. Equal times return 0, so
                // groups with the same time keep no defined relative order.
                if (timeLhs > timeRhs) {
                    result = -1;
                } else if (timeLhs == timeRhs) {
                    result = 0;
                } else {
                    result = 1;
                }
            }
            return result;
        }

    }
}
