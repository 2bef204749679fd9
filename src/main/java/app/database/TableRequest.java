/*
 * Pairs a table name with the ContentValues to write there; the insert tasks pass it to
 * CleanDatabase.insertArray.
 */
package app.database;

import android.content.ContentValues;

public class TableRequest {
    public String tableName;
    public ContentValues values;

    public TableRequest(String tableName, ContentValues values) {
        this.tableName = tableName;
        this.values = values;
    }

    public String toString() {
        // Builds a debug string from both fields; a null values field prints as "null".
        StringBuffer sb = new StringBuffer();
        sb.append("mTableName : ");
        sb.append(this.tableName);
        sb.append("mContentValues : ");
        sb.append(this.values);
        return sb.toString();
    }
}
