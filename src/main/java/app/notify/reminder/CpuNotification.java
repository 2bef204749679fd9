/*
 * Decides whether to raise a CPU overheat reminder and builds it. shouldNotify reads the device
 * temperature and the recorded high-CPU processes, then stores a ProcessSnapshot in cpuResult.
 * buildNotification reads that snapshot, so shouldNotify must run first. The constructor registers
 * with the event bus, whose handlers update the shared static s_cpuNotify toggle. When the popped
 * event arrives, the handler saves the snapshot as JSON and records the time for the 24-hour limit
 * checked in shouldNotify2.
 */
package app.notify.reminder;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Html;

import app.analytics2.AppPrefs;
import app.cache.scan.AppCacheManager;
import app.config.AppConfig;
import app.ads.events.load.CheckedFlag;
import app.ads.events.load.GateStub;
import app.ads.events.load.ReaderStub;
import app.cpu.monitor.CpuProblemRecorder;
import app.cpu.monitor.CpuStateManager;
import app.cpu.temp.CpuTempUtils;
import app.startup.util.AutoStartUtil;
import c.g.a.e.database.CpuProblemDao;
import app.monitor.model.ProcessInfo;
import app.monitor.model.ProcessSnapshot;
import app.monitor.model.Temperature;
import app.notify.build.NotificationBuilder;
import app.stats.Analytics;
import app.stats.event.StatEvent;
import app.storage2.log.Logger;
import app.util.AppUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.service.GuardService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CPU notification
 */
public class CpuNotification extends ReminderNotification {
/**
 * CPU通知开关状态
 */
    public static boolean s_cpuNotify;
/**
 * 上下文
 */
  public Context mContext = CleanApplication.getAppContext();
    /**
     * Null until shouldNotify runs, and replaced on each call.
     */
    public ProcessSnapshot cpuResult;
public AppPrefs settings;

   /**
    * True only when the toggle is on, the device is not cooling and the last pop is unknown (-1)
    * or more than 24 hours (86,400,000 ms) old. A pop 23 hours ago returns false.
    */
   public static boolean shouldNotify2() {
        if (s_cpuNotify) {
            long j = AppConfig.instance.preferenceCache.getLong("key_cpu_notification_popped_time", -1L);
            long time = System.currentTimeMillis();
          boolean flag = j == -1 || time - j > 24 * 60 * 60 * 1000;
            CpuStateManager manager = CpuStateManager.instance;
             boolean isCooling =  manager.isCooling();
            if (flag && !isCooling) {
                    return true;
                }
        }
        return false;
    }
/**
 * CPU构造器
 */
  public CpuNotification() {
        // Registration routes CheckedFlag, ReaderStub and GateStub events to the onEventMainThread
        // handlers; each new instance registers itself.
        CleanApplication.eventBus.register(this);
    settings = AppConfig.instance.settings;
     s_cpuNotify = settings.isCpuNoticeEnabled();
   }

