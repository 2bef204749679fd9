/*
 * Wraps the CleanDatabase that the notification box reads from and writes to; the manager builds
 * it from AppConfig.holder.database.
 */
package app.notification.box.data;

import app.database.CleanDatabase;

/**
 * 通知盒子数据持久化和恢复所用的数据库
 */
public class NotificationDatabaseHolder {

    public CleanDatabase database;

    public NotificationDatabaseHolder(CleanDatabase database) {
        this.database = database;
    }
}
