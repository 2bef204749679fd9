/*
 * Static helpers shared across the cleaner app, built around a one-time startup routine,
 * initApplication, which runs only after privacy consent and wires analytics, billing, monitors,
 * broadcast receivers and a media observer into process-wide singletons. startTransitIntent reads
 * a bundle made by createTransitBundle or buildTransitBundle and launches the main screen, stacked
 * under a target activity when one is chosen. getAndroidId resolves a device id through a chain of
 * fallbacks and stores the result both in a static field and in preferences. The delete helpers
 * change caller-owned lists on the calling thread, then delete files on BackgroundTask.executor.
 * Other helpers cover logging gated by AppConfig.logEnabled, JSON config parsing, accessibility
 * node lookup and seeding database tables.
 */
package app.util;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.analytics.EventQueue;
import app.analytics.EventSendTask;
import app.analytics.EventTracker;
import app.analytics.NetworkChangeReceiver;
import app.analytics.OrderEventInfo;
import app.analytics.ServerConfig;
import app.analytics.TrackLogger;
import app.analytics.subscribe.EventSubInfo;
import app.analytics.subscribe.SubscribeEventType;

import app.common.DeviceUtil;
import app.config.AppConfig;
import app.lifecycle.AppRuntime;

import app.billing.BillingManager;
import app.billing.DefaultBillingListener;
import app.billing.core.LocalBillingCache;
import app.billing.core.LogCatalogListener;
import app.billing.core.StatusQueryTask;
import billing.model.PaymentOrder;
import billing.model.ProductInfo;
import billing.model.SubscriptionStatus;
import billing.request.ProductRequest;

import app.core.config.PurchaseConfig;
import app.core.config.RetentionDialogConfig;
import app.core.config.SubscriptionInfo;

import app.stats.event.StatEvent;
import app.stats.Analytics;
import app.stats.EventStatsReporter;

import app.track.EmptyListener;
import app.track.Tracker;
import app.track.state.UserType;
import app.track.state.UserTypeStore;
import app.track.upload.ActiveUserUploader;
import app.track.upload.PurchaseUploader;

import app.cache.FileUtils;
import app.cache.PrefsHelper;
import app.cache.WebhookReporter;
import ad.manager.AdCacheManager;
import app.residue.sync.ResidueDataProvider;

import app.ui.base.FragmentHostActivity;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.FragmentNavigator;
import c.g.a.ui.model.StartType;

import app.ad.manager.AdManager;
import app.ad.manager.state.AdState;
import app.cache.scan.AppCacheManager;
import app.stats.FbSignatureStatsHandler;
import app.alarm.AlarmTaskScheduler;
import app.lifecycle.ActivityTracker;
import app.database.CleanDatabase;
import app.clean.main.CleanEventListener;
import app.clean.scan.CleanTimer;
import app.battery.ranking.AppBatteryUsage;
import app.manager.preinstall.model.PreinstallApp;
import app.tallatra.TallaTraTracker;
import app.battery.BatteryMonitor;
import app.boost.BoostManager;
import app.boost.MemoryUsageMonitor;
import app.boost.SmartBoostManager;
import memory.boost.accessibility.AccessibilityNodeRecycler;
import memory.boost.accessibility.SettingsFragmentValidator;
import app.clean.sort.ItemSizeComparator;
import app.cache.model.AppCacheEntry;
import app.cache.model.AppCacheItem;
import app.cache.model.CleanItem;
import app.cache.model.CleanRecord;
import app.cache.model.CleanFileRecord;
import app.cache.model.FileItem;
import app.cache.model.LangEntry;
import app.cache.model.UpdateDelayBean;
import app.cache.update.CacheUpdateService;
import app.clean.whatsapp.file.ui.WhatsappFileEmptyPlaceholder;
import app.clean.whatsapp.file.ui.WhatsappShowFileBean;
import app.clean.event.CleanMainPresenter;
import app.cpu.monitor.CpuMonitor;
import app.cpu.monitor.CpuProblemRecorder;
import app.cpu.monitor.CpuStateManager;
import app.cpu.monitor.CpuThiefRecorder;
import app.cpu.anim.CpuAnimLauncher;
import app.media.MediaChangeListener;
import app.media.MediaContentObserver;
import app.media.MediaMonitorManager;
import app.photo.duplicate.DuplicatePhotoManager;
import app.photo.group.PhotoRowBuilder;
import app.photo.model.PhotoBean;
import app.category.FileCategoryManager;
import app.duplicate.photo.PagedGroupList;
import app.duplicate.photo.PhotoItem;
import app.duplicate.photo.event.PhotoDeleteEvent;
import app.startup.util.AutoStartUtil;
import app.notify.reminder.twitter.TwitterNotifyManager;
import app.notification.box.NotificationBoxManager;
import app.notification.box.NotificationBoxRecommendListener;
import clean.notify.NotificationCenter;
import app.storage2.ClickDebouncer;
import app.storage2.DateFormats;
import app.storage2.DensityUtils;
import app.storage2.StorageInfo;
import app.storage2.StorageUtil;
import app.storage2.flags.FeatureFlags;
import app.storage2.log.Logger;

import app.clean.main.core.task.BackgroundTask;

import c.e.c.c.l;
import c.e.c.c.m;

import com.pelmezo.cleanmst.CleanApplication;
import app.ads.events.load.PackageReceiver;
import app.ads.events.load.VisibleFlag;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.abtest.ABTest;
import com.pelmezo.cleanmst.core.activity.MainActivity;
import com.pelmezo.cleanmst.core.activity.RealMainActivity;
import com.pelmezo.cleanmst.core.service.GuardService;
import com.pelmezo.cleanmst.functions.boost.activity.AccessibilityBoostAidActivity;
import com.pelmezo.cleanmst.functions.boost.activity.BoostMainActivity;
import com.pelmezo.cleanmst.functions.boost.activity.NormalBoostDoneActivity;
import com.pelmezo.cleanmst.functions.boost.activity.RootBoostingActivity;
import com.pelmezo.cleanmst.functions.clean.activity.CleanMainActivity;
import com.pelmezo.cleanmst.functions.clean.file.FileType;
import com.pelmezo.cleanmst.functions.filecategory.activity.FileCategoryActivity;
import com.pelmezo.cleanmst.functions.filecategory.deepclean.twitter.TwitterDeepCleanActivity;
import com.pelmezo.cleanmst.functions.menu.activity.SettingActivity;
import com.pelmezo.cleanmst.main.notification.notificationbox.NotificationBoxSettingsActivity;
import com.pelmezo.cleanmst.main.notification.toggle.ui.NotificationToggleSettingsActivity;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members; the mutable static fields are plain fields with no lock, so callers on
 * several threads see no ordering guarantees.
 */
public final class AppUtils   {

	/**
	 * Cache for getAndroidId. Once it holds a non-empty value, getAndroidId returns it without
	 * reading preferences or the system again.
	 */
	public static String androidId;

	public static int versionCode;

    public static long lastSyncTime;
    public static boolean sdkReady;
    /**
     * Set by initApplication only after the privacy check passes, so a call made before consent
     * can run the full startup later.
     */
    public static boolean appInitialized;
	/**
	 * Stays null until initTimeoutConfig runs.
	 */
	public static ClickDebouncer timeoutConfig;

	/**
	 * Replaces any earlier instance with a fresh one whose interval is 2000 ms, so state held by
	 * the old instance is dropped.
	 */
	public static void initTimeoutConfig() {
		timeoutConfig = new ClickDebouncer();
		timeoutConfig.intervalMs = 2000L;
	}

     /**
      * Sorts in place at two levels with one comparator: first each item's own files list, then
      * the list of items. Items with empty file lists are left as they are. The caller's list and
      * each item's list are reordered directly.
      */
     public static void sortItemsBySize(ArrayList<? extends CleanItem> cleanItems) {
		ItemSizeComparator sizeComparator = new ItemSizeComparator();
		for (int i = 0, size = cleanItems.size(); i < size; i++) {
			CleanItem item = cleanItems.get(i);
			if (!item.files.isEmpty()) {
				Collections.sort(item.files, sizeComparator);
			}
		}
		Collections.sort(cleanItems, sizeComparator);
	}

    /**
     * Rescales a value designed for a 1920 base to another resolution. Multiplying by 1.0f first
     * makes the product a float, so a large value times the target cannot overflow int. Example:
     * 100 at 1080 gives 100*1080/1920 = 56.25, and the cast truncates it to 56.
     */
    public static int scaleTo1920(int value, int targetResolution) {
       return (int) (value * 1.0f * targetResolution / 1920.0F);
    }

	/**
	 * Returns the first non-empty id found in this order: the static cache, the "AndroidId"
	 * preference, the ANDROID_ID setting, getRomDeviceId, getJsonDeviceId, and finally a random
	 * UUID. Each value found after the preference lookup is written back under "AndroidId", so
	 * later process starts stop at the preference step.
	 */
	public static String getAndroidId() {
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}
		androidId = PrefsHelper.getDefault().prefs.getString("AndroidId", null);
		if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        try {
            String systemId = null;
            // The inner try lets a failure while reading the setting fall through to the ROM and
            // JSON fallbacks rather than jumping straight to a random UUID.
            try {
            	Context context = AppRuntime.context;
            	systemId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
               	e.printStackTrace();
            }
            androidId = systemId;

            if (!TextUtils.isEmpty(androidId)) {
                PrefsHelper.getDefault().commitValue("AndroidId", androidId);
                return androidId;
            }

			// ROM-specific fallback; it returns null on any failure, so the chain moves on.
			androidId = getRomDeviceId();
			if (!TextUtils.isEmpty(androidId)) {
				PrefsHelper.getDefault().commitValue("AndroidId", androidId);
				return androidId;
			}

			// Stores the whole JSON array text as the id when the JSON source has usable content.
			androidId = getJsonDeviceId();
			if (!TextUtils.isEmpty(androidId)) {
				PrefsHelper.getDefault().commitValue("AndroidId", androidId);
				return androidId;
			}
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The random id is persisted, so it stays stable across launches while the preference
        // survives.
        androidId = UUID.randomUUID().toString();

        PrefsHelper.getDefault().commitValue("AndroidId", androidId);

		return androidId;
	}