   @Override public boolean shouldNotify() {
            CpuStateManager manager = CpuStateManager.instance;
        Objects.requireNonNull(manager);
        int readTemperatureBySysFileSystem = AutoStartUtil.readTemperature();
        Context context = manager.context;
        // Creates the recorder singleton on first use from the manager's context.
        if (CpuProblemRecorder.instance == null) {
            CpuProblemRecorder.instance = new CpuProblemRecorder(context);
        }
        CpuProblemRecorder cpuProblemRecorder = CpuProblemRecorder.instance;
        CpuProblemDao cpuProblemDao = cpuProblemRecorder.recordStore;
        Objects.requireNonNull(cpuProblemDao);
        List arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            // Rows are sorted by cpu_usage in descending order, so after filtering the first item
            // has the highest remaining usage.
            cursor = cpuProblemDao.database.queryRows("cpu_problem", null, null, null, "cpu_usage desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String string = cursor.getString(cursor.getColumnIndex("package_name"));
                    int i = cursor.getInt(cursor.getColumnIndex("cpu_usage"));
                    ProcessInfo processInfo = new ProcessInfo();
                    processInfo.packageName = string;
                    processInfo.cpuPercent = i;
                    arrayList.add(processInfo);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // Drops processes at 90% or above, so usages of 95 and 60 leave only 60.
        if (!arrayList.isEmpty()) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                if (((ProcessInfo)it.next()).cpuPercent >= 90) {
                    it.remove();
                }
            }
        }
        // Clears the recorded problems on every check, so the next check sees only rows added
        // after this one.
        cpuProblemRecorder.recordStore.clearCpuProblems();
        Temperature temperature = new Temperature(readTemperatureBySysFileSystem, 1);
        int coolDownTime = CpuTempUtils.evaluateCpuState(temperature, arrayList, manager.prefs);
        cpuResult = new ProcessSnapshot(coolDownTime, temperature, arrayList, System.currentTimeMillis());
        // The snapshot's needsConversion result alone decides whether to notify.
        boolean shouldNotify = cpuResult.needsConversion();
        if (shouldNotify) {
            int level = toLevel(cpuResult.unitFlags);
            Analytics.reportValue("cpu_not_pop", level);
            // Because of the descending sort, this is the highest-usage process below 90%.
            ProcessInfo processInfo2 = cpuResult.items.get(0);
            StatEvent event = new StatEvent();
            event.eventId = "cpu_equ_pop";
            event.label = String.valueOf(level);
            AppCacheManager appCacheManager = AppCacheManager.instance;
            if (appCacheManager != null) {
                // The detail has the form "package#label" and is set only when the AppCacheManager
                // singleton exists.
                event.detail = processInfo2.packageName + "#" + appCacheManager.getAppLabel(processInfo2.packageName);
            }
            event.data = String.valueOf(processInfo2.cpuPercent);
            Temperature temperature2 = cpuResult.temperature;
            // Converts to Celsius before the value is read for the report.
            temperature2.toCelsius();
            event.extra = String.valueOf(temperature2.value);
            Analytics.report(event);
            Logger.d("CpuBill", event.toString());
        }
        ProcessSnapshot processSnapshot = cpuResult;
        // The snapshot's temperature is converted whether or not a notification will follow.
        processSnapshot.temperature.toCelsius();
        return shouldNotify;
    }

  @Override public boolean isEnabledByDefault() {
      return true;
   }

  @Override public boolean isAllowedInBackground() {
        return true;
    }

  @Override public int getId() {
       return 13;
  }

  /**
   * Uses cpuResult from the last shouldNotify call. The tap goes through GuardService command 3
   * with a transit bundle for CpuActivity and the level from toLevel.
   */
  @Override public Notification buildNotification() {
    int unitFlags = this.cpuResult.unitFlags;
    Context context = CleanApplication.getAppContext();
    Intent intent = GuardService.buildCommandIntent(context, 3, AppUtils.buildTransitBundle(
       context, "CpuActivity", toLevel(unitFlags)));
    // Request code 22 with FLAG_ONE_SHOT, so the pending intent works for a single send.
    PendingIntent pi = PendingIntent.getService(context, 22, intent, PendingIntent.FLAG_ONE_SHOT );
  // The white title variant is recoloured for the row text; the black variant supplies the ticker
  // and the dark-text row.
  String title1 = NotificationBuilder.colorizeTitle(context, mContext.getString(CpuTempUtils.cpuHighTempWhiteRes(unitFlags)));
  NotificationBuilder builder = new NotificationBuilder();
  builder.notification.icon = R.drawable.notification_common_icon_cpu;
    builder.notification.tickerText = Html.fromHtml(mContext.getString(CpuTempUtils.cpuHighTempBlackRes(unitFlags))).toString();
   builder.setIconResource(R.drawable.notification_icon_cpu);
  builder.setTexts(Html.fromHtml(title1), Html.fromHtml(mContext.getString(CpuTempUtils.cpuHighTempBlackRes(unitFlags))),
      mContext.getString(CpuTempUtils.cpuHighTempTitleRes(unitFlags)));

       builder.setButtonIcon(R.drawable.notification_cpu_btn);
    builder.notification.contentIntent = pi;
    Notification result = builder.build();
    return result;
    }

    /**
     * Sets the toggle straight from the event's checked flag.
     */
    public void onEventMainThread(CheckedFlag cpuUpStatusChangeEvent) {
        s_cpuNotify = cpuUpStatusChangeEvent.checked;
    }

    /**
     * Records a shown notification. It stamps the snapshot with the current time and hands it to
     * CpuStateManager as cachedResult, clearing currentResult. It then stores the snapshot as JSON
     * under key_cpu_problem, or an empty string when there are no problem apps.
     */
    public void onEventMainThread(ReaderStub notificationCpuPoppedEvent) {
        Logger.d("CpuBill", "NotificationCpuPoppedEvent");
        if (cpuResult == null) {
            return;
        }
        ProcessSnapshot processSnapshot = cpuResult;
        processSnapshot.timestamp = System.currentTimeMillis();
        CpuStateManager cpuStateManager = CpuStateManager.instance;
        ProcessSnapshot processSnapshot2 = cpuResult;
        cpuStateManager.cachedResult = processSnapshot2;
        cpuStateManager.currentResult = null;
        String str = "";
        if (processSnapshot2 != null) {
            List<ProcessInfo> list = processSnapshot2.items;
            JSONArray jSONArray = null;
            if (list != null && !list.isEmpty()) {
                JSONArray jSONArray2 = new JSONArray();
                for (ProcessInfo processInfo : list) {
                    Objects.requireNonNull(processInfo);
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("json_key_package_name", processInfo.packageName);
                        jSONObject.put("json_key_cpu_usage_percentage", processInfo.cpuPercent);
                    } catch (JSONException unused) {
                        // An entry whose fields cannot be put is dropped instead of ending the
                        // loop.
                        jSONObject = null;
                    }
                    if (jSONObject != null) {
                        jSONArray2.put(jSONObject);
                    }
                }
                jSONArray = jSONArray2;
            }
            if (jSONArray != null && jSONArray.length() != 0) {
                try {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("json_key_problem_apps", jSONArray);
                    ProcessSnapshot processSnapshot3 = cpuResult;
                    processSnapshot3.temperature.toCelsius();
                    // Truncated to int, so 45.7 degrees is stored as 45.
                    int i = (int)processSnapshot3.temperature.value;
                    jSONObject2.put("json_key_celsius_temp", i);
                    jSONObject2.put("json_key_problem_detected_time", processSnapshot3.timestamp);
                    str = jSONObject2.toString() ;
                } catch (JSONException unused2) {
                }
            }
            cpuStateManager.prefs.putString("key_cpu_problem", str);
                }
        // The pop time is saved only while the toggle is on; shouldNotify2 uses it for the 24-hour
        // limit.
        if (s_cpuNotify) {
            AppConfig.instance.preferenceCache.putLong("key_cpu_notification_popped_time", System.currentTimeMillis());
         }
     }

  /**
   * Maps unitFlags to a report level: 4 gives 3, 3 gives 1, 2 gives 2 and any other value gives 0.
   */
  public final int toLevel(int unitFlags) {
     int level = 2;
        if (4 == unitFlags) {
            level = 3;
       } else if (3 == unitFlags) {
         level = 1;
        } else if (2 != unitFlags) {
          level = 0;
      }
    return level;
}

/**
 * The toggle is on if either the event's legacy flag or the saved CPU-notice setting is true.
 */
public void onEventMainThread(GateStub appPrefsChangedEvent) {
      boolean t = appPrefsChangedEvent.isLegacyFeatureEnabled();
      boolean flag = settings.isCpuNoticeEnabled();
        if (t || flag) {
          s_cpuNotify = true;
            return;
        }
    s_cpuNotify = false;
    }
 }
