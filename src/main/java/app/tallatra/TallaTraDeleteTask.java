/*
 * Runnable that deletes every launch statistics row whose package_name equals the given package,
 * using the DAO's shared helper. A DatabaseException is printed and otherwise ignored.
 */
package app.tallatra;

import android.content.ContentValues;

import app.database.DatabaseException;

public class TallaTraDeleteTask implements Runnable {
    public final TallaTraDao dao;
    public final String packageName;

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("package_name", this.packageName);
        try {
            this.dao.database.deleteRows("app_launch_statistics_table", "package_name=?", new String[] { this.packageName });
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    public TallaTraDeleteTask(TallaTraDao dao, String packageName) {
        this.dao = dao;
        this.packageName = packageName;
    }
}
