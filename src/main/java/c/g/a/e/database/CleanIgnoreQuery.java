/*
 * Loads the ignore entries of one type from clean_ignore_table and turns each row into an
 * IgnoreBean. queryByType runs a filtered query on the shared CacheDatabase and hands every row to
 * ItemMapper.fromCursor. It closes the cursor whatever happens. Failures are logged rather than
 * thrown, so callers always get a list back.
 */
package c.g.a.e.database;

import android.database.Cursor;

import app.clean.bean.IgnoreBean;
import app.database.CacheDatabase;
import c.g.a.e.schema.ItemMapper;

import java.util.ArrayList;

public class CleanIgnoreQuery {
    public CacheDatabase database;

    public CleanIgnoreQuery(CacheDatabase cacheDatabase) {
        this.database = cacheDatabase;
    }

    /**
     * The list may be partial, because rows mapped before an exception stay in it. ItemMapper
     * returns null for type codes other than 1 to 4, and such nulls are added as they are.
     */
    public final ArrayList<IgnoreBean> queryByType(int type) {
        ArrayList<IgnoreBean> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            try {
                // The int type becomes its string form for the selection argument, and DESC
                // ordering returns the highest _id first.
                cursor = this.database.queryRows("clean_ignore_table", null, "type=?", new String[]{"" + type}, "_id DESC");
                if (cursor.moveToFirst()) {
                    do {
                        arrayList.add(ItemMapper.fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        } finally {
            // cursor stays null when queryRows itself throws, hence the check before closing.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
