/*
 * Maps one clean_ignore_table row to the IgnoreBean subclass that its type column selects. The
 * shared title, key_1 and key_2 columns change meaning with the type. CleanIgnoreQuery calls it
 * once per row.
 */
package c.g.a.e.schema;

import android.database.Cursor;

import app.clean.bean.IgnoreAdBean;
import app.clean.bean.IgnoreBean;
import app.clean.bean.IgnoreCacheAppBean;
import app.clean.bean.IgnoreResidueBean;
import app.clean.bean.SubtitleItem;

import java.util.Collections;

public class ItemMapper {
    /**
     * Type 1 yields IgnoreCacheAppBean with key_1 as package name. Type 2 yields SubtitleItem with
     * title, sub_title, key_1 as package name and key_2 as key. Type 3 yields IgnoreResidueBean,
     * type 4 yields IgnoreAdBean with key_1 as path, and any other type returns null.
     */
    public static IgnoreBean fromCursor(Cursor cursor) {
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        if (type != 1) {
            if (type == 2) {
                SubtitleItem subtitleItem = new SubtitleItem();
                subtitleItem.title = cursor.getString(cursor.getColumnIndex("title"));
                subtitleItem.subtitle = cursor.getString(cursor.getColumnIndex("sub_title"));
                subtitleItem.packageName = cursor.getString(cursor.getColumnIndex("key_1"));
                subtitleItem.key = cursor.getString(cursor.getColumnIndex("key_2"));
                return subtitleItem;
            } else if (type == 3) {
                IgnoreResidueBean ignoreResidueBean = new IgnoreResidueBean();
                ignoreResidueBean.title = cursor.getString(cursor.getColumnIndex("title"));
                String string = cursor.getString(cursor.getColumnIndex("key_1"));
                // The set is cleared first so it holds only this row's names. key_1 is one
                // '#'-joined string, so "a.b#c.d" gives the two entries "a.b" and "c.d".
                ignoreResidueBean.pkgNameSet.clear();
                Collections.addAll(ignoreResidueBean.pkgNameSet, string.split("#"));
                return ignoreResidueBean;
            } else if (type != 4) {
                return null;
            } else {
                IgnoreAdBean ignoreAdBean = new IgnoreAdBean();
                ignoreAdBean.title = cursor.getString(cursor.getColumnIndex("title"));
                ignoreAdBean.path = cursor.getString(cursor.getColumnIndex("key_1"));
                return ignoreAdBean;
            }
        } else {
            IgnoreCacheAppBean ignoreCacheAppBean = new IgnoreCacheAppBean();
            ignoreCacheAppBean.title = cursor.getString(cursor.getColumnIndex("title"));
            ignoreCacheAppBean.packageName = cursor.getString(cursor.getColumnIndex("key_1"));
            return ignoreCacheAppBean;
        }
    }
}
