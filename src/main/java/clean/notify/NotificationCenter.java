/*
 * Decides when reminder notifications are posted. Alarm broadcasts for RAM and SD storage and a
 * CPU issue event from the bus all pass through handleNotification. That method asks the item
 * whether to notify, then either shows it at once through NotificationHelper or queues it in the
 * helper's pendingItems. A DefaultSettings event drains that queue, but only while
 * WhitelistChecker reports the whitelist flag as set. The constructor registers with the bus and a
 * broadcast receiver, and builds the helper and limit manager.
 */
package clean.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.ads.events.load.DefaultSettings;
import app.config.AppConfig;
import app.monitor.WhitelistChecker;
import app.analytics2.PreferenceCache;
import app.notification.limit.NotificationLimitManager;
import notification.alarm.RamAlarmScheduler;
import notification.alarm.SdcardAlarmScheduler;
import app.notify.reminder.CpuNotification;
import app.notify.reminder.RamHelpNotification;
import app.notify.reminder.RamReminderNotification;
import app.notify.reminder.ReminderNotification;
import app.notify.reminder.SdcardReminderNotification;
import app.notify.reminder.StorageNotification;
import app.cpu.monitor.DetectIssueEvent;
import app.monitor.bean.UpdateState;
import app.storage2.flags.FeatureFlags;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.Iterator;

public class NotificationCenter {

    public static NotificationCenter instance;

    public Context context;

    public PreferenceCache config;
    public AlarmReceiver receiver;

    public RamReminderNotification ramItem = new RamReminderNotification();
    public SdcardReminderNotification sdStorageItem = new SdcardReminderNotification();
    public CpuNotification cpuItem = new CpuNotification();
    public StorageNotification junkItem = new StorageNotification();
    public RamHelpNotification appItem = new RamHelpNotification();
    public final NotificationLimitManager guidePanel;
    public NotificationHelper notifier;

    /**
     * guidePanel is final, so this constructor must assign it on every path.
     */
    public NotificationCenter(Context context) {
        this.context = context;
        // AppConfig.instance must be set before this constructor runs; its preferenceCache is
        // handed to both alarm schedulers.
        this.config = AppConfig.instance.preferenceCache;
        CleanApplication.eventBus.register(this);

        // Both schedulers are built with the same context and config, and no reference to either
        // is kept here.
        new RamAlarmScheduler(this.context, this.config);
        new SdcardAlarmScheduler(this.context, this.config);

        this.receiver = new AlarmReceiver();
        // These two action strings are the same ones AlarmReceiver compares against to pick an
        // item.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.pelmezo.cleanmst.alarm.RAM");
        iFilter.addAction("com.pelmezo.cleanmst.alarm.SDSTORAGE");
        this.context.registerReceiver(this.receiver, iFilter);

        notifier = new NotificationHelper(this.context);
        guidePanel = new NotificationLimitManager(this.context);
    }

    /**
     * Inner, not static, so it can reach ramItem, sdStorageItem and handleNotification of the
     * enclosing instance.
     */
    public class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ReminderNotification item = null;
            if ("com.pelmezo.cleanmst.alarm.RAM".equals(intent.getAction())) {
                item = ramItem;
            } else if ("com.pelmezo.cleanmst.alarm.SDSTORAGE".equals(intent.getAction())) {
                item = sdStorageItem;
            } else {
                // Any other action is dropped without logging or notifying.
                return;
            }
            NotificationCenter.this.handleNotification(item);
        }
    }

    public void handleNotification(ReminderNotification item) {
        boolean shouldNotify = item.shouldNotify();
        Logger.d("BCleanNotificationManager", "bill id: " + item.getId() + " result: " + shouldNotify);

        if (shouldNotify) {
            // deferred items are shown once the whitelist check passes
            if (item.isAllowedInBackground() && (!FeatureFlags.deferNotifications || !item.isEnabledByDefault())) {
                notifier.pendingItems.add(item);
            } else {
                notifier.showNotification(item);
            }
        }
    }

    public void onEventMainThread(DefaultSettings event) {
        // Without whitelist status the queue is left intact for a later DefaultSettings event.
        if (!WhitelistChecker.instance.inWhitelist) {
            return;
        }
        if (!notifier.pendingItems.isEmpty()) {
            // Removal goes through the iterator to avoid ConcurrentModificationException; each
            // item is removed right after it is shown, so the queue ends empty.
            Iterator<ReminderNotification> iter = notifier.pendingItems.iterator();
            while (iter.hasNext()) {
                notifier.showNotification(iter.next());
                iter.remove();
            }
        }
    }

    public void onEventMainThread(UpdateState msg) {
        // 13 is the id that showNotification answers with a ReaderStub; cancel withdraws that
        // notification.
        notifier.manager.cancel(13);
    }

    public void onEventMainThread(DetectIssueEvent event) {
        Logger.d("BCleanNotificationManager", "receive CpuProblemRecorderDetectIssueEvent");
        // cpuItem gets the same shouldNotify check and queue-or-show choice as the alarm items.
        handleNotification(cpuItem);
    }
}
