package c.g.a.g.f.scan;

import android.content.Context;

import app.analytics2.PreferenceCache;
import app.cache.model.CleanItem;
import app.cache.model.CleanItem2;
import app.cache.scan.AppCacheManager;
import app.clean.scan.CleanSelection;
import app.clean.scan.ScanManager;
import app.clean.sort.ItemSizeComparator;
import app.config.AppConfig;
import app.database.CleanDatabase;
import app.residue.sync.ResidueDataProvider;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Scan and clean state of the junk list: the items found per kind, the ignore keys, the flags and
 * the stores that the list, its listeners and the presenter read.
 */
public class CleanService {

    /**
     * Hands the memory scan result to its service.
     */
    public static class ScanListenerImpl implements CleanSelection.ScanListener {
        public final CleanService owner;

        public ScanListenerImpl(CleanService owner) {
            this.owner = owner;
        }
    }

    /**
     * What the scan state subscribers set flags on.
     */
    public static class ScanFlags {
        public final CleanService service;

        public ScanFlags(CleanService service) {
            this.service = service;
        }
    }

    public final Context context;
    public final CleanDatabase database;
    public final PreferenceCache settings;
    public final AppCacheManager appCacheManager;
    public final ResidueDataProvider manager;
    public final ScanManager scanManager = ScanManager.getInstance();
    public final CleanSelection processSelection = CleanSelection.getInstance();

    public boolean scanning;
    public boolean cleaning;
    public long startTime;
    public boolean flagOne;
    public boolean flagTwo;

    /** The app caches (a SystemCacheBean) and the apps' cache paths (AppCacheItems). */
    public final ArrayList<CleanItem> appCacheItems = new ArrayList<>();
    public final ArrayList<CleanItem> adItems = new ArrayList<>();
    /** Temp, log and gallery junk on the storage. */
    public final ArrayList<CleanItem> groupItems = new ArrayList<>();
    public final ArrayList<CleanItem> apkItems = new ArrayList<>();
    public final ArrayList<CleanItem> largeItems = new ArrayList<>();
    public final ArrayList<CleanItem2> residueItems = new ArrayList<>();
    public ArrayList<?> runningItems = new ArrayList<>();

    /** Ignored keys by ignore type (1 app cache, 2 cache path, 3 residue, 4 ad). */
    public final HashMap<Integer, HashSet<String>> ignoredKeys = new HashMap<>();

    public CleanService(Context context) {
        this.context = context.getApplicationContext();
        database = AppConfig.instance.database;
        settings = AppConfig.instance.preferenceCache;
        appCacheManager = AppCacheManager.instance;
        manager = ResidueDataProvider.getInstance(this.context);
        ScanFlags flags = new ScanFlags(this);
        CleanApplication.eventBus.register(new ScanFlagOneSubscriber(flags));
        CleanApplication.eventBus.register(new ScanFlagTwoSubscriber(flags));
    }

    /**
     * Sorts every kind's items, and each item's files, largest first.
     */
    public void refreshItems() {
        ItemSizeComparator comparator = new ItemSizeComparator();
        for (ArrayList<? extends CleanItem> list : new ArrayList[]{appCacheItems, adItems, groupItems,
                apkItems, largeItems, residueItems}) {
            for (CleanItem item : list) {
                Collections.sort(item.files, comparator);
            }
            Collections.sort(list, comparator);
        }
    }

    /**
     * Keeps the ignore keys in step with the ignore table: action 1 adds the key, 2 removes it.
     */
    public void onIgnoreListChanged(int type, int action, String key) {
        HashSet<String> keys = ignoredKeys.get(type);
        if (keys == null) {
            keys = new HashSet<>();
            ignoredKeys.put(type, keys);
        }
        if (action == 1) {
            keys.add(key);
        } else {
            keys.remove(key);
        }
    }
}
