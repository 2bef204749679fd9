package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The downloaded clean data: cache and residue paths, their batches, delays and data codes.
 */
public class AppCacheDatabase extends CacheDatabase {

    public AppCacheDatabase(Context context) {
        super(context, "CleanCache.db", 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS store_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS batch_table (batch_id INTEGER PRIMARY KEY, md5 TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ad_batch_table (batch_id INTEGER PRIMARY KEY, md5 TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS residue_batch_table (batch_id INTEGER PRIMARY KEY, md5 TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS cache_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, path BLOB, text_id INTEGER, warn INTEGER, days_before INTEGER, type INTEGER, version INTEGER, pkg_name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS delay_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg_name TEXT, time_point INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS residue_path_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, path_id TEXT, pkg_name TEXT, path BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS residue_lang_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, path_id TEXT, lang_code TEXT, pkg_name TEXT, app_name BLOB)");
        // The data codes are only updated later, so their rows start with the code a missing row reads as.
        db.execSQL("INSERT INTO store_table (key, value) VALUES (?, ?)", new Object[]{"cacheCode", "1"});
        db.execSQL("INSERT INTO store_table (key, value) VALUES (?, ?)", new Object[]{"residueCode", "1"});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