    /**
     * Returns the array's JSON text only if at least one object element gives a non-empty
     * optString value. It returns null for a null array, an empty array, an array with no such
     * element, or any exception.
     */
    public static String getJsonDeviceId() {
		try {
			Context context = AppRuntime.context;
			JSONArray result = c.e.a.b.a_2.c(context);

			boolean flag = false;
			if( result != null){
				int length = result.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject obj = result.optJSONObject(i);
						if (obj != null) {
							// optString returns an empty string rather than null for a missing
							// key, so TextUtils.isEmpty catches both absent and blank values.
							String tag = obj.optString("");
							if(!TextUtils.isEmpty(tag)){
								flag = true;
								break;
							}
						}
					}
				}
			}
			if(flag){
				return result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Checks only WRITE_EXTERNAL_STORAGE against the context held by AppRuntime.
	 */
	public static boolean hasStoragePermission() {
		return ContextCompat.checkSelfPermission(AppRuntime.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Uses the checker from detectRomChecker, and reads the id through a(context).a only when
	 * b(context) returns true. If detectRomChecker returns null, the resulting exception is caught
	 * and null is returned.
	 */
	public static String getRomDeviceId() {
		try {
			Context context = AppRuntime.context;
			c.e.c.a_2 romChecker = detectRomChecker(context);
			if(romChecker.b(context)){
				return romChecker.a(context).a;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Startup runs in a fixed order: re-entry guard, privacy gate, attribution upload, analytics
	 * endpoint and network listeners, event sending, billing, then the feature singletons,
	 * receivers and media observer. Several later steps read instances created earlier
	 * (AppConfig.instance, EventTracker.taskRunner), so reordering can cause null dereferences.
	 */
	public static void initApplication(Application application) {

		if (appInitialized) {
			return;
		}

		// Returns before setting appInitialized, so once the user agrees, a later call performs
		// the full setup.
		if(!AutoStartUtil.isPrivacyAgreed()){
			logDebug("Clean-APP", "\u6ca1\u6709\u540c\u610f\u9690\u79c1\u534f\u8bae\uff0c\u4e0d\u505a\u521d\u59cb\u5316");
			return;
		}

		// The flag is set before any setup work, so a repeat call returns at once even if a later
		// step throws partway through.
		appInitialized = true;

		PurchaseUploader pu = Tracker.getInstance().purchaseUploader;
        Objects.requireNonNull(pu);
        UserType userType = UserTypeStore.getInstance().userType;
		// Users already stored as Buy skip the attribution request. Other users get a fresh retry
		// count and start time before sendRequest, so a new attempt does not carry over an earlier
		// counter.
		if (userType == UserType.Buy) {
            logDebug("Clean-APP",
                    "\u5df2\u7ecf\u786e\u5b9a\u4e3a\u4e70\u91cf\u7528\u6237\uff0c\u4e0d\u7528\u518d\u8fdb\u884c\u5f52\u56e0\u5904\u7406\uff1a "
                    + userType);
        } else {
			pu.retryCount = 0;
			pu.startTime = System.currentTimeMillis();
			pu.sendRequest();
		}

		// init track task runner
		EventTracker eventTracker = EventTracker.instance;
		Context context = AppRuntime.context;
		String aid = getAndroidId();
        String channel = AppConfig.channel + "";
		String serverHost = AppConfig.serverHost;
		// With a configured host, the event and user URLs are built by plain concatenation. A host
		// "H" yields "Hevent/v1" and "Huser/v1", so the host value must end with any separator it
		// needs.
		if (!TextUtils.isEmpty(serverHost)) {
			ServerConfig.host = serverHost;
			ServerConfig.apiKey = "";
			ServerConfig.apiSecret = "";
			ServerConfig.eventPath = "event/v1";
			ServerConfig.userPath = "user/v1";
			DeviceUtil.uploadUrl = serverHost + ServerConfig.eventPath;
			DeviceUtil.sessionKey = serverHost + ServerConfig.userPath;
		}

		Context applicationContext = context.getApplicationContext();
		int netType = NetworkChangeReceiver.netType;
		// The singleton receiver is registered on the application context, so it lives as long as
		// the process rather than any single activity.
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		NetworkChangeReceiver receiver = NetworkChangeReceiver.Holder.instance;
		applicationContext.registerReceiver(receiver, filter);

		// The sender is stored on EventTracker before startSending is called below; that call
		// reads eventTracker.taskRunner and would fail if it were still unset.
		EventSendTask taskRunner = new EventSendTask(context.getApplicationContext(), aid, channel);
		eventTracker.taskRunner = taskRunner;
		// The contains check keeps the same listener from being added twice to the shared
		// receiver's list.
		if (!receiver.listeners.contains(taskRunner)) {
			receiver.listeners.add(taskRunner);
		}

		EventQueue eventQueue = new EventQueue(context.getApplicationContext(), aid);
		eventTracker.eventQueue = eventQueue;
		if (!receiver.listeners.contains(eventQueue)) {
			receiver.listeners.add(eventQueue);
		}
		// When logging is on, the tracker's debug output goes to EmptyListener.INSTANCE.
		if (AppConfig.logEnabled) {
			EmptyListener logListener = EmptyListener.INSTANCE;
			TrackLogger trackLogger = TrackLogger.instance;
			trackLogger.debugEnabled = true;
			trackLogger.logWriter = logListener;
		}

		ActiveUserUploader.INSTANCE.scheduleUpload();
		EventTracker.instance.taskRunner.startSending();

		UMConfigure.init(application, "", "100", 1, "");

		BillingManager billingManager = BillingManager.instance;
		LocalBillingCache store = new LocalBillingCache(application);
		billingManager.store = store;
		DefaultBillingListener billingListener = DefaultBillingListener.instance;
		// The product catalog loads only when the cached status is not Subscribed. The status
		// query below runs in both cases, so a cached Subscribed value is still checked again.
		if (store.status != SubscriptionStatus.Subscribed) {
			ProductRequest productRequest = store.catalog;
			productRequest.listener = LogCatalogListener.instance;
			productRequest.loadProducts();
		}
		new StatusQueryTask(store, billingListener).queryUserStatus();

		Logger.info("CleanApplication", "++++++++++++ application start ++++++++++++++++++");

		Context appContext = application.getApplicationContext();
		new AlarmTaskScheduler(application);
		new FbSignatureStatsHandler(application);

		// Registers the lifecycle tracker before the feature managers start, so activity callbacks
		// made during their setup are observed.
		application.registerActivityLifecycleCallbacks(new ActivityTracker());
		ABTest.initSingleton(appContext);
		AppCacheManager.instance = new AppCacheManager(appContext);
		// AppConfig.instance is replaced here, and its worker is started and its database read
		// further down, so this line must stay ahead of those uses.
		AppConfig.instance = new AppConfig(appContext);
		BoostManager.instance = new BoostManager(appContext);
		FileCategoryManager.instance = new FileCategoryManager(appContext);
		CpuStateManager.instance = new CpuStateManager(appContext);
		BatteryMonitor.instance = new BatteryMonitor(appContext);

		AppConfig.instance.worker.start();

		new CleanTimer(appContext);

		SettingsFragmentValidator.instance = new SettingsFragmentValidator(appContext);

		ResidueDataProvider.getInstance(appContext);

		AdCacheManager.getInstance(appContext);

		CacheUpdateService.start(appContext);
		// These null checks keep any instance created earlier. The managers assigned just above
		// are replaced unconditionally, which the appInitialized guard limits to once per process.
		if (NotificationCenter.instance == null) {
            NotificationCenter.instance = new NotificationCenter(appContext);
        }
		if (TallaTraTracker.instance == null) {
            TallaTraTracker.instance = new TallaTraTracker(appContext);
        }

		DensityUtils.updateDensity(appContext);
		CleanEventListener.instance = new CleanEventListener(appContext);

         new EventStatsReporter();

		CpuMonitor.getInstance(appContext);
		// Posts a VisibleFlag on the event bus for each screen on or screen off broadcast, true
		// only for ACTION_SCREEN_ON.
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		appContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				CleanApplication.eventBus.post(new VisibleFlag(Intent.ACTION_SCREEN_ON.equals(intent.getAction())));
			}
		}, screenFilter);
		// Package broadcasts carry a package: data URI, and an IntentFilter with actions but no
		// data scheme does not match intents that carry data, so addDataScheme("package") is
		// required for this receiver to fire.
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packageFilter.addDataScheme("package");
		appContext.registerReceiver(new PackageReceiver(), packageFilter);
		if (CpuProblemRecorder.instance == null) {
            CpuProblemRecorder.instance = new CpuProblemRecorder(appContext);
        }
		if (CpuThiefRecorder.instance == null) {
			// Reads the database from AppConfig.instance, which therefore has to be set earlier in
			// this method.
			CleanDatabase cleanDatabase = AppConfig.instance.database;
			CpuThiefRecorder.instance = new CpuThiefRecorder(appContext, cleanDatabase);
		}

		new SmartBoostManager(appContext);
		DuplicatePhotoManager.getInstance();

		if (MemoryUsageMonitor.instance == null) {
            MemoryUsageMonitor.instance = new MemoryUsageMonitor();
        }

		GuardService.startGuard(appContext);
        if (NotificationBoxManager.isFunctionEnabled() && NotificationBoxRecommendListener.instance == null) {
            NotificationBoxRecommendListener.instance = new NotificationBoxRecommendListener(application);
        }

		Context adContext =  CleanApplication.getAppContext();
		if (AdManager.instance == null) {
            AdManager.instance = new AdManager(adContext);
        }

		// The media observer below forwards changes to this manager through MediaChangeListener.
		MediaMonitorManager mediaManager =  MediaMonitorManager.getInstance();

		Objects.requireNonNull(mediaManager);
		Context observerContext = CleanApplication.getAppContext();
		MediaContentObserver.prepare();
		MediaContentObserver mediaContentObserver = new MediaContentObserver(observerContext);
		MediaContentObserver.prepare();
		// Clears any leftover changed paths and stamps the current time before the observers are
		// registered, so the first change is measured from setup.
		mediaContentObserver.changedPaths.clear();
		mediaContentObserver.lastChangeTime = System.currentTimeMillis();

		// Separate observers cover the internal and external image tables. Registration passes
		// notifyForDescendants false, so only notifications for these exact URIs are delivered.
		mediaContentObserver.internalObserver = mediaContentObserver.new UriObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mediaContentObserver.handler);
		mediaContentObserver.externalObserver = mediaContentObserver.new UriObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaContentObserver.handler);
		mediaContentObserver.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, mediaContentObserver.internalObserver);
		mediaContentObserver.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,false,mediaContentObserver.externalObserver);
		mediaContentObserver.listener = new MediaChangeListener(mediaManager);
	}


	/**
	 * Works through toRemove from the front until it is empty, so the caller's toRemove list
	 * always ends up empty. An item already in cacheItems with no files is removed. Otherwise the
	 * item's cleaned files are stripped, and the item is removed from cacheItems if none remain.
	 */
	public static void removeCleanedItems(ArrayList<? extends CleanItem> cacheItems, List<CleanItem> toRemove) {
		while (toRemove.size() > 0) {
			CleanItem item = toRemove.get(0);
			ArrayList<FileItem> files = item.files;
			if (cacheItems.contains(item) && files.isEmpty()) {
				// Setting files to null marks this item for removal below without walking its
				// empty list.
				files = null;
			} else {
				Iterator<FileItem> iter = files.iterator();
				while (iter.hasNext()) {
					if (iter.next().isCleaned()) {
						iter.remove();
					}
				}
			}
			if (files == null || files.isEmpty()) {
				cacheItems.remove(item);
			}
			toRemove.remove(0);
		}
	}
    public static StringBuilder newStringBuilder(String str) {
		return new StringBuilder().append(str);
	}

	/**
	 * Sends the same payload twice: as the "cal_sub_show" event through EventTracker, and as a
	 * JSON string under "sub_show" through Tracker. "type" carries the before flag.
	 */
	public static void reportSubscribeShow(StartType operation, boolean before) {
		try {
			JSONObject localJSONObject = new JSONObject();
			localJSONObject.put("from", operation.value);
			localJSONObject.put("type", before);
			EventTracker instance = EventTracker.instance;
			instance.trackEvent("cal_sub_show", localJSONObject);
			Tracker.reportEvent("sub_show" , localJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new list with one PreinstallApp per entry, in input order; an empty input gives an
	 * empty list.
	 */
	public static List<PreinstallApp> wrapAppItems(List<AppCacheEntry> entries) {
		ArrayList<PreinstallApp> apps = new ArrayList<>();

        for (AppCacheEntry entry : entries) {
			PreinstallApp app = new PreinstallApp();
			app.appItem = entry ;
			apps.add(app);
		}

		return apps;
	}


	/**
	 * The four keys written here are the ones startTransitIntent reads back, so a key renamed in
	 * one method must be renamed in the other.
	 */
	public static Bundle createTransitBundle(String key, int entryKey, String url, Bundle extra) {
		Bundle params = new Bundle();
        params.putString("dest_intent_key", key);
        params.putInt("dest_intent_entry_key", entryKey);
        params.putString("dest_intent_url", url);
        params.putBundle("dest_intent_extra", extra);
        return params;
	}


	/**
	 * Always builds the main-screen intent. For a recognised key it also builds a target intent
	 * and launches both, with the main screen underneath, so back navigation returns to it. With
	 * no target, only the main screen starts. The "CpuActivity" key returns after starting the
	 * scan animation and launches neither.
	 */
	public static void startTransitIntent(Context context, Bundle bundle) {

		String destKey = bundle.getString("dest_intent_key");
		// An entry of -1 means the bundle had no entry key; -2 triggers the statistics event
		// below.
		int entry = bundle.getInt("dest_intent_entry_key", -1);
		String url = bundle.getString("dest_intent_url");

		Bundle extra = bundle.getBundle("dest_intent_extra");

		if(entry == -2){

			StatEvent event = new StatEvent();

			event.eventName = "";
			if(null != extra){
				event.value = extra.getString("");
			}
			Analytics.report(event);
		}

		Intent intent = null;
		Intent mainIntent = MainActivity.createIntent(context);
		// The "FloatWindowContainer" key gets a bare main intent with no transit extras or
		// CLEAR_TOP flag.
		if (!"FloatWindowContainer".equals(destKey)) {
			int defaultIndex = RealMainActivity.MODE_DEFAULT;
			mainIntent.putExtra("extra_for_enter_statistics", entry);
			mainIntent.putExtra("extra_is_transit", true);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.putExtra("extra_need_check_agree_privacy", false);

			mainIntent.putExtra("notification_entrance", true);
		}
		// Keys are tested in order and at most one branch runs. A key that matches nothing leaves
		// intent null, so only the main screen opens.
		if ("BoostMainActivity".equals(destKey)) {
			intent = BoostMainActivity.createIntent(context, entry);
		} else if ("CleanMainActivity".equals(destKey)) {
			intent = CleanMainActivity.buildIntent(context, entry);
		} else if ("CpuActivity".equals(destKey)) {
			// Starts the scan animation directly and reports the entry instead of opening an
			// activity; the early return skips the extras copy and both launches.
			CpuAnimLauncher.getInstance().startScanAnim(context, 3);
			Analytics.reportIntEvent("cpu_not_cli", entry);
			MediaMonitorManager.getInstance().report("2");
			return;
		} else if ("RootBoostingActivity".equals(destKey)) {
			intent = new Intent(context, RootBoostingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if ("NormalBoostDoneActivity".equals(destKey)) {
			intent = new Intent(context, NormalBoostDoneActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if ("AccessibilityBoostAidActivity".equals(destKey)) {
			intent = new Intent(context, AccessibilityBoostAidActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if ("NotificationToggleSettingsActivity".equals(destKey)) {
			intent = new Intent(context, NotificationToggleSettingsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Opening the toggle settings also turns the notification toggle on in stored config
			// before the activity starts.
			AppConfig.instance.appPrefs.config.setNotificationToggle(true);

			StatEvent event = new StatEvent();
			event.eventName = "";
			Analytics.report(event);

		} else if ("FileCategoryActivity".equals(destKey)) {
			// When showCountFlag is off, this key leaves intent null and only the main screen
			// opens.
			if (FeatureFlags.showCountFlag) {

				StorageInfo storage = StorageUtil.getStorageInfo(context);
				float usedPercentage = 0.0F;

				long total = storage.totalSize;
				if (total != 0L) {
                    // Used fraction = 1 - free/total. Example: 100 total and 25 free gives 0.75. A
                    // zero total keeps 0 and avoids dividing by zero.
                    usedPercentage = 1.0F - (float) storage.freeSize / total;
                }

				int defaultIndex = FileCategoryActivity.defaultIndex;
				intent = new Intent(context, FileCategoryActivity.class);
				intent.putExtra("extra_for_enter_statistics", 1);
				intent.putExtra("extra_key_in_used_storage_percentage", usedPercentage);
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			}
		} else if ("WebUrl".equals(destKey)) {
			// The URL is handled by a separate helper, and intent stays null, so the main screen
			// is launched as well.
			app.storage2.AppUtils.openUrlInStore(context, url, url);

        } else if ("FutureDecideActivity".equals(destKey)) {

			// The url has the form "className#marker". The text before '#' names the activity
			// class, and the presence of any second part adds the second-tab extra. Example:
			// "a.b.C#x" opens a.b.C with that extra set to true.
			String[] params = url.split("#");
			if (params.length > 0) {
				String url_className = params[0];
				Logger.info("TransitHelper", "className: " + url_className);
			}
			if (params.length > 1) {
				String entranceInfo = params[1];
				Logger.info("TransitHelper", "entry: " + entranceInfo);
			}

			Class<?> clazz = null;

			String className = params[0].trim();
			try {
				// An unknown class name is only logged; intent stays null and the main screen
				// alone opens.
				clazz = Class.forName(className);
			} catch (ClassNotFoundException e) {
				String err = "ClassNotFoundException: " + className + e.getMessage();
				Logger.info("TransitHelper", err);
			}

			if (clazz != null) {
				intent = new Intent(context, clazz);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			} else {
				Logger.info("TransitHelper", "");
			}

			if(params.length > 1 && intent != null){
				intent.putExtra("extra_key_is_need_show_second_tab", true);
			}

		} else if (!"FloatWindowContainer".equals(destKey)) {
              // These keys are reached only when none of the earlier keys matched, and never for
              // "FloatWindowContainer".
              if ("NotificationBoxSettingsActivity".equals(destKey)) {
				intent = NotificationBoxSettingsActivity.createIntent(context, entry);
				// Entry 3 also reports a click to the guide panel of the notification center
				// before launching.
				if (3 == entry) {
                    NotificationCenter.instance.guidePanel.onEntranceClicked(2, 5);
                }
			} else if ("TwitterDeepCleanActivity".equals(destKey)) {
				       int defaultTab = TwitterDeepCleanActivity.defaultTab;
				intent = new Intent(context, TwitterDeepCleanActivity.class );
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Creates the notify manager on demand, then resets its stored delete count to 0
                // when the deep-clean screen opens.
                if (TwitterNotifyManager.instance == null) {
                    TwitterNotifyManager.instance = new TwitterNotifyManager(context);
                }
                TwitterNotifyManager.instance.prefs.putInt("key_twitter_notification_delete_count", 0);


				if (TwitterNotifyManager.instance == null) {
                    TwitterNotifyManager.instance = new TwitterNotifyManager(context);
                }
				Objects.requireNonNull(TwitterNotifyManager.instance);

				StatEvent event = new StatEvent();

				event.eventName = "";
				Analytics.report(event);

			} else if ("SettingActivity".equals(destKey)) {
				    int defaultState = SettingActivity.DEFAULT_STATE;
                intent = new Intent();
                intent.setClass(context, SettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		// The media monitor report is sent only when a target activity is about to open.
		if (intent != null) {

			MediaMonitorManager.getInstance().report("2");

			if (extra != null) {

				// Only Integer, Boolean and String values are copied into the target intent;
				// values of any other type in extra are dropped.
				for (String key : extra.keySet()) {
					Object obj = extra.get(key);
					if (obj instanceof Integer) {
						intent.putExtra(key, ((Integer) obj).intValue());
					} else if (obj instanceof Boolean) {
						intent.putExtra(key, ((Boolean) obj).booleanValue());
					} else if (obj instanceof String) {
						intent.putExtra(key, (String) obj);
					}
				}
			}
			// startActivities puts the last intent on top, so the target shows first and the main
			// screen sits below it in the back stack.
			context.startActivities(new Intent[] {mainIntent, intent});
		} else {
			context.startActivity(mainIntent);
		}
	}

	/**
	 * Builds a 3×256 histogram over the red, green and blue channels, ignoring alpha, with each
	 * count divided by the pixel count so each channel's bins add up to 1. Example: a 2×2 bitmap
	 * of pure red gives histogram[0][255] = 1.0, histogram[1][0] = 1.0 and histogram[2][0] = 1.0.
	 */
	public static double[][] computeHistogram(Bitmap bitmap) {
		double[][] histogram;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int channels = 3;
		int binCount = 256;


			histogram = new double[channels][binCount];

			      int size = height * width;
            int[] pixels = new int[size];
            // Reads every pixel into one int array with stride equal to width, so memory use grows
            // with width times height.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixels.length; i++) {
                // Shifting the packed ARGB int and masking with 0xff extracts each channel as an
                // index from 0 to 255.
                int red = (pixels[i] >> 16) & 0xff;
                int green = (pixels[i] >> 8) & 0xff;
                int blue = pixels[i] & 0xff;
                 histogram[0][red]++;
                 histogram[1][green]++;
                 histogram[2][blue]++;
            }

				// normalize each channel's counts by the pixel count
				for (int j = 0; j < binCount; j++)
				{
					for (int channel = 0; channel < channels; channel++) {
						histogram[channel][j] = histogram[channel][j] / size;
					}
			}

		return histogram;
	}

	/**
	 * Picks a checker instance by testing manufacturer, brand and ROM strings in a fixed order and
	 * returns at the first match. On API levels above 28 the search always ends in an instance. At
	 * 28 or below, one that reaches the final class-lookup step may get null, which callers must
	 * handle.
	 */
	public static c.e.c.a_2 detectRomChecker(Context context) {
        String manufacturer = Build.MANUFACTURER;
        boolean isVibeUi = true;

        // Both manufacturer names are compared after lower-casing, so the test ignores case.
        boolean isOppoOrRealme = !TextUtils.isEmpty(manufacturer)
                && (manufacturer.toLowerCase().contains("oppo") || manufacturer.toLowerCase().contains("realme"));
        if (isOppoOrRealme) {
            return new c.e.c.c.k(new m());
        }

        boolean isRedmiBrand = manufacturer.equalsIgnoreCase("") || Build.BRAND.equalsIgnoreCase("")
                || Build.BRAND.equalsIgnoreCase("REDMI");
        // This branch is taken only when m's three static fields are all non-null, in addition to
        // the brand match.
        if (isRedmiBrand && m.b != null && m.a != null && m.c_4 != null) {
            return new m();
        }

        if (c.e.c.c.j.a.b().booleanValue()) {
            return new c.e.c.c.j();
        }

        // When this ROM-name test matches, or the brand/manufacturer prefix test below matches,
        // the method skips the remaining checks and returns the final default instance.
        boolean isRomMatched = c.e.b.f_2.a().toUpperCase().contains("");
        if (!isRomMatched) {
            String brand = Build.BRAND;
            boolean isHonor = (!TextUtils.isEmpty(brand) && brand.toLowerCase().startsWith("honor"))
                    || (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().startsWith("honor"));
            if (!isHonor) {
                boolean isOnePlus = "OnePlus".equalsIgnoreCase(manufacturer);
                BufferedReader reader = null;
                if (isOnePlus) {
                    return new c.e.c.c.k(null);
                }

                boolean isBrandMatched = brand == null ? false : brand.toLowerCase(Locale.ENGLISH).contains("");
                if (isBrandMatched) {
                    return new c.e.c.c.h_2();
                }

                // Above API 28 the checks continue in a fixed sequence, and the last step returns
                // a fallback instance, so this branch never yields null.
                if (Build.VERSION.SDK_INT > 28) {
                    if ("samsung".equalsIgnoreCase(brand) || "samsung".equalsIgnoreCase(manufacturer)) {
                        return new l();
                    }

                    if (c.e.b.f_2.a().toUpperCase().contains("NUBIA")) {
                        return new c.e.c.c.i_2();
                    }

                    // The build fingerprint is checked first. Only when it is empty is the
                    // incremental version property read: from the cached map, then from the
                    // property reader, and then from a getprop shell call.
                    String fingerprint = Build.FINGERPRINT;
                    if (!TextUtils.isEmpty(fingerprint)) {
                        isVibeUi = fingerprint.contains("VIBEUI_V2");
                    } else {
                        Map<String, String> propCache = c.e.b.i_2.b;
                        String incremental = propCache.get("ro.build.version.incremental");
                        if (incremental == null) {
                            incremental = c.e.b.i_2.a.a("ro.build.version.incremental");
                            // Only a value read through the property reader is cached in the map;
                            // a value from the shell call is not stored.
                            if (incremental != null) {
                                propCache.put("ro.build.version.incremental", incremental);
                            }
                        }
                        if (TextUtils.isEmpty(incremental)) {
                            incremental = "";
                            if (!TextUtils.isEmpty("ro.build.version.incremental")) {
                                try {
                                    // Reads the first line of getprop output with a 1 KB buffer. A
                                    // failure is logged, incremental stays empty, and the reader
                                    // is closed after the call in either case.
                                    Process process = Runtime.getRuntime().exec("getprop ro.build.version.incremental");
                                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                                    incremental = reader.readLine();
                                    process.destroy();
                                } catch (Throwable e) {
                                    try {
                                        c.e.a.a.i_2.o().d("getSysPropByExec error", e);
                                    } catch (Throwable e2) {
                                        closeSafely(reader);
                                        throw e2;
                                    }
                                }
                                closeSafely(reader);
                            }
                        }
                        // Without the marker in the incremental value, or with no value at all,
                        // the check is treated as false.
                        if (TextUtils.isEmpty(incremental) || !incremental.contains("VIBEUI_V2")) {
                            isVibeUi = false;
                        }
                    }
                    if (isVibeUi) {
                        return new c.e.c.c.g_2();
                    }

                    if (c.e.b.f_2.a().toUpperCase().contains("ASUS")) {
                        return new c.e.c.c.a_2();
                    }

                    c.e.c.c.b_2<c.e.c.b.a_2> romChecker = new c.e.c.c.d_2(context);
                    if (romChecker.b(context)) {
                        return romChecker;
                    }
                    return new c.e.c.c.c_2();
                }

                // At API 28 or below, a checker is returned here only if the class lookup fails, a
                // context is given, and the static check returns true; otherwise null.
                boolean isClassPresent;
                try {
                    isClassPresent = Class.forName("").getName().length() > 0;
                } catch (Throwable e) {
                    isClassPresent = false;
                }

                if (!isClassPresent && (context != null ? c.e.c.c.e_2.a.b(context).booleanValue() : false)) {
                    return new c.e.c.c.e_2();
                }
                return null;
            }
        }
        return new c.e.c.c.e_2();
    }

    /**
     * True for null or zero-length strings; whitespace-only strings count as non-empty.
     */
    public static boolean isEmptyString(String str) {
        return (str == null) || (str.length() <= 0);
    }

 /**
  * The selected items are removed from each group, and emptied groups from the list, on the
  * calling thread before any file is touched. Deletion and the VIDEO category update then run in
  * the background on BackgroundTask.executor. The result of each file deletion is only logged.
  */
 public static void deleteSelectedVideos(List<PagedGroupList> groups) {
		List<String> pathList = new ArrayList<>();
		List<PhotoBean> imagePathList = new ArrayList<>();
		Iterator<PagedGroupList> it;
		{
			it = groups.iterator();
			while (it.hasNext()) {
				PagedGroupList group = it.next();
				List<PhotoItem> removeList = new ArrayList<>();
				for (PhotoItem item : group.items) {
					if (item.selected) {
						imagePathList.add(item.source);
						pathList.add(item.name);
						removeList.add(item);
					}
				}
				// Removal goes through a separate list because removing from group.items while
				// iterating it would throw ConcurrentModificationException.
				group.items.removeAll(removeList);

				if (group.items.isEmpty()) {
					// Removing through the iterator is the only legal way to drop a group while
					// iterating the groups list.
					it.remove();
				}
			}
		}

		new BackgroundTask<Void, Void, Void>(){
			@Override
			public void onPostExecute(Void result) {

			}

			@Override
			public Void doInBackground(Void... params) {
				for (String str : pathList) {
					Logger.debug("WhatsappDeleteUtil", "delete: " + str + " " + FileUtils.deletePath(str));
				}
				FileCategoryManager.instance.deleteFiles(FileType.VIDEO, pathList);

				return null;
			}

		}.execute(BackgroundTask.executor);

	}


	/**
	 * Paths are always collected and deleted, but the in-memory lists change only when syncUi is
	 * true. With syncUi false the caller's groups still show the selected items after deletion
	 * starts.
	 */
	public static void deleteImageFiles(final List<PagedGroupList> groups, boolean syncUi) {
		List<String> paths = new ArrayList<>();
		List<PhotoBean> items = new ArrayList<>();
		Iterator<PagedGroupList> iterator = groups.iterator();
		while (iterator.hasNext()) {
			PagedGroupList g = iterator.next();
			List<PhotoItem> removeList = new ArrayList<>();
			for (PhotoItem item : g.items) {
				if (item.selected) {
					items.add(item.source);
					paths.add(item.name);
					removeList.add(item);
				}
			}
			if (syncUi) {
				g.items.removeAll(removeList);
				if (g.items.isEmpty()) {
					iterator.remove();
				}
			}
		}

		// The placeholder event is posted right away, before the background deletion has started
		// or finished.
		CleanApplication.eventBus.post(new WhatsappFileEmptyPlaceholder());
		new BackgroundTask<Void, Void, Void>(){
			@Override
			public void onPostExecute(Void result) {

			}

			@Override
			public Void doInBackground(Void... paramArrayOfParams) {

				for (String path : paths) {
					boolean isSuccess = FileUtils.deletePath(path);
					Logger.debug("WhatsappDeleteUtil", "delete: " + path + " " + isSuccess);
				}
				FileCategoryManager.instance.deleteFiles(FileType.IMAGE, paths);
				return null;
			}

		}.execute(BackgroundTask.executor);


	}
	/**
	 * Like deleteImageFiles with syncUi always true. It adds a PhotoDeleteEvent posted up front,
	 * and after deletion it removes the deleted photos from the duplicate-photo database and posts
	 * a PhotoRowBuilder to refresh rows.
	 */
	public static void deleteImageFilesAndNotify(final List<PagedGroupList> groups) {
		List<String> paths = new ArrayList<>();
		List<PhotoBean> items = new ArrayList<>();
		Iterator<PagedGroupList> iterator = groups.iterator();
		while (iterator.hasNext()) {
			PagedGroupList g = iterator.next();
			List<PhotoItem> removeList = new ArrayList<>();
			for (PhotoItem item : g.items) {
				if (item.selected) {
					items.add(item.source);
					paths.add(item.name);
					removeList.add(item);
				}
			}

			g.items.removeAll(removeList);
			if (g.items.isEmpty()) {
				iterator.remove();
			}
		}

		CleanApplication.eventBus.post(new PhotoDeleteEvent(true));
		new BackgroundTask<Void, Void, Void>(){
			@Override
			public void onPostExecute(Void result) {

				// Runs in onPostExecute, so the database entries are removed only after every file
				// deletion has been attempted, whatever each result.
				DuplicatePhotoManager.getInstance().database.deleteDuplicatePhotos(items);
				CleanApplication.eventBus.post(new PhotoRowBuilder());
			}

			@Override
			public Void doInBackground(Void... paramArrayOfParams) {

				for (String path : paths) {
					boolean isSuccess = FileUtils.deletePath(path);
					Logger.debug("Admin1", "delete: " + path + " " + isSuccess);
				}

				FileCategoryManager.instance.deleteFiles(FileType.IMAGE, paths);
				return null;
			}

		}.execute(BackgroundTask.executor);


	}


	/**
	 * Removes selected beans from the caller's list right away, then deletes their paths in the
	 * background. Unlike the photo helpers it does not update FileCategoryManager.
	 */
	public static void deleteSelectedFiles(final List<WhatsappShowFileBean> files) {

		final List<WhatsappShowFileBean> duplicateFiles = new ArrayList<WhatsappShowFileBean>();

		for (WhatsappShowFileBean file : files) {
				if (file.selected) {
					duplicateFiles.add(file);
				}
		}

		files.removeAll(duplicateFiles);

		final List<String> paths = new ArrayList<>();
		for (WhatsappShowFileBean duplicateFile : duplicateFiles) {
			paths.add(duplicateFile.path);
		}

		new BackgroundTask<Void, Void, Void>(){
			@Override
			public void onPostExecute(Void result) {

			}

			@Override
			public Void doInBackground(Void... paramArrayOfParams) {

				for (String path : paths) {
					boolean isSuccess = FileUtils.deletePath(path);
					Logger.debug("WhatsappDeleteUtil", "delete: " + path + " " + isSuccess);
				}
				return null;
			}

		}.execute(BackgroundTask.executor);

	}
	/**
	 * Ignores null. Any Throwable from close is logged and not rethrown, so callers can use it in
	 * cleanup paths without nested try blocks.
	 */
	public static void closeSafely(Closeable closeable) {
		if (closeable != null) {

			try {
				closeable.close();
			} catch (Throwable e) {
				c.e.a.a.i_2.o().d("closeSafely error", e);
			}
		}
	}

	/**
	 * Same behaviour as closeSafely, for a Cursor.
	 */
	public static void closeCursorSafely(Cursor cursor) {
		if (cursor != null) {
			try{
				cursor.close();
			}catch (Throwable e){
				c.e.a.a.i_2.o().d("closeSafely error", e);
			}

		}
	}
	/**
	 * Lists direct children only, without recursion. It returns an empty list when the path is
	 * missing, is not a directory, or listFiles returns null on an I/O error. Order follows
	 * File.listFiles, which guarantees none.
	 */
	public static ArrayList<CleanFileRecord> listDirectoryFiles(String path) {
		ArrayList<CleanFileRecord> childFiles = new ArrayList<>();
		File dir = new File(path);
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					CleanFileRecord item = fileToItem(file);
					childFiles.add(item);
				}
			}
		}
		return childFiles;
	}

	/**
	 * selected is set to whether the file is a directory. digest holds the last-modified time
	 * formatted with DateFormats.defaultFormat. A null file gives null.
	 */
	public static CleanFileRecord fileToItem(File file){
		CleanFileRecord item = null;
		if (file != null) {
			item = new CleanFileRecord();
			item.path = file.getPath();
			item.extension = FileUtils.getFileExtension(item.path);
			item.name = file.getName();
			item.selected = file.isDirectory();
			item.size = file.length();
			long time = file.lastModified();
			item.digest = DateFormats.formatDate(time, DateFormats.defaultFormat);
		}
		return item;
	}

	/**
	 * A UUID with dashes stripped gives 32 lowercase hex characters, followed by the current epoch
	 * milliseconds as decimal digits.
	 */
	public static synchronized String generateUniqueId() {
		return UUID.randomUUID().toString().replace("-","").toLowerCase()+System.currentTimeMillis();
	}
	/**
	 * Does nothing unless logging is enabled. A message of up to 3072 characters is written once;
	 * a longer one is split into chunks of at most 3072, with the thread name prefixed only on the
	 * first chunk. The remote webhook receives the whole unsplit message, and only when remote
	 * logging is on and showThreadName is off.
	 */
	public static void logError(String tag, String msg) {
		if (!AppConfig.logEnabled) {
            return;
        }
		if (isWithinLogLimit(msg)) {
			if (AppConfig.showThreadName) {
				Log.e(tag, Thread.currentThread().getName() + ", " + msg);
			} else {
				Log.e(tag, msg);
			}
		} else {
			List<String> messages = splitLongString(msg);
			for (int i = 0; i < messages.size(); i++) {
				String subMsg = messages.get(i);
				if (AppConfig.showThreadName && i == 0) {
					Log.e(tag, Thread.currentThread().getName() + ", " + subMsg);
				} else {
					Log.e(tag, subMsg);
				}
			}
		}
		if (!AppConfig.showThreadName && AppConfig.remoteLogEnabled) {
			WebhookReporter.instance.log(tag, msg);
		}
	}
	/**
	 * Same flow as logError at warn level, including chunking and the webhook rule.
	 */
	public static void logWarn(String tag, String msg) {
		if (!AppConfig.logEnabled) {
            return;
        }
		if (isWithinLogLimit(msg)) {
			if (AppConfig.showThreadName) {
				Log.w(tag, Thread.currentThread().getName() + ", " + msg);
			} else {
				Log.w(tag, msg);
			}
		} else {
			List<String> messages = splitLongString(msg);
			for (int i = 0; i < messages.size(); i++) {
				String subMsg = messages.get(i);
				if (AppConfig.showThreadName && i == 0) {
					Log.w(tag, Thread.currentThread().getName() + ", " + subMsg);
				} else {
					Log.w(tag, subMsg);
				}
			}
		}
		if (!AppConfig.showThreadName && AppConfig.remoteLogEnabled) {
			WebhookReporter.instance.log(tag, msg);
		}
	}
	/**
	 * Same flow as logError at debug level; initApplication and the config matchers log through
	 * this method.
	 */
	public static void logDebug(String tag, String msg) {
		if (!AppConfig.logEnabled) {
            return;
        }
		if (isWithinLogLimit(msg)) {
			if (AppConfig.showThreadName) {
				Log.d(tag, Thread.currentThread().getName() + ", " + msg);
			} else {
				Log.d(tag, msg);
			}
		} else {
			List<String> messages = splitLongString(msg);
			for (int i = 0; i < messages.size(); i++) {
				String subMsg = messages.get(i);
				if (AppConfig.showThreadName && i == 0) {
					Log.d(tag, Thread.currentThread().getName() + ", " + subMsg);
				} else {
					Log.d(tag, subMsg);
				}
			}
		}
		if (!AppConfig.showThreadName && AppConfig.remoteLogEnabled) {
			WebhookReporter.instance.log(tag, msg);
		}
	}
	/**
	 * Cuts from the front in 3072-character pieces and keeps the remainder as the last element.
	 * Example: 7000 characters gives 3072, 3072 and 856. An empty string gives a list with one
	 * empty string.
	 */
	public static List<String> splitLongString(String msg) {
		List<String> list = new ArrayList<>();
		while (msg.length() > 3072) {
			String message = msg.substring(0, 3072);
			msg = msg.substring(3072);
			list.add(message);
		}
		list.add(msg);
		return list;
	}
	/**
	 * The limit is inclusive, so a message of exactly 3072 characters is written without
	 * splitting.
	 */
	public static boolean isWithinLogLimit(String text) {
		if (text.length() <= 3072) {
            return true;
        }
		return false;
	}


	/**
	 * Returns true when the rule's "use_type" excludes this user, and false when the rule lets the
	 * user through. Missing, empty or "ALL" passes; "organic" passes only non-buy users;
	 * "non-organic" passes only buy users. Any other value, or a mismatch such as "organic" for a
	 * buy user, returns true.
	 */
	public static boolean isUserTypeMatched(String tag, JSONObject json) {
		String userTypeStr = json.optString("use_type");
		if (TextUtils.isEmpty(userTypeStr) || userTypeStr.equalsIgnoreCase("ALL")) {
			if (AppConfig.logEnabled) {
				logDebug(tag, "\u7528\u6237\u7c7b\u578b\u6ee1\u8db3\uff1a" + userTypeStr);
			}
			return false;
		}

		boolean isBuyUser = Tracker.getInstance().isBuyUser();
		if ((userTypeStr.equalsIgnoreCase("organic") && !isBuyUser)
				|| (userTypeStr.equalsIgnoreCase("non-organic") && isBuyUser)) {
			if (AppConfig.logEnabled) {
				logDebug(tag, "\u7528\u6237\u7c7b\u578b\u6ee1\u8db3\uff1a" + userTypeStr + "\uff0c \u662f\u5426\u4e70\u91cf\uff1a" + isBuyUser);
			}
			return false;
		}


		if (AppConfig.logEnabled) {
			logDebug(tag, "\u7528\u6237\u7c7b\u578b\u4e0d\u6ee1\u8db3\uff1a" + userTypeStr + "\uff0c \u662f\u5426\u4e70\u91cf\uff1a" + isBuyUser);
		}
		return true;
	}
	/**
	 * Returns false when AppConfig.userVersion lies in the inclusive range [min_version,
	 * max_version], and true otherwise. optInt gives 0 for missing keys, so a missing max_version
	 * makes the range end at 0. Example: version 50 with min 10 and max 60 gives false; with no
	 * max it gives true.
	 */
	public static boolean isVersionMatched(String tag, JSONObject json) {
		int userVersion = AppConfig.userVersion;
		int minVersion = json.optInt("min_version");
		int maxVersion = json.optInt("max_version");
		if (userVersion >= minVersion && maxVersion >= userVersion) {
			if (AppConfig.logEnabled) {
				logDebug(tag, "\u7248\u672c\u6ee1\u8db3\uff0c\u7528\u6237\u7248\u672c:" + userVersion
						+ "\uff0c\u6700\u5c0f\u7528\u6237\u7248\u672c\uff1a" + minVersion
						+ ", \u6700\u5927\u7528\u6237\u7248\u672c\uff1a" + maxVersion);
			}
			return false;
		}

		if (AppConfig.logEnabled) {
			logDebug(tag, "\u7248\u672c\u4e0d\u6ee1\u8db3\uff0c\u7528\u6237\u7248\u672c:" + userVersion
					+ "\uff0c\u6700\u5c0f\u7528\u6237\u7248\u672c\uff1a" + minVersion
					+ ", \u6700\u5927\u7528\u6237\u7248\u672c\uff1a" + maxVersion);
		}
		return true;
	}
	/**
	 * Returns false when there is no "channel" array or when AppConfig.channel equals one of its
	 * entries, and true otherwise. Non-numeric entries read as 0 through optInt.
	 */
	public static boolean isChannelMatched(String tag, JSONObject json) {
		JSONArray channelArray = json.optJSONArray("channel");
		if (channelArray == null) {
			if (AppConfig.logEnabled) {
				logDebug(tag, "\u6e20\u9053\u6ee1\u8db3\u6761\u4ef6\uff0c\u5f53\u524d\u6e20\u9053\u914d\u7f6e\u4fe1\u606f\u4e3a\u7a7a");
			}
			return false;
		}

		final int channel = AppConfig.channel;
		for (int i = 0; i < channelArray.length(); i++) {
			int temp = channelArray.optInt(i);
			if (channel == temp) {
				if (AppConfig.logEnabled) {
					logDebug(tag, "\u6e20\u9053\u6ee1\u8db3\u6761\u4ef6\uff0c\u5f53\u524d\u6e20\u9053:" + channel + "" + temp);
				}
				return false;
			}
		}

		if (AppConfig.logEnabled) {
			logDebug(tag, "\u6e20\u9053\u4e0d\u6ee1\u8db3\u6761\u4ef6\uff0c\u5f53\u524d\u6e20\u9053:" + channel + "" + channelArray);
		}
		return true;
	}
	/**
	 * Appends ":00" unless the text already ends with it, then parses with pattern "yyyy-MM-dd
	 * HH:mm z" in the default locale. A ParseException is printed and null is returned, so callers
	 * must handle null.
	 */
	public static Date parseDateTime(String dateStr) {
		if (!dateStr.endsWith(":00")) {
            dateStr += ":00";
        }
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm z", Locale.getDefault());
		Date parseDate = null;
		try {
			parseDate = inputFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parseDate;
	}
    /**
     * Adds the fragment over the shared container rather than replacing the current one, and
     * pushes a back-stack entry named after the class so back pops it. commitAllowingStateLoss
     * lets the commit go through after state is saved, at the cost of losing the change if the
     * activity is later restored.
     */
    public static void replaceFragmentWithName(FragmentNavigator fragmentNavigator, ContentFragment fragment, Bundle bundle) {
		FragmentManager fragmentManager = fragmentNavigator.getFragmentManager();
		Objects.requireNonNull(fragmentManager);
		FragmentTransaction fragmentTransactionHelper = fragmentManager.beginTransaction();
		fragment.setArguments(bundle);
        String fragmentTag = fragment.getClass().getName();
		fragmentTransactionHelper.add(R.id.common_activity_fragment_container, fragment, fragmentTag);
		fragmentTransactionHelper.addToBackStack(fragmentTag);
		fragmentTransactionHelper.commitAllowingStateLoss();
	}

	/**
	 * setContentView must come first so the container view exists before the fragment is added. No
	 * back-stack entry is made, so this fragment is the base page, and a null bundle leaves the
	 * fragment's arguments unchanged.
	 */
	public static void setupFragmentActivity(FragmentNavigator fragmentNavigator, FragmentHostActivity activity, ContentFragment fragment, Bundle bundle) {
		activity.setContentView(R.layout.common_fragment_activity_layout);
		FragmentManager fragmentManager = fragmentNavigator.getFragmentManager();
		Objects.requireNonNull(fragmentManager);
		FragmentTransaction fragmentTransactionHelper = fragmentManager.beginTransaction();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		fragmentTransactionHelper.add(R.id.common_activity_fragment_container, fragment, fragment.getClass().getName());
		fragmentTransactionHelper.commitAllowingStateLoss();
	}

    /**
     * Converts using the context's display metrics and rounds to the nearest pixel. Example: 10 dp
     * at density 2.0 gives 20.
     */
    public static int dpToPx(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }

    /**
     * Returns density * value + 0.5 as a float without truncating, so the rounding takes effect
     * only when the caller casts to int. Example: 3 at density 1.5 gives 5.0.
     */
    public static float dpToPixel(float value) {
		return (AppRuntime.context.getResources().getDisplayMetrics().density * value) + 0.5F;
	}

	/**
	 * Builds a statistics event from the AdState, with state as type, version as value, the
	 * current formatted time, and extra fixed at "-1". normalizeEventCategory may then turn type
	 * "1" into "45" before reporting.
	 */
	public static void reportCountAlt(AdState adInfo) {
		StatEvent event = new StatEvent("");
		event.type = String.valueOf(adInfo.state);
		event.value = String.valueOf(adInfo.version);
		event.time = AppUtils.formatTime(System.currentTimeMillis());
		event.extra = String.valueOf(-1);

		normalizeEventCategory(event);
		Analytics.report(event );
	}

	/**
	 * The position argument goes to state and status to version; reportCountAlt and closeAdState
	 * read them back as the event's type and value.
	 */
	public static AdState newCounterInfo(int position, int status) {
		AdState adState = new AdState();
		adState.state = position;
		adState.version = status;
		return adState;
	}


	/**
	 * When no product is passed, it is looked up in the billing store by sku. Sku and entry are
	 * always set, but cycle, price, type and discounted price are filled only when a product is
	 * found. The event is returned unsent for the caller to send.
	 */
	public static EventSubInfo createSubscribeEvent(SubscribeEventType paramSubscribeEventType, String skuId, StartType startType, ProductInfo productInfo) {
		if (productInfo == null) {
            productInfo = BillingManager.instance.store.findProduct(skuId);
        }
		EventTracker instance = EventTracker.instance;
		EventSubInfo subEvent = new EventSubInfo(instance.eventQueue, paramSubscribeEventType);
		OrderEventInfo OrderEventInfo = subEvent.subEvent;
		OrderEventInfo.orderSku = skuId;
		OrderEventInfo.orderEntra = startType.value;
		if (productInfo != null) {
			OrderEventInfo.orderCycle = productInfo.cycle;
			OrderEventInfo.orderPrice = productInfo.price;
			OrderEventInfo.orderCurrency = "";
			OrderEventInfo.orderType = productInfo.type;

			OrderEventInfo.putOrderField("order_price_dis", productInfo.priceDiscounted);
		}
		return subEvent;
	}

	/**
	 * Maps an entry code to a statistics string. Examples: 2 or 11 give "2"; 1 gives "45"; 45
	 * gives "45" only on a first-install clean and "1" otherwise; 10 gives "1"; 8 or 12 give "3";
	 * 23 gives "4"; 24 gives "5". Any other code is returned as its own decimal string.
	 */
	public static final String toStatisticsEntry(int entry) {
		if ((entry == 2) || (entry == 11)) {
            return "2";
        }
		if ((entry == 1) || (entry == 45) || (entry == 10)) {
            return ((entry == 1) ||
                    (entry == 45 && CleanMainPresenter.isFirstInstallClean())) ? String.valueOf(45) : "1";
        }
		if ((entry == 8) || (entry == 12)) {
            return "3";
        }
		if (entry == 23) {
            return "4";
        }
		if (entry == 24) {
            return "5";
        }
        return String.valueOf(entry);

	}

	/**
	 * Maps a source entry code to a function entry code, with 2 as the default for unknown codes.
	 * Examples: 11, 12 and 13 give 2; 14, 15 and 16 give 11; 23 gives 45; 99 gives 2.
	 */
	public static int toFunctionEntry(int entry) {
		if ((entry == 11) || (entry == 12) || (entry == 13)) {
            return 2;
        }
		if (entry == 21) {
            return 1;
        }
		if (entry == 23) {
            return 45;
        }
		if (entry == 31) {
            return 8;
        }
		if (entry == 41) {
            return 3;
        }
		if (entry == 42) {
            return 4;
        }
		if (entry == 43) {
            return 5;
        }
		if ((entry == 14) || (entry == 15) || (entry == 16)) {
            return 11;
        }
		if (entry == 22) {
            return 10;
        }
		if (entry == 32) {
            return 12;
        }
		if (entry == 61) {
            return 23;
        }
		if (entry == 71) {
            return 24;
        }
		if (entry == 81) {
            return 9;
        }
        return 2;

	}


    /**
     * event.type must hold a decimal integer, because Integer.valueOf throws NumberFormatException
     * otherwise. Type "1" becomes "45" on a first-install clean. The same event object is changed
     * in place and returned.
     */
    public static StatEvent normalizeEventCategory(StatEvent event) {
		if ((Integer.valueOf(event.type) == 1) && (CleanMainPresenter.isFirstInstallClean())) {
            event.type = String.valueOf(45);
        }
		return event;
	}


	/**
	 * Loads string resources by name from another package, or from this app when the package
	 * matches. Names with no resource or an empty value are skipped, so the result can be shorter
	 * than names and positions need not line up. If the other package's context cannot be created
	 * the list is empty, and an exception mid-loop returns what was collected so far.
	 */
	public static List<String> getStringsFromPackage(Context context, List<String> names, String packageName) {
		ArrayList<String> strings = new ArrayList<>();

		Resources resources = null;
		if (!context.getPackageName().equals(packageName)) {
			try {
				resources = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{

			resources = context.getResources();
		}
		if (resources == null) {
            return strings;
        }
		try {

            for (String name : names) {
					String value = null;
					int resId = resources.getIdentifier(name, "string", packageName);
					if (resId > 0) {
                        value = resources.getString(resId);
                    }
					if (!TextUtils.isEmpty(value)) {
                        strings.add(value);
                    }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strings;

	}
	/**
	 * A new TypedValue has data 0, so the resource id passed is 0 and the attribute is resolved
	 * from the context's current theme. The result is 0 when the attribute is missing, and the
	 * TypedArray must be recycled after use.
	 */
	public static int getThemeColor(Context context, int attr) {
		TypedArray typedArray = context.obtainStyledAttributes(new TypedValue().data, new int[] { attr });
		int color = typedArray.getColor(0, 0);
		typedArray.recycle();
		return color;
	}

	/**
	 * The footer is a blank TextView 80 dp tall with its background from the trans colour
	 * resource.
	 */
	public static View createFooterView(Context context) {
		int height = DensityUtils.dpToPx(80.0F);
		TextView footer = new TextView(context);
		footer.setHeight(height);
		footer.setBackgroundColor(context.getResources().getColor(R.color.trans));
		return footer;
	}

    /**
     * Fills the success event from the order's product and attaches the order string as the order
     * number. It sends through the event queue and also reports "subscribe_successful" with the
     * sku and start type.
     */
    public static void reportSubscribeSuccess(PaymentOrder paramPaymentOrder, StartType paramStartType) {
		EventSubInfo EventSubInfo = createSubscribeEvent(SubscribeEventType.SUCCESSFUL, paramPaymentOrder.productInfo.sku, paramStartType, paramPaymentOrder.productInfo);
		String str = paramPaymentOrder.getOrderString();
		EventSubInfo.subEvent.orderNo = str;
		EventSubInfo.sendSubEvent();
		Tracker.reportEvent("subscribe_successful", paramPaymentOrder.productInfo.sku + ", " + paramStartType);
	}

    /**
     * Same body as reportCountAlt.
     */
    public static void closeAdState(AdState adState) {
		StatEvent event = new StatEvent("");
		event.type = String.valueOf(adState.state);
		event.value = String.valueOf(adState.version);
		event.time = AppUtils.formatTime(System.currentTimeMillis());
		event.extra = String.valueOf(-1);
		normalizeEventCategory(event);
		Analytics.report(event );

	}


	/**
	 * The context argument is not read; the url is empty and extra is null.
	 */
	public static Bundle buildTransitBundle(Context context, String key, int entryKey) {
		return createTransitBundle(key, entryKey, "", null);
	}


	/**
	 * Returns true once the settings screen is started, and false only when no activity handles
	 * the accessibility settings action.
	 */
	public static boolean openAccessibilitySettings(Context context) {
		Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
		if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Logger.error(e.toString());
		}
		return false;


	}
	/**
	 * The target is chosen by a feature flag: either the standard application details action with
	 * a package: URI, or an explicit settings component with the package name under one of two
	 * extra keys. Both ActivityNotFoundException and any other exception are logged and swallowed,
	 * so a failed launch leaves no trace for the caller.
	 */
	@SuppressLint({"InlinedApi"})
	public static void openAppDetails(Context context, String packageName) {
		Intent intent = new Intent();
		if (FeatureFlags.useApplicationDetailsAction) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.parse("package:" + packageName));
		} else {
			String extraKey = "com.android.settings.ApplicationPkgName";

			if (FeatureFlags.useAlternateExtraKey) {
                extraKey = "pkg";
            }
			intent.setAction("android.intent.action.VIEW");
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra(extraKey, packageName);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY );
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION );
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY );
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
		}
		try {
			context.startActivity(intent);
		}catch (ActivityNotFoundException e){
			Logger.error(e.toString());
		}
		catch (Exception e){
			Logger.error(e.toString());
		}

	}


	/**
	 * Sends a CLICK subscribe event, with the product looked up by sku, and a matching
	 * "subscribe_click" report.
	 */
	public static void reportClick(String paramString, StartType paramStartType) {
		createSubscribeEvent(SubscribeEventType.CLICK, paramString, paramStartType, null).sendSubEvent();
		Tracker.reportEvent("subscribe_click", paramString + ", " + paramStartType);
	}
	/**
	 * The value is "1" while editing and "2" otherwise, reported under the cooler click event with
	 * the given type.
	 */
	public static void reportCoolerClick(boolean isEditing, String type) {
		String value = "2";
		if (isEditing) {
            value = "1";
        }
		StatEvent event = new StatEvent("c000_function_cooler_cli");
		event.type = type;
		event.value = value;
		Analytics.report(event );
	}
	/**
	 * Same as reportClick but with the DISPLAY type and the "subscribe_display" report.
	 */
	public static void reportDisplay(String paramString, StartType paramStartType) {
		createSubscribeEvent(SubscribeEventType.DISPLAY, paramString, paramStartType, null).sendSubEvent();
		Tracker.reportEvent("subscribe_display", paramString + ", " + paramStartType);
	}

	/**
	 * Copies every key of source into target and returns the changed target object; duplicate keys
	 * take the source value. A null source returns target unchanged. On a JSONException the loop
	 * stops and keys copied before it stay in target.
	 */
	public static JSONObject mergeJson(JSONObject sourceJSONObject, JSONObject targetJSONObject) {
		if (sourceJSONObject == null) {
            return targetJSONObject;
        }
		Iterator<String> keys = sourceJSONObject.keys();
		try {

            while (keys.hasNext()) {
					String key = keys.next();
					Object value = sourceJSONObject.opt(key);
					targetJSONObject.put(key, value);
			}

        } catch (JSONException e) {
            c.e.a.a.i_2.o().i(Collections.singletonList("JsonUtils"), "Merge json interrupted.", e);
        }


		return targetJSONObject;
	}
	/**
	 * Codes 1 through 7 and 9 are returned as they are; 8 and every other value map to -1.
	 */
	public static int validateType(int type) {
		switch (type) {

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
                return type;
            default:
                return -1;
        }

	}
	/**
	 * Each element of "trashs" is parsed on its own, so one element that is not an object is
	 * printed and skipped while the rest are still added.
	 */
	public static AppCacheItem parseTrashPackage(JSONObject json) {
		AppCacheItem app = new AppCacheItem();
		app.packageName = json.optString("pkgName");
		app.version = json.optInt("version");
		JSONArray trashes = json.optJSONArray("trashs");
		int i = 0;
		while (i < trashes.length()) {
			try {
				CleanRecord item = parseTrashItem(trashes.getJSONObject(i));
				app.files.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			i += 1;
		}
        return app;
	}

	/**
	 * Missing fields fall back to optString and optInt defaults: an empty path and 0 for the
	 * numbers.
	 */
	public static CleanRecord parseTrashItem(JSONObject json) {
		CleanRecord item = new CleanRecord();
		item.path = json.optString("path");
		item.textId = json.optInt("textId");
		item.warn = json.optInt("warn");
		item.daysBefore = json.optInt("daysBefore");
		item.type = json.optInt("type");
		return item;
	}

	/**
	 * Converts "delayRequest" days to milliseconds and stores that duration, not an absolute time,
	 * in every bean. Example: 3 gives 3 × 86,400,000 = 259,200,000. The L suffix makes the product
	 * long, so large day counts do not overflow. A missing "pkgNames" array adds nothing.
	 */
	public static void parsePkgNamesDelay(JSONObject json, ArrayList<UpdateDelayBean> delays) {
		if (json == null) {
			return;
		}
		long delay = json.optInt("delayRequest") * 86400000L;
		JSONArray pkgNames = json.optJSONArray("pkgNames");
		try {
			for (int i = 0; pkgNames != null && i < pkgNames.length(); i++) {
				String pkgName = pkgNames.getString(i);
				UpdateDelayBean bean = new UpdateDelayBean();
				bean.pkgName = pkgName;
				bean.timePoint = delay;
				delays.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the input unchanged when encrypted is false, null for null data, and otherwise the
	 * DES/CBC/PKCS5Padding decryption of data. If decryption throws, the exception is printed and
	 * the original bytes are returned, so callers cannot tell failure from plain input.
	 */
	public static byte[] desDecrypt(boolean encrypted, byte[] data) {
		if (!encrypted) {
            return data;
        }
		if (data == null) {
            return null;
        }
		try {
			DESKeySpec keySpec = new DESKeySpec("".getBytes("utf-8"));
			SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec("12345678".getBytes("utf-8")));
			data = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}


	/**
	 * Missing keys give empty strings and 0 through optString and optInt.
	 */
	public static LangEntry parseTextInfo(JSONObject json) {
		LangEntry info = new LangEntry();
		info.key = json.optString("");
		info.textId = json.optInt("textId");
		info.lang = json.optString("lang");
		info.title = json.optString("title");
		info.description = json.optString("description");
		return info;
	}

	/**
	 * A new SimpleDateFormat is made on each call because the class is not thread-safe. Output
	 * uses the default locale and time zone.
	 */
	public static String formatTime(long timeMillis) {
		Date date = new Date(timeMillis);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * Returns the first usage whose trimmed package name equals the trimmed argument. An empty
	 * argument or no match gives null.
	 */
	public static AppBatteryUsage findByPackageName(List<AppBatteryUsage> usages, String pkgName) {
		if (usages.size() > 0) {
			Iterator<AppBatteryUsage> iterator = usages.iterator();
			while (iterator.hasNext()) {
				AppBatteryUsage usage = iterator.next();
				String packageName = usage.packageName;
				if ((!TextUtils.isEmpty(pkgName)) && (!TextUtils.isEmpty(packageName)) && (pkgName.trim().equals(packageName.trim()))) {
					return usage;
				}
			}
		}
		return null;
	}

	/**
	 * Tries each text in order and returns the first node found. The returned node is not given to
	 * the recycler, so the caller owns it, while any extra matches are handed over. The root is
	 * added to the recycler on every text tried, so it may be added more than once.
	 */
	@SuppressLint("NewApi")
	public static AccessibilityNodeInfo findNodeByTexts(AccessibilityNodeInfo rootInfo, List<String> texts, AccessibilityNodeRecycler recycler) {
		if (rootInfo == null) {
			return null;
		}
		AccessibilityNodeInfo target = null;
		for (String text : texts) {
			List<AccessibilityNodeInfo> nodeInfos = rootInfo.findAccessibilityNodeInfosByText(text);
			Logger.info("AccessibilityUtils",
					"findAccessibilityNodeInfoByText-> nodeInfos.size():" + nodeInfos.size() + ", " + text);
			recycler.addNode(rootInfo);
			if (nodeInfos.size() == 0) {
				target = null;
			} else {
				target = nodeInfos.remove(0);
				Logger.info("AccessibilityUtils", "findAccessibilityNodeInfoByText-> target:" + target);
				for (AccessibilityNodeInfo nodeInfo : nodeInfos) {
					recycler.addNode(nodeInfo);
					Logger.info("AccessibilityUtils", "findAccessibilityNodeInfoByText-> nodeInfo:" + nodeInfo);
				}
			}
			if (target != null) {
				break;
			}
		}
		return target;
	}

	@TargetApi(18)
	public static AccessibilityNodeInfo findNodeByViewId(AccessibilityNodeInfo rootInfo, String viewId, AccessibilityNodeRecycler recycler) {
		if (rootInfo == null) {
			return null;
		}
		List<AccessibilityNodeInfo> nodeInfos = rootInfo.findAccessibilityNodeInfosByViewId(viewId);
		recycler.addNode(rootInfo);
		Logger.info("AccessibilityUtils",
				"findAccessibilityNodeInfoByViewId-> nodeInfos.size():" + nodeInfos.size() + ", " + viewId);
		if (nodeInfos.size() == 0) {
			return null;
		}
		AccessibilityNodeInfo target = nodeInfos.remove(0);
		Logger.info("AccessibilityUtils", "findAccessibilityNodeInfoByViewId-> target:" + target);
		for (AccessibilityNodeInfo nodeInfo : nodeInfos) {
			recycler.addNode(nodeInfo);
			Logger.info("AccessibilityUtils", "findAccessibilityNodeInfoByViewId-> nodeInfo:" + nodeInfo);
		}
		return target;
	}

	@TargetApi(18)
	public static AccessibilityNodeInfo findNodeByViewIds(AccessibilityNodeInfo rootInfo, List<String> viewIds, AccessibilityNodeRecycler recycler) {
		AccessibilityNodeInfo target = null;
		if (rootInfo == null) {
			return null;
		}
		for (String viewId : viewIds) {
			target = findNodeByViewId(rootInfo, viewId, recycler);
			if (target != null) {
				break;
			}
		}
		return target;
	}

	/**
	 * Returns null when an OutOfMemoryError occurs. getRunningAppProcesses can itself return null,
	 * so callers must check for null in both cases.
	 */
	public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
		List<ActivityManager.RunningAppProcessInfo> processes;
		try {
			processes = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
		} catch (OutOfMemoryError outOfMemoryError) {
			outOfMemoryError.printStackTrace();
			processes = null;
		}
		return processes;
	}

	public static boolean isSpecialModel(Context context) {
		if (FeatureFlags.showCountFlag) {
			int sdkInt = FeatureFlags.sdkInt;
		}
		if (FeatureFlags.modelMatchEnabled) {
			int sdkInt = FeatureFlags.sdkInt;
		}

		String[] modelList = FeatureFlags.modelList;
		String model = Build.MODEL;
		boolean isSameModel = false;
		if (model != null) {
			int count = modelList.length;
			int j = 0;
			while (j < count) {
				try {
					if (model.equals(modelList[j])
							|| model.equals(modelList[j].toLowerCase())
							|| model.equals(modelList[j].toUpperCase())) {
						isSameModel = true;
						break;
					}
				} catch (Exception e) {
					break;
				}
				j++;
			}
		}

		if (isSameModel && FeatureFlags.modelMatchEnabled) {
			int sdkInt = FeatureFlags.sdkInt;
		}
		return false;
	}

	/**
	 * Inserts one row per user app inside a single transaction. last_launch_time falls by one
	 * millisecond per row, so rows keep the list order when sorted by time; example: the third app
	 * gets a time 2 ms before the base. An exception leaves the transaction unmarked, so
	 * endTransaction rolls back every insert.
	 */
	public static void initLaunchStatistics(Context context, SQLiteDatabase sqLiteDatabase) {
		ArrayList<AppCacheEntry> cacheApps = AppCacheManager.instance.getUserEntries();
		Set<String> runningPackageNames = app.clean.main.appmanage.AppUtils.getRunningPackages(context, false);
		long now = System.currentTimeMillis();
		sqLiteDatabase.beginTransaction();
		try {
			int i = 0;
			for (AppCacheEntry app : cacheApps) {
				ContentValues values = new ContentValues();
				values.put("package_name", app.packageName);
				values.put("launch_count", Integer.valueOf(0));
				if (runningPackageNames.contains(app.packageName)) {
					// Running apps use a fresh clock reading instead of the snapshot taken before
					// the loop, so their times can be slightly later than those of apps that are
					// not running.
					values.put("last_launch_time", Long.valueOf(System.currentTimeMillis() - ((long) (i++))));
				}else{
					values.put("last_launch_time", Long.valueOf(now - ((long) (i++))));
				}
				values.put("total_use_time", 0);
				sqLiteDatabase.insert("app_launch_statistics_table", null, values);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	/**
	 * Builds the ignore list from the default resource array, all home launcher packages and all
	 * enabled input methods. No duplicates are removed before insertion. Rows are inserted in one
	 * transaction only when the list is non-empty, and any exception rolls back the whole batch.
	 */
	public static void initIgnoreList(Context context, SQLiteDatabase sqLiteDatabase) {
		String[] defaultList = context.getResources().getStringArray(R.array.default_ignore_list);
		List<String> data = new ArrayList<String>();
		if (!(defaultList == null || defaultList.length == 0)) {
			Collections.addAll(data, defaultList);
		}


		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.HOME");
		intent.addCategory("android.intent.category.DEFAULT");
		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);

		List<InputMethodInfo> inputMethods = ((InputMethodManager) context.getSystemService("input_method")).getEnabledInputMethodList();

		if (resolveInfos != null) {
			for (ResolveInfo info : resolveInfos) {
				String packageName = info.activityInfo.packageName;
				if (!TextUtils.isEmpty(packageName)) {
					data.add(packageName);
				}
			}
		}
		if (inputMethods != null) {
			for (InputMethodInfo info : inputMethods) {
				String packageName = info.getPackageName();
				if (!TextUtils.isEmpty(packageName)) {
					data.add(packageName);
				}
			}
		}

		if (data.size() != 0) {
			sqLiteDatabase.beginTransaction();
			try {
				for (String packageName : data) {
					ContentValues values = new ContentValues();
					values.put("package_name", packageName);
					sqLiteDatabase.insert("ignore_list_table", null, values);
				}
				sqLiteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sqLiteDatabase.endTransaction();
			}
		}
	}


	/**
	 * Returns null when "percent" is missing or not positive, when "content" is missing, or when
	 * the parsed config has no buttons. The "cancel" object is optional and becomes a null
	 * retention config when absent.
	 */
	public static SubscriptionInfo parsePurchaseConfig(JSONObject paramJSONObject) {
		String str = paramJSONObject.optString("name");
		int i = paramJSONObject.optInt("percent");
		if (i <= 0) {
			if (AppConfig.logEnabled) {
				logWarn("Purchase", str + "");
			}
			return null;
		}

		JSONObject localJSONObject = paramJSONObject.optJSONObject("content");
		if (localJSONObject == null) {
			if (AppConfig.logEnabled) {
				logWarn("Purchase",  "\u914d\u7f6e\u5f02\u5e38content\u4e3a\u7a7a");
			}
			return null;
		}

		PurchaseConfig localPurchaseConfig = new PurchaseConfig(localJSONObject);
		if(localPurchaseConfig.buttons == null){
			if (AppConfig.logEnabled) {
				logWarn("Purchase", "\u914d\u7f6e\u5f02\u5e38btnList.isEmpty()");
			}
			return null;
		}

		String JSONObject_str = "cancel";

		JSONObject localJSONObject2 = paramJSONObject.optJSONObject(JSONObject_str);

		RetentionDialogConfig localCancelInfo;
		if (localJSONObject2 != null) {
			localCancelInfo = new RetentionDialogConfig(localJSONObject2);
		} else {
			localCancelInfo = null;
		}

		return new SubscriptionInfo(str, i, localPurchaseConfig, localCancelInfo);
	}
}
