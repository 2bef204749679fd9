/*
 * Holds the shared state for memory boosting and decides which running apps may be killed. The
 * ignore list is filled from the accessibility ignore table by load and grown by BoostCallback; it
 * keeps insertion order and has no duplicates. shouldKill and filterKillable pick targets,
 * createMode builds the strategy for a mode id, and BoostMode instances register themselves in
 * currentMode while a boost runs. The last boost time lives in the preference cache: markBoostTime
 * writes it and wasBoostedRecently reads it.
 */
package app.boost;

import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.text.TextUtils;

import app.analytics2.BaseCache;
import app.config.AppConfig;
import app.database.DatabaseManager;
import app.startup.util.AutoStartUtil;
import app.stats.Analytics;
import app.storage2.log.Logger;
import app.ui.expandlist.RunningAppInfo;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class BoostManager extends BaseCache {

    public static BoostManager instance;

    public Context context;

    public final AudioManager audioManager;

    public int boostMode = 1;

    public final LinkedHashSet<String> ignoreList = new LinkedHashSet<>();

    public final List<RunningAppInfo> pendingApps = new ArrayList<>();

    public int scanCount = 1;

    public BoostMode currentMode;

    /**
     * Packages kept while music is playing, checked before the service-name keyword test.
     */
    public final List<String> whitelist = new ArrayList<>();

    /**
     * Packages never killed, whatever the audio state.
     */
    public final List<String> skipList = new ArrayList<>();

    public BoostManager(Context context){
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        whitelist.add("com.sds.android.ttpod");
    }

    public boolean wasBoostedRecently() {
        // True within 90 seconds of markBoostTime; with no stored time the default 0 makes the gap
        // huge, so it returns false.
        return (System.currentTimeMillis() - AppConfig.instance.preferenceCache.getLong("key_boost_time", 0L)) < 90_000;
    }

    public boolean shouldSkip(RunningAppInfo app) {
        // Because isWhitelisted already requires isActive, this result equals isActive(app).
        return isWhitelisted(app) || isActive(app);
    }

    public boolean isWhitelisted(RunningAppInfo app) {
        return isActive(app) && !ignoreList.contains(app.prefKey);
    }

    public boolean shouldKill(RunningAppInfo app) {
        if (app.ignored) {
            return false;
        }

        String packageName  = app.prefKey;
        boolean confident = false;
        // The music check applies only while audio plays. The app is kept if it is whitelisted or
        // if any running service's short class name contains a media keyword, matched in
        // lowercase; e.g. ".PlaybackService" matches "playback".
        if (audioManager.isMusicActive()) {
            if(whitelist.contains(packageName)){
                confident = true;
            }else {
                for (ComponentName svc : app.runningServices) {
                    String cls = svc.getShortClassName();
                    String clsLower = cls.toLowerCase(Locale.US);
                    String[] keywords = {"music", "player", "playback", "play", "media", "song"};
                    boolean isConfident = false;
                    for (String keyword : keywords) {
                        if (clsLower.contains(keyword)) {
                            isConfident = true;
                            break;
                        }
                    }
                    if (isConfident) {
                        confident = true;
                        break;
                    }
                }
            }
        }
        // With no music playing, only the ignored flag and skipList can protect an app.
        return !confident && !skipList.contains(packageName);
    }

    public final boolean isActive(RunningAppInfo app) {
        // Checked apps must also be launchable to count as active; unchecked ones need only
        // running services.
        return app.checked ? app.hasRunningServices() && app.launchable : app.hasRunningServices();
    }

    public List<RunningAppInfo> filterKillable(List<RunningAppInfo> candidates) {
        List<RunningAppInfo> apps = new ArrayList<>();
        for (RunningAppInfo candidate : candidates) {
            if (shouldKill(candidate)) {
                apps.add(candidate);
            }
        }
        return apps;
    }

    public void markBoostTime() {
        AppConfig.instance.preferenceCache.putLong("key_boost_time", System.currentTimeMillis());
    }

    public FloatWindowBooster store;

    public FloatWindowBooster getStore(){
        if(store == null){
            store = new FloatWindowBooster(context);
        }
        return store;
    }

    /**
     * Ids 1, 2 and 3 map to the simple, accessibility and root strategies; any other id throws
     * IllegalArgumentException.
     */
    public static BoostMode createMode(Context context, int mode) {
        BoostMode boostMode = null;
        switch (mode) {
            case 1:
                boostMode = new SimpleBoostStrategy(context);
                break;
            case 2:
                boostMode = new AccessibilityBoostStrategy(context);
                break;
            case 3:
                boostMode = new RootBoostStrategy(context);
                break;
            default:
                throw new IllegalArgumentException(StringUtils.concat("new boost mode: ", mode, " ?"));
        }
        return boostMode;
    }

    public BoostMode createCurrentMode() {
        return createMode(context, boostMode);
    }

    public boolean isEnabled() {
        // Always returns false.
        return false;
    }

    @Override
    public void onInit() {
        if (AutoStartUtil.isPrivacyAgreed()) {
            List<String> apps = new ArrayList<>(ignoreList);
            Analytics analytics = Analytics.instance;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void load() {
        DatabaseManager db = AppConfig.instance.database;
        LinkedHashSet<String> savedList = new LinkedHashSet<>();
        String[] columns = {"_id", "package_name"};
        Cursor cursor = null;
        // Query failures are printed and swallowed; names read before the failure are still added,
        // and the cursor is closed in finally.
        try {
            cursor = db.queryRows("accessibility_ignore_list_table", columns, null, null, "'_id' DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                    // Null or empty package names are skipped; duplicates collapse in the set.
                    if (!TextUtils.isEmpty(packageName)) {
                        savedList.add(packageName);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ignoreList.addAll(savedList);
    }

    public void logBoostMode(boolean isResidual) {
        // Forces boostMode back to 1 before logging, so the logged label is always mode 1's and a
        // later createCurrentMode builds a SimpleBoostStrategy.
        if (1 != boostMode) {
            boostMode = 1;
        }

        String mode;
        if(boostMode == 1) {
            mode = "普通模式";
        } else if(boostMode == 2) {
            mode = "辅助模式";
        } else if(boostMode == 3) {
            mode = "root 模式";
        } else {
            mode = null;
        }

        Logger.log("BoostManager", (new StringBuilder("Current Boost Mode: ")).append(mode).toString());
    }

}
