/*
 * Groups notification entries of one app package for an expandable list, keeping the package name
 * and the post time of its newest notification. The item list goes to ItemGroup, and toString
 * prints the package and time.
 */
package app.notification.box.view;

import app.notification.box.data.NotificationBoxEntry;
import app.ui.expandlist.ItemGroup;
import app.util.StringUtils;

import java.util.List;

/**
 * NotificationBox界面 groupBean
 */
public class NotificationBoxGroupBean extends ItemGroup<NotificationBoxEntry> {

    /** App 包名 */
    public String packageName;
    /** 此包最新通知的发送时间 */
    public long lastNotifyTime;

    /**
     * lastNotifyTime is not set here and stays 0 until assigned.
     */
    public NotificationBoxGroupBean(String packageName, List<NotificationBoxEntry> items) {
        super(items);
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        StringBuilder builder = StringUtils.newBuilder("NotificationBoxGroupBean{mPackageName='");
        StringUtils.appendAll(builder, packageName, '\'', ", mLastNotifyTime=");
        return builder.append(lastNotifyTime).append('}').toString();
    }
}
