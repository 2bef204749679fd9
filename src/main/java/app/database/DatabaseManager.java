/*
 * Serializes calls to a CacheDatabase through one lock and turns its DatabaseException into a
 * boolean result plus a logged stack trace. helper has no initializer here, so a subclass must set
 * it before any method runs.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public class DatabaseManager {

    public CacheDatabase helper;
    /**
     * Each manager has its own lock, so two managers over the same database file do not exclude
     * each other.
     */
    public Object lock = new Object();

    public boolean insertRow(String tableName, ContentValues values) {
        boolean result = false;
        synchronized (lock) {
            try {
                helper.insertRow(tableName, values);
                // true only means nothing was thrown; a -1 row id from the helper still counts as
                // success.
                result = true;
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean insertList(List<TableRequest> list) {
        boolean result;
        synchronized (lock) {
            try {
                helper.insertList(list);
                // This is also true for a null or empty list, because the helper's false return is
                // ignored. Only an exception gives false.
                result = true;
            } catch (DatabaseException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    public boolean insertArray(TableRequest... reqs) {
        boolean result;
        synchronized (lock) {
            try {
                helper.insertArray(reqs);
                result = true;
            } catch (DatabaseException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    public boolean deleteBatch(List<SelectionTableRequest> requestList) {
        boolean result;
        synchronized (lock) {
            try {
                // Unlike the insert methods, this passes the helper's result through, so an empty
                // or null list gives false.
                result = helper.deleteBatch(requestList);
            } catch (DatabaseException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    public boolean updateRows(String table, ContentValues values, String selection,
                              String[] selectionArgs) {
        boolean result = false;
        synchronized (lock) {
            try {
                int rows = helper.updateRows(table, values, selection, selectionArgs);
                // false covers both no matching row and a failed update.
                if (rows > 0) {
                    result = true;
                }
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public Cursor queryRows(String table, String[] columns, String selection, String[] selectionArgs, String
            orderby) {
        synchronized (lock) {
            // The lock covers only creating the cursor; rows are read after it is released. A null
            // return means the query failed.
            return helper.queryRows(table, columns, selection, selectionArgs, orderby);
        }
    }
} // DatabaseManager
