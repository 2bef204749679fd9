/*
 * Turns one cursor row into a CleanRecord. It first decrypts the stored path blob with the key of
 * a shared AesBatchDatabase, then copies the plain integer and string columns.
 */
package c.g.a.e.schema;

import android.content.Context;
import android.database.Cursor;

import app.cache.model.CleanRecord;
import app.database.AesBatchDatabase;

import java.io.UnsupportedEncodingException;

public class CleanRecordMapper {
    /**
     * A failed decryption is logged and leaves path and text at CleanRecord's starting values. The
     * other columns are still read, so a record is always returned.
     */
    public static CleanRecord fromCursor(Context context, Cursor cursor) {
        CleanRecord cleanRecord = new CleanRecord();
        byte[] blob = cursor.getBlob(cursor.getColumnIndex("path"));
        try {
            // Creates the shared AesBatchDatabase on first use with the supplied context. Later
            // calls reuse it, and its key must exist before decrypt runs.
            if (AesBatchDatabase.instance == null) {
                AesBatchDatabase.instance = new AesBatchDatabase(context);
            }
            byte[] decrypted = AesBatchDatabase.decrypt(AesBatchDatabase.instance.key, blob);
            cleanRecord.path = new String(decrypted, "UTF-8");
            // text is given the same decoded string as path.
            cleanRecord.text = cleanRecord.path;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These reads come after the try block, so they run whether or not the path decoded.
        cleanRecord.textId = cursor.getInt(cursor.getColumnIndex("text_id"));
        cleanRecord.warn = cursor.getInt(cursor.getColumnIndex("warn"));
        cleanRecord.daysBefore = cursor.getInt(cursor.getColumnIndex("days_before"));
        cleanRecord.type = cursor.getInt(cursor.getColumnIndex("type"));
        cleanRecord.version = cursor.getInt(cursor.getColumnIndex("version"));
        cleanRecord.packageName = cursor.getString(cursor.getColumnIndex("pkg_name"));
        return cleanRecord;
    }
}
