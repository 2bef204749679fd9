/*
 * Reads every row of the app launch statistics table into AppSizeInfo objects through a
 * DatabaseHelper. It is shared as a lazily created single instance, whose helper the save and
 * delete tasks also use for their writes.
 */
package app.tallatra;

import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseHelper;
import app.manager.preinstall.model.AppSizeInfo;

import java.util.ArrayList;
import java.util.List;

public class TallaTraDao {
	public static TallaTraDao instance;
	public DatabaseHelper database;

	public TallaTraDao(Context context) {
		this.database = new DatabaseHelper(context);
	}

	/**
	 * The first caller's context builds the helper, and contexts passed in later calls are
	 * ignored.
	 */
	public static TallaTraDao getInstance(Context context) {
		if(instance != null) {
			return instance;
		}

		instance = new TallaTraDao(context);
		return instance;
	}

	public List<AppSizeInfo> loadAllStats() {
		Cursor cursor = null;
		List<AppSizeInfo> result = new ArrayList<>();
		try {
			cursor = this.database.queryRaw("app_launch_statistics_table", null, null, null, null, null, null);
			while(cursor.moveToNext()) {
				String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
				int launchCount = cursor.getInt(cursor.getColumnIndex("launch_count"));
				String lastLaunchTimeStr = cursor.getString(cursor.getColumnIndex("last_launch_time"));
				int totalUseTime = cursor.getInt(cursor.getColumnIndex("total_use_time"));
				// Columns map in order to package name, launch count, last launch time and use
				// time. last_launch_time is read as text and parsed as a long.
				result.add(new AppSizeInfo(packageName, launchCount, Long.parseLong(lastLaunchTimeStr), totalUseTime));
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
}
