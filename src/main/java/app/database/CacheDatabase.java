/*
 * Wraps SQLiteOpenHelper with insert, update, delete and query helpers, leaving the schema to
 * subclasses through onCreate and onUpgrade. Each write opens the writable database and turns
 * failures into DatabaseException. The batch methods run every request inside one transaction that
 * commits only if the whole loop finishes. Queries instead swallow errors and return null, and a
 * failed query on batch_table also posts a ScanStartTask to the application handler.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.List;

import app.clean.scan.AppInitializer;
import app.clean.scan.ScanStartTask;

public abstract class CacheDatabase extends SQLiteOpenHelper {
    public boolean enabled = true;
    public boolean verbose = false;

    public CacheDatabase(Context context, String name, int version) {
        // The null argument selects the default cursor factory.
        super(context, name, null, version);
    }

    public long insertRow(String table, ContentValues values) throws DatabaseException {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Returns the new row id. SQLiteDatabase.insert reports a constraint or SQL error as
            // -1 instead of throwing, so mostly failures to open the database become
            // DatabaseException here.
            return db.insert(table, null, values);
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    public boolean insertList(List<TableRequest> requestList) throws DatabaseException {
        // A null or empty list returns false without opening the database.
        if (requestList != null && requestList.isEmpty() != true) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                db.beginTransaction();
                for (TableRequest req : requestList) {
                    // insert returns -1 for a failed row instead of throwing, so one bad row
                    // neither stops the loop nor rolls back the others.
                    db.insert(req.tableName, null, req.values);
                }

                // Marking success before endTransaction lets the finally block commit. If any step
                // threw earlier, endTransaction rolls everything back.
                db.setTransactionSuccessful();
                return true;

            } catch (Exception ex) {
                throw new DatabaseException(ex);

            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Varargs counterpart of insertList with the same transaction and rollback rules; calling it
     * with no arguments returns false.
     */
    public boolean insertArray(TableRequest... requestArray) throws DatabaseException {
        if (requestArray != null && requestArray.length > 0) {
            SQLiteDatabase db = null;

            try {
                db = getWritableDatabase();
                db.beginTransaction();

                for (TableRequest sql : requestArray) {
                    db.insert(sql.tableName, null, sql.values);
                }

                db.setTransactionSuccessful();
                return true;
            } catch (Exception ex) {
                throw new DatabaseException(ex);
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
            }
        }

        return false;
    }

    public boolean execAll(Object... reqs) throws DatabaseException {
        if (reqs != null && reqs.length > 0) {
            SQLiteDatabase db = null;

            try {
                db = getWritableDatabase();
                db.beginTransaction();

                // Strings run as raw SQL via execSQL and TableRequests as inserts, in the order
                // given. Objects of any other type are skipped without notice.
                for (Object req : reqs) {
                    if (req instanceof String) {
                        db.execSQL(req.toString());
                        continue;
                    }

                    if (req instanceof TableRequest) {
                        TableRequest sql = (TableRequest) req;
                        db.insert(sql.tableName, null, sql.values);
                    }
                }

                db.setTransactionSuccessful();
                return true;

            } catch (SQLException e1) {
                // Only SQLException is wrapped. Other runtime exceptions still roll back through
                // the finally block but reach the caller unwrapped.
                throw new DatabaseException(e1);

            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
            }
        }

        return false;
    }

    public Cursor queryRows(String table, String[] columns, String selection, String[] selectionArgs, String
            order_by) {
        // Passes no grouping or having clause and goes through queryRaw, so it shares that
        // method's null-on-failure result.
        return queryRaw(table, columns, selection, selectionArgs, null, null, order_by);
    }

    public Cursor queryRaw(String table, String[] columns, String selection, String[] selectionArgs, String
            groupBy, String having, String orderBy) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            return db.query(table, columns, selection, selectionArgs, null, null, orderBy);

        } catch (SQLException e) {
            // Only a failed query on batch_table schedules a ScanStartTask on the application
            // handler; failures on other tables are just logged.
            if ("batch_table".equals(table)) {
                AppInitializer initializer = new AppInitializer();
                e.getMessage();
                ScanStartTask task = new ScanStartTask(initializer);
                CleanApplication.handler.post(task);
            }
            e.printStackTrace();

        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

        // Null means the query failed, so callers must check it before touching the cursor.
        return null;
    }

    public int updateRows(String table, ContentValues values, String selection, String[]
            selectionArgs) throws DatabaseException {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Returns the number of rows changed; a null selection updates every row.
            return db.update(table, values, selection, selectionArgs);
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    public int deleteRows(String table, String selection, String[] selectionArgs)
            throws DatabaseException {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // A null selection deletes every row, and the returned count reflects that.
            return db.delete(table, selection, selectionArgs);
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * Uses the same transaction pattern as insertList, applying each delete with its own selection
     * and arguments. Null or empty input returns false.
     */
    public boolean deleteBatch(List<SelectionTableRequest> requestList) throws
            DatabaseException {
        if (requestList != null && requestList.isEmpty() != true) {
            SQLiteDatabase db = null;

            try {
                db = getWritableDatabase();
                db.beginTransaction();

                for (SelectionTableRequest req : requestList) {
                    db.delete(req.tableName, req.mSelection, req.mSelectionArgs);
                }

                db.setTransactionSuccessful();
                return true;

            } catch (Exception ex) {
                throw new DatabaseException(ex);

            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

}
