package app.config;

import android.content.Context;

import app.ads.events.load.ViewModelStub;
import app.analytics2.AppPrefs;
import app.analytics2.BaseCache;
import app.analytics2.PreferenceCache;
import app.analytics2.ProcessCleaner;
import app.analytics2.RootConfig;
import app.database.CleanDatabase;
import app.ignorelist.IgnoreListManager;
import app.usage.AppUsageTracker;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;

/**
 * Build settings, server addresses, and the app's shared stores. The stores are built by
 * AppUtils.initApplication; one object serves every holder name, and each store is one object under
 * all of its names.
 */
public class AppConfig {
    public static final boolean debug = false;
    public static final boolean debugMode = debug;
    public static final boolean logEnabled = debug;
    public static final boolean showThreadName = false;
    public static final boolean remoteLogEnabled = false;
    public static final boolean noCompress = false;

    public static final String packageName = "com.pelmezo.cleanmst";
    public static final String appName = "Cleaner";
    public static final String appId = packageName;
    public static final int channel = 0;
    public static final int userVersion = 1;
    public static final String cacheSuffix = String.valueOf(userVersion);

    /** Server root; the system property points it at a local server. */
    public static final String baseUrl = System.getProperty("cleanmst.base_url",
            "http://api.service.example/clean-thunder/");
    public static final String activeUrl = baseUrl + "active";
    public static final String ecpmUrl = baseUrl + "ecpm";
    public static final String attributionUrl = baseUrl + "attribution";
    /** Event server host; empty keeps the tracker's own. */
    public static final String serverHost = System.getProperty("cleanmst.event_host", "");

    public static final String defaultFirstTips = "欢迎使用！请阅读并同意《用户协议》和《隐私政策》后开始使用。";
    public static final String defaultSecondTips = "需要您同意《用户协议》和《隐私政策》才能继续使用。";

    public static AppConfig instance, holder, contextHolder, AppContextHolder, INSTANCE;

    public final Context context;
    public final CleanDatabase database;
    public final PreferenceCache preferenceCache, preferences, prefCache, cache, storage, store;
    public final AppPrefs appPrefs, prefs, settings, config;
    public final IgnoreListManager ignoreListManager;
    public final RootConfig rootConfig;
    public final ProcessCleaner cleaner, processCleaner;
    /** True once the worker has loaded every store; ViewModelStub is posted after. */
    public volatile boolean loaded;
    public final Thread worker = new Thread("app-config") {
        @Override
        public void run() {
            ArrayList<BaseCache> list;
            synchronized (BaseCache.caches) {
                list = new ArrayList<>(BaseCache.caches);
            }
            for (BaseCache c : list) {
                c.load();
            }
            for (BaseCache c : list) {
                c.onInit();
            }
            loaded = true;
            // posted from the main thread, once the start-up that registers its listeners there has run
            CleanApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CleanApplication.eventBus.post(new ViewModelStub());
                }
            });
        }
    };

    public AppConfig(Context context) {
        this.context = context.getApplicationContext();
        database = new CleanDatabase(this.context);
        preferenceCache = preferences = prefCache = cache = storage = store = new PreferenceCache(this.context);
        appPrefs = prefs = settings = config = new AppPrefs(database);
        ignoreListManager = new IgnoreListManager(database, this.context);
        new AppUsageTracker(this.context, database);
        rootConfig = new RootConfig(this.context);
        cleaner = processCleaner = ProcessCleaner.getInstance(this.context);
        instance = holder = contextHolder = AppContextHolder = INSTANCE = this;
    }
}
