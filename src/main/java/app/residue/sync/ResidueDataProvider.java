/*
 * Loads encrypted residue entries and their localized app names from the residue database and
 * indexes them in memory by package name and by path. getInstance creates a single instance. Its
 * constructor registers busSubscriber on the application event bus and, if AppConfig is already
 * loaded, schedules a first load. refresh and the bus events rebuild the maps by posting
 * loadResidues to the main handler. loadResidues ends by setting ScanCategory.RESIDUE.done and
 * posting RESIDUE, which busSubscriber turns into a ResidueNotifier call.
 */
package app.residue.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import app.config.AppConfig;
import app.ads.events.load.ViewModelStub;
import app.database.EncryptionHelper;
import app.clean.scan.CleanManager;
import app.cleaner.core.junk.engine.ResidueNotifier;
import cleanup.scan.events.CacheScanStateT;
import cleanup.scan.events.ScanCategory;
import app.cache.model.CleanItem2;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class ResidueDataProvider {
    public Context context;
    public ResidueManager config;

    /**
     * Keyed by package name: it holds the first item loaded for each package, and paths from later
     * rows of the same package are passed to that item's mergePath.
     */
    public android.support.v4.util.ArrayMap<String, CleanItem2> residueMap = new android.support.v4.util.ArrayMap<>();
    /**
     * Keyed by decrypted path: each list collects every item with that path, so a path shared by
     * several packages maps to several items.
     */
    public android.support.v4.util.ArrayMap<String, ArrayList<CleanItem2>> residueListMap = new android.support.v4.util.ArrayMap<>();

    public LengthComparator lengthComparator;

    /**
     * Does nothing until config.residueSynced is set. Otherwise it marks RESIDUE as not done at
     * once and defers the rebuild to the main handler.
     */
    public void refresh() {
        if (!config.residueSynced) {
            return;
        }
        ScanCategory.RESIDUE.done = false;
        CleanApplication.mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Both maps are cleared in the same posted task as the reload because
                        // loadResidues adds into whatever entries exist. Without this, paths would
                        // be merged again and path lists would gain duplicate items.
                        residueMap.clear();
                        residueListMap.clear();

                        loadResidues(ResidueDataProvider.this);
                    }
                }
        );
    }

    public Object busSubscriber = new Object() {
        // RESIDUE is posted at the end of every loadResidues call, including one that found no
        // helper, so the notifier runs after each load attempt.
        public void onEventMainThread(ScanCategory category) {
            if (category.equals(ScanCategory.RESIDUE)) {
                ResidueNotifier.onResidueLoaded(context);
            }
        }

        // Refreshes only while no junk scan runs.
        public void onEventMainThread(CacheScanStateT event) {
            if (!CleanManager.getInstance(context).cleanConfig.scanning) {
                refresh();
            }
        }

        // Reloads without the residueSynced check and without clearing the maps, so rows for
        // packages already present are merged into their existing entries.
        public void onEventAsync(ViewModelStub stub) {
            CleanApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadResidues(ResidueDataProvider.this);
                }
            });
        }

    };

    public ResidueDataProvider(Context context) {
        // The instance is held in a static field, so only the application context is kept.
        this.context = context.getApplicationContext();
        this.config = ResidueManager.getInstance(this.context);

        CleanApplication.eventBus.register(busSubscriber);

        lengthComparator = new LengthComparator();

        // When AppConfig is not loaded yet, no load is scheduled here, and the maps stay empty
        // until refresh or a bus event triggers one.
        if (AppConfig.instance.loaded) {
            CleanApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadResidues(ResidueDataProvider.this);
                }
            });
        }
    }

    /**
     * Without a helper it only logs, yet it still marks RESIDUE done and posts it. In the shown
     * callers it runs on the main handler.
     */
    public static void loadResidues(ResidueDataProvider provider) {
        ResidueManager config = provider.config;
        EncryptionHelper helper = config.dbHelper;
        if (helper == null) {
            Logger.error("must call the initData method first.");
        } else {
            HashMap<String, String> langMap = null;
            // A null cursor leaves paths null, which skips the merge below. A row whose path fails
            // to decrypt or decode is dropped on its own. An SQLException ends the read but keeps
            // the rows already collected, and the cursor is closed in every case.
            Cursor cursor = helper.helper.queryRows("residue_path_table", null, null, null, null);
            ArrayList<CleanItem2> paths;
            if (cursor == null) {
                paths = null;
            } else {
                paths = new ArrayList<>();
                try {
                    while (cursor.moveToNext()) {
                        CleanItem2 item = new CleanItem2();
                        item.pathId = cursor.getString(cursor.getColumnIndex("path_id"));
                        item.packageName = cursor.getString(cursor.getColumnIndex("pkg_name"));
                        byte[] blob = cursor.getBlob(cursor.getColumnIndex("path"));
                        try {
                            byte[] decrypted = EncryptionHelper.decrypt(helper.key, blob);
                            item.setPath(new String(decrypted, "UTF-8"));
                            item.rawPath = item.path;
                            paths.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            EncryptionHelper langHelper = config.dbHelper;
            Cursor langCursor = langHelper.helper.queryRows("residue_lang_table", null, null, null, null);
            if (langCursor != null) {
                langMap = new HashMap<>();
                try {
                    while (langCursor.moveToNext()) {
                        // Keys take the form package#lang_code, e.g. com.example.app#en_US, to
                        // match the lookup built below from the default locale.
                        String key = langCursor.getString(langCursor.getColumnIndex("pkg_name")) + "#"
                                + langCursor.getString(langCursor.getColumnIndex("lang_code"));
                        byte[] blob = langCursor.getBlob(langCursor.getColumnIndex("app_name"));
                        try {
                            byte[] decrypted = EncryptionHelper.decrypt(langHelper.key, blob);
                            langMap.put(key, new String(decrypted, "UTF-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            Logger.debug("Admin1", "ResidueDataProvider oom");
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    langCursor.close();
                }
            }

            // Nothing is merged unless both tables produced at least one entry.
            if (paths != null && !paths.isEmpty() && langMap != null && !langMap.isEmpty()) {
                for (CleanItem2 item : paths) {
                    // Example: with default locale en_US, package p looks up p#en_US, then
                    // p#zz_ZZ. If neither key exists, the item is skipped and appears in neither
                    // map.
                    String key = item.packageName + "#" + Locale.getDefault().toString();
                    if (!langMap.containsKey(key)) {
                        // fall back to the default language entry
                        key = new StringBuilder().append(item.packageName).append("#zz_ZZ").toString();
                        if (!langMap.containsKey(key)) {
                            Logger.debug("Admin1", "something wrong with langMap");
                            continue;
                        }
                    }
                    item.title = langMap.get(key);
                    // Only the first item of a package is stored. Later rows hand their path to
                    // that item's mergePath, yet the later item itself still goes into
                    // residueListMap.
                    if (provider.residueMap.containsKey(item.packageName)) {
                        CleanItem2 existing = provider.residueMap.get(item.packageName);
                        if (existing != null) {
                            existing.mergePath(item.path);
                        }
                    } else {
                        provider.residueMap.put(item.packageName, item);
                    }
                    String path = item.path;
                    // Items with a null or empty path stay out of residueListMap.
                    if (!TextUtils.isEmpty(path)) {
                        if (!provider.residueListMap.containsKey(path)) {
                            ArrayList<CleanItem2> items = new ArrayList<>();
                            items.add(item);
                            provider.residueListMap.put(path, items);
                        } else {
                            ArrayList<CleanItem2> items = provider.residueListMap.get(path);
                            if (items != null) {
                                items.add(item);
                            }
                        }
                    }
                }
            }
        }

        ScanCategory.RESIDUE.done = true;
        CleanApplication.eventBus.post(ScanCategory.RESIDUE);
    }

    /**
     * Lazily creates the single instance under the class lock, so the context argument matters
     * only on the first call.
     */
    public static synchronized ResidueDataProvider getInstance(Context context) {
        if (null == instance) {
            instance = new ResidueDataProvider(context);
        }
        return instance;
    }

    public static ResidueDataProvider instance;

    /**
     * Compares by length only: shorter strings sort first and equal lengths compare as equal.
     * Arguments are cast to String, so other types throw ClassCastException.
     */
    public class LengthComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            String str1 = (String) o1;
            String str2 = (String) o2;

            if (str1.length() < str2.length()) {
                return -1;
            } else if (str1.length() == str2.length()) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
