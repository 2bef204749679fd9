/*
 * Applies the server's cache-path response. It parses the JSON, stores the data version code,
 * rewrites the cache path rows for each package, replaces expired delay rows and finally posts
 * CacheUpdateFinishedEvent. CachePathResponseListener posts it with the decoded body, and the task
 * reaches the service's database and timePoint through that listener. A DatabaseException in one
 * stage is only printed, and the next stage still runs.
 */
package app.cache.update;

import android.content.ContentValues;

import app.cache.model.AppCacheItem;
import app.cache.model.CleanRecord;
import app.cache.model.FileItem;
import app.cache.model.UpdateDelayBean;
import app.cache.scan.CacheUpdateFinishedEvent;
import app.database.AesBatchDatabase;
import app.database.DatabaseException;
import app.database.DatabaseManager;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当网络请求结果被得到返回后，接下来要执行的解析清理路径和更新数据库的代码
 */
public class CacheDataUpdateTask implements Runnable {

    /** The net work callback listener to handle the response. */
    public final CachePathResponseListener
                  listener;

    /** The data from remote server. */
    public final String json;

    public CacheDataUpdateTask(CachePathResponseListener listener, String json) {
        this.listener = listener;
        this.json = json;
    }

    @Override
    public void run() {
        JSONObject response;

        try {
            response = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }

        // Unparseable JSON stops the task before any database write, and no finished event is
        // posted.
        if (response == null) {
            return;
        }

        // 保存缓存数据的版本码
        DatabaseManager helper = listener.manager.database;
        ContentValues codeValues = new ContentValues();
        // optString gives an empty string when code is absent, and that empty string is what gets
        // stored.
        codeValues.put("value", response.optString("code"));
        try {
            // Targets the row keyed cacheCode; a failure is printed and parsing continues.
            helper.helper.updateRows("store_table", codeValues, "key = 'cacheCode'", null);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }

        JSONArray trashData = response.optJSONArray("trashData");
        List<AppCacheItem> trashs = new ArrayList<AppCacheItem>();
        List<String> labels = new ArrayList<String>();

        // A missing trashData array leaves the list empty. An element that fails to parse is
        // skipped, and the rest are still read.
        for (int i = 0; trashData != null && i < trashData.length(); i++) {
            try {
                AppCacheItem app = AppUtils.parseTrashPackage(trashData.getJSONObject(i));
                trashs.add(app);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject nonExist = response.optJSONObject("nonExist");
        JSONObject filtered = response.optJSONObject("filtered");
        JSONObject updated = response.optJSONObject("updated");

        ArrayList<UpdateDelayBean> updateDelays = new ArrayList<UpdateDelayBean>();

        // Entries from nonExist, filtered and updated are gathered into one list and written
        // together to delay_table below.
        AppUtils.parsePkgNamesDelay(nonExist, updateDelays);
        AppUtils.parsePkgNamesDelay(filtered, updateDelays);
        AppUtils.parsePkgNamesDelay(updated, updateDelays);

        // 按包名替换缓存路径表中的记录，出错时停止
        AesBatchDatabase controlCenter = listener.manager.database;
        try {
            for (AppCacheItem app : trashs) {
                // Each package's old rows are deleted before its new paths are inserted, so a
                // package with no files ends up with no rows. A DatabaseException leaves the whole
                // loop: packages already handled keep their new rows, and later ones keep their
                // old rows.
                controlCenter.helper.deleteRows("cache_table", "pkg_name=?", new String[]{app.packageName});
                for (FileItem item : app.files) {
                    // Every item must be a CleanRecord; any other type throws
                    // ClassCastException, which is not caught here.
                    CleanRecord pathItem = (CleanRecord) item;
                    ContentValues values = new ContentValues();
                    try {
                        // If encryption throws, the error is printed and the row is still
                        // inserted, without a path value.
                        values.put("path", AesBatchDatabase.encrypt(controlCenter.key, pathItem.path.getBytes()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    values.put("text_id", pathItem.textId);
                    values.put("warn", pathItem.warn);
                    values.put("days_before", pathItem.daysBefore);
                    values.put("type", pathItem.type);
                    // Every row of one package carries that package's version.
                    values.put("version", app.version);
                    values.put("pkg_name", app.packageName);
                    controlCenter.helper.insertRow("cache_table", values);
                }
            }
        } catch (DatabaseException e) {
            e.printStackTrace();
        }

        // 删除过期的延迟记录，再以当前时间点为基准写入新的延迟记录
        CacheUpdateService sys = listener.manager;
        DatabaseManager delayDb = sys.database;
        long mTimePoint = sys.timePoint;
        try {
            // Rows whose time_point is below the current time point have expired and are removed
            // before the new ones are written.
            delayDb.helper.deleteRows("delay_table", "time_point<?", new String[]{String.valueOf(mTimePoint)});
            for (UpdateDelayBean delay : updateDelays) {
                ContentValues values = new ContentValues();
                values.put("pkg_name", delay.pkgName);
                // The server's delay is relative and becomes absolute here. For example, a delay
                // of 500 with a time point of 1000 is stored as 1500.
                values.put("time_point", delay.timePoint + mTimePoint);
                delayDb.helper.insertRow("delay_table", values);
            }
            Logger.log("Admin1", "DelayApps updated");
        } catch (DatabaseException e) {
            e.printStackTrace();
        }

        Logger.log("Admin1", "cache data update finish.");

        // 通知缓存数据更新完成
        CacheUpdateFinishedEvent mgrScanState
            = new CacheUpdateFinishedEvent();
        // Posted even when a database stage failed, since those errors are only printed.
        CleanApplication.eventBus.post(mgrScanState);
    }
}
