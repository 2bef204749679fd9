/*
 * Builds an ongoing summary notification for the entries in notifyItems. It shows the total entry
 * count and icons for up to seven distinct apps, and tapping it opens NotificationBoxActivity with
 * an entry-statistics extra of 2. It always wants to notify, uses id 26, is enabled by default and
 * is not allowed in the background.
 */
package app.notify.reminder;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import app.notification.box.data.NotificationBoxEntry;
import app.storage2.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.main.notification.notificationbox.activity.NotificationBoxActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知栏抽屉
 */
public class BoxNotification extends ReminderNotification {
	/**
	 * Seven icon slots, so distinct apps after the seventh are not shown.
	 */
	public static final int[] appIconIds = {R.id.app1, R.id.app2, R.id.app3, R.id.app4, R.id.app5, R.id.app6, R.id.app7}; // 小图标id
	public List<NotificationBoxEntry> notifyItems = new ArrayList();
	public Context mContext = CleanApplication.getAppContext();

	@Override
	public android.app.Notification buildNotification() {
		android.app.Notification notification = new android.app.Notification();
		RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_box_layout);
		notification.contentView = remoteViews;
		notification.tickerText = "";
		notification.flags |= android.app.Notification.FLAG_ONGOING_EVENT;
		notification.icon = R.drawable.notification_common_icon_speed;
		Context context = mContext;
		int i = NotificationBoxActivity.DEFAULT_VALUE;
		Intent intent = new Intent(context, NotificationBoxActivity.class);
		intent.putExtra("extra_for_enter_statistics", 2);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// FLAG_UPDATE_CURRENT with request code 0 reuses any matching pending intent and replaces
		// its extras.
		notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		List<NotificationBoxEntry> list = notifyItems;
		List<String> appIcons = new ArrayList();
		// Removes duplicate package names but keeps first-seen order; entries from a, b, a give
		// [a, b].
		for (NotificationBoxEntry item : list) {
			if (!appIcons.contains(item.packageName)) {
				appIcons.add(item.packageName);
			}
		}
		// The count is of all entries, not distinct apps: three entries from two apps show "3".
		remoteViews.setTextViewText(R.id.icon, String.valueOf(notifyItems.size()));
		// icon
		for (int i2 = 0; i2 < appIconIds.length; i2++) {
			if (i2 <  appIcons.size()) {
				remoteViews.setViewVisibility(appIconIds[i2], View.VISIBLE);
				remoteViews.setImageViewBitmap(appIconIds[i2], AppUtils.loadAppIcon(mContext, appIcons.get(i2)));
			} else {
				remoteViews.setViewVisibility(appIconIds[i2], View.GONE);
			}
		}
		return notification;
	}

	@Override
	public boolean shouldNotify() {
		return true;
	}

	@Override
	public int getId() {
		return 26;
	}

	@Override
	public boolean isEnabledByDefault() {
		return true;
	}

	@Override
	public boolean isAllowedInBackground() {
		return false;
	}

}
