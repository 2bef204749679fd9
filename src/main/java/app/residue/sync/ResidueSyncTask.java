/*
 * Applies one decrypted server reply to the local database. run parses the JSON, stores the new
 * residueCode, and flattens "batchs" into path rows, per-language app-name rows and batch records.
 * Paths and names are written in two separate transactions, and batch md5s are recorded only when
 * both succeed. It then either calls the owner's requestResidueData again when requestAgain is
 * true, or marks the owner as synced and posts CacheScanStateT on the event bus.
 */
package app.residue.sync;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseException;
import app.database.DatabaseManager;
import app.database.EncryptionHelper;
import cleanup.scan.events.CacheScanStateT;
import app.cache.model.BatchInfo;
import app.cleaner.main.module.clean.model.ResidueItem;
import app.cleaner.main.module.clean.model.ResidueNameItem;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResidueSyncTask implements Runnable {
    /**
     * The first text line of the decrypted and un-gzipped response.
     */
    public final String json;
    public final ResidueManager owner;

    public ResidueSyncTask(ResidueManager residueManager, String str) {
        this.owner = residueManager;
        this.json = str;
    }

    /**
     * Unparseable JSON returns before any write, so residueSynced stays false and no further
     * request is made.
     */
    @Override // java.lang.Runnable
    public void run() {
        boolean namesSaved;
        boolean pathsSaved;
        JSONObject response = null;
        try {
            response = new JSONObject(this.json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (response == null) {
            return;
        }
        DatabaseManager storeManager = this.owner.dbHelper;
        // optString yields an empty string when "code" is absent, and that value is stored as
        // well. The update only changes an existing residueCode row.
        String residueCode = response.optString("code");
        Objects.requireNonNull(storeManager);
        ContentValues codeValues = new ContentValues();
        codeValues.put("value", residueCode);
        try {
            storeManager.helper.updateRows("store_table", codeValues, "key = 'residueCode'", null);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
        JSONArray batches = response.optJSONArray("batchs");
        // When no batches arrive, all writes are skipped, but the requestAgain check at the end
        // still runs.
        if (batches == null || batches.length() == 0) {
            Logger.log("Admin1", "local residue data is newest");
        } else {
            ArrayList batchList = new ArrayList();
            ArrayList pathItems = new ArrayList();
            ArrayList nameItems = new ArrayList();
            // Each batch is parsed in its own try. A malformed batch, for example one with missing
            // residueData, loses its BatchInfo, but items already collected from it stay in the
            // lists and are still written.
            for (int i = 0; i < batches.length(); i++) {
                try {
                    JSONObject batch = batches.getJSONObject(i);
                    JSONArray residueData = batch.getJSONArray("residueData");
                    int length = residueData.length();
                    for (int j = 0; j < length; j++) {
                        JSONArray pkgs = residueData.getJSONObject(j).optJSONArray("pkgs");
                        String pathId = residueData.getJSONObject(j).optString("pathId");
                        // One ResidueItem per package, so a path shared by 3 packages gives 3 rows
                        // with the same path_id.
                        for (int k = 0; k < pkgs.length(); k++) {
                            String pkgName = pkgs.getJSONObject(k).optString("pkgName");
                            ResidueItem residueItem = new ResidueItem();
                            residueItem.pathId = pathId;
                            String path = residueData.getJSONObject(j).optString("path");
                            String separator = File.separator;
                            // Strips at most one separator from each end: "/Android/data/x/"
                            // becomes "Android/data/x", and "//a" becomes "/a".
                            if (path.endsWith(separator)) {
                                path = path.substring(0, path.length() - 1);
                            }
                            if (path.startsWith(separator)) {
                                path = path.substring(1, path.length());
                            }
                            residueItem.path = path;
                            residueItem.pkgName = pkgName;
                            pathItems.add(residueItem);
                            // Each key of "names" is a language code, and each one gives a name
                            // row holding the text stored under that key.
                            JSONObject names = pkgs.getJSONObject(k).getJSONObject("names");
                            Iterator<String> keys = names.keys();
                            while (keys.hasNext()) {
                                String langCode = keys.next();
                                ResidueNameItem residueNameItem = new ResidueNameItem();
                                residueNameItem.pathId = pathId;
                                residueNameItem.langCode = langCode;
                                residueNameItem.pkgName = pkgName;
                                residueNameItem.appName = names.optString(langCode);
                                nameItems.add(residueNameItem);
                            }
                        }
                    }
                    // Recorded only after every entry in the batch has parsed without an
                    // exception.
                    BatchInfo batchInfo = new BatchInfo();
                    batchInfo.batchId = batch.optInt("batchId");
                    batchInfo.md5 = batch.optString("md5");
                    batchList.add(batchInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            EncryptionHelper encryptionHelper = this.owner.dbHelper;
            Objects.requireNonNull(encryptionHelper);
            // Each row updates the match on path_id and pkg_name, or is inserted when nothing
            // matched. The path is encrypted with the helper's key, and if encryption throws, the
            // row is written without its path column. Any exception skips
            // setTransactionSuccessful, so all path rows in this reply roll back.
            if (!pathItems.isEmpty()) {
                Iterator pathIterator = pathItems.iterator();
                SQLiteDatabase writableDatabase = encryptionHelper.helper.getWritableDatabase();
                writableDatabase.beginTransaction();
                try {
                    while (pathIterator.hasNext()) {
                        ResidueItem pathItem = (ResidueItem) pathIterator.next();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("path_id", pathItem.pathId);
                        contentValues.put("pkg_name", pathItem.pkgName);
                        try {
                            contentValues.put("path", EncryptionHelper.encrypt(encryptionHelper.key, pathItem.path.getBytes()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (writableDatabase.update("residue_path_table", contentValues, "path_id=? AND pkg_name=?", new String[]{pathItem.pathId, pathItem.pkgName}) == 0) {
                            writableDatabase.insert("residue_path_table", null, contentValues);
                        }
                    }
                    writableDatabase.setTransactionSuccessful();
                    pathsSaved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    pathsSaved = false;
                } finally {
                    writableDatabase.endTransaction();
                }
            } else {
                // An empty list counts as success, so it does not block the batch records.
                pathsSaved = true;
            }
            EncryptionHelper encryptionHelper2 = this.owner.dbHelper;
            Objects.requireNonNull(encryptionHelper2);
            if (!nameItems.isEmpty()) {
                Iterator nameIterator = nameItems.iterator();
                Logger.log("Admin1", "start residue update");
                SQLiteDatabase writableDatabase2 = encryptionHelper2.helper.getWritableDatabase();
                writableDatabase2.beginTransaction();
                try {
                    while (nameIterator.hasNext()) {
                        ResidueNameItem nameItem = (ResidueNameItem) nameIterator.next();
                        ContentValues contentValues2 = new ContentValues();
                        contentValues2.put("path_id", nameItem.pathId);
                        contentValues2.put("lang_code", nameItem.langCode);
                        contentValues2.put("pkg_name", nameItem.pkgName);
                        try {
                            contentValues2.put("app_name", EncryptionHelper.encrypt(encryptionHelper2.key, nameItem.appName.getBytes()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Matched on pkg_name and lang_code only, so a later path for the same
                        // package and language overwrites the earlier row's path_id and app_name.
                        if (writableDatabase2.update("residue_lang_table", contentValues2, "pkg_name=? AND lang_code=?", new String[]{nameItem.pkgName, nameItem.langCode}) == 0) {
                            writableDatabase2.insert("residue_lang_table", null, contentValues2);
                        }
                    }
                    writableDatabase2.setTransactionSuccessful();
                    namesSaved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    namesSaved = false;
                } finally {
                    writableDatabase2.endTransaction();
                }
                if (namesSaved) {
                    Logger.log("Admin1", "end residue update");
                }
            } else {
                namesSaved = true;
            }
            // Recording md5s only after both transactions succeed means a failed write leaves the
            // old md5 stored, and the next request reports that old value.
            if (namesSaved && pathsSaved) {
                DatabaseManager databaseManager = this.owner.dbHelper;
                Objects.requireNonNull(databaseManager);
                if (!batchList.isEmpty()) {
                    Iterator batchIterator = batchList.iterator();
                    while (batchIterator.hasNext()) {
                        BatchInfo batchInfo2 = (BatchInfo) batchIterator.next();
                        ContentValues contentValues3 = new ContentValues();
                        contentValues3.put("batch_id", Integer.valueOf(batchInfo2.batchId));
                        contentValues3.put("md5", batchInfo2.md5);
                        try {
                            if (databaseManager.helper.updateRows("residue_batch_table", contentValues3, "batch_id=?", new String[]{String.valueOf(batchInfo2.batchId)}) == 0) {
                                databaseManager.helper.insertRow("residue_batch_table", contentValues3);
                            }
                        } catch (DatabaseException e) {
                            e.printStackTrace();
                            // The first DatabaseException stops the remaining batches; those
                            // already written stay written.
                            break;
                        }
                    }
                }
            }
        }
        // A follow-up request is sent at once, and residueSynced and the event wait for the final
        // reply; requestResidueData may still decline to send because of the code or the counter.
        if (response.optBoolean("requestAgain")) {
            this.owner.requestResidueData();
            return;
        }
        // Set before the event is posted, so subscribers that check the owner already see true.
        this.owner.residueSynced = true;
        CleanApplication.eventBus.post(new CacheScanStateT());
        Logger.log("Admin1", "residue data update finish");
    }
}
