/*
 * Base for toggle notifications, each posted under the tag "notification_tag_toggle" with an icon
 * layout id. When a service is attached, one notification is promoted through startForeground and
 * its tag kept in activeTag; the rest go through NotificationManager. activeTags lists every tag
 * posted and not yet cancelled. Subclasses supply refreshState, which also runs from this
 * constructor before their own field initializers, and onForegroundReady, which is called when a
 * CoreFeatureGate event reports the core feature enabled.
 */
package app.notification.toggle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;

import app.ads.events.load.CoreFeatureGate;
import app.storage2.flags.FeatureFlags;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class ToggleNotificationBase implements ToggleCallback {

    /**
     * Stays null until the owning code assigns it; while null, nothing is promoted to foreground
     * and every notification goes through NotificationManager.
     */
    public Service service = null;
    public Context context = null;
    public NotificationManager notificationManager = null;

    /**
     * Tag of the notification currently held by startForeground, or null; the placeholder sets it
     * to "1", which never matches a toggle tag.
     */
    public String activeTag = null;
    public final List<String> activeTags = new ArrayList<String>();

    public ToggleNotificationBase(Context context) {
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        refreshState();
        CleanApplication.eventBus.register(eventListener);
    }

    public abstract void refreshState();

    public abstract void onForegroundReady();

    public void cancelToggle(int toggleIconLayoutId) {
        // A foreground toggle can only be removed with stopForeground(true); any other toggle is
        // cancelled by tag and id. Either way its tag leaves activeTags.
        String tag = buildTag("notification_tag_toggle", toggleIconLayoutId);
        if (hasActiveTag() && activeTag.equals(tag)) {
            service.stopForeground(true);
            activeTag = null;
        } else {
            notificationManager.cancel("notification_tag_toggle", toggleIconLayoutId);
        }
        activeTags.remove(tag);
    }

    /**
     * For example ("notification_tag_toggle", 7) gives "notification_tag_toggle7", and a null tag
     * with id 1 gives "1".
     */
    public final String buildTag(String tag, int id) {
        if (tag == null) {
            tag = "";
        }
        return tag + id;
    }

    public final boolean hasActiveTag() {
        return !TextUtils.isEmpty(activeTag);
    }

    public final void showNotification(Notification notification, int iconId) {
        showNotifications(new Notification[]{notification}, new int[]{iconId});
    }

    public final void showNotifications(Notification[] notifications, int[] iconIds) {
        // An empty array does nothing, while mismatched array lengths throw before anything is
        // posted.
        if (notifications.length == 0) return;
        if (notifications.length != iconIds.length) {
            throw new IllegalArgumentException("we want notifications.length == ids.length");
        }

        int foregroundIndex = -1;
        boolean shouldStartForeground = true;
        // While a foreground notification exists, only an id whose tag equals activeTag is passed
        // to startForeground again, which updates that notification in place.
        if (hasActiveTag()) {
            if (isServiceBound()) {
                for (int i = 0; i < iconIds.length; i++) {
                    String tag = buildTag("notification_tag_toggle", iconIds[i]);
                    if (tag.equals(activeTag)) {
                        service.startForeground(iconIds[i], notifications[i]);
                        shouldStartForeground = false;
                        foregroundIndex = i;
                        activeTag = buildTag("notification_tag_toggle", iconIds[i]);
                        if (!activeTags.contains(tag)) activeTags.add(tag);
                        break;
                    }
                }
            }
        } else {
            // With no foreground notification, the first id whose tag is not already in activeTags
            // is promoted.
            if (isServiceBound()) {
                for (int i = 0; i < iconIds.length; i++) {
                    String tag = buildTag("notification_tag_toggle", iconIds[i]);
                    boolean hasActiveTag = false;
                    for (String str : activeTags) {
                        if (tag.equals(str)) {
                            hasActiveTag = true;
                            break;
                        }
                    }
                    if (!hasActiveTag) {
                        foregroundIndex = i;
                        service.startForeground(iconIds[i], notifications[i]);
                        shouldStartForeground = false;
                        activeTag = buildTag("notification_tag_toggle", iconIds[i]);
                        activeTags.add(tag);
                        break;
                    }
                }
            }
        }

        // Every notification except the promoted one is posted normally, and its tag is recorded
        // once.
        if (!shouldStartForeground) {
            for (int i = 0; i < iconIds.length; i++) {
                if (foregroundIndex == i) continue;
                notificationManager.notify("notification_tag_toggle", iconIds[i], notifications[i]);
                String tag = buildTag("notification_tag_toggle", iconIds[i]);
                if (!activeTags.contains(tag)) activeTags.add(tag);
            }
        } else {
            // Nothing was promoted, because no service is attached, no tag matched, or all tags
            // were already posted, so every notification is posted normally.
            for (int i = 0; i < iconIds.length; i++) {
                notificationManager.notify("notification_tag_toggle", iconIds[i], notifications[i]);
                String tag = buildTag("notification_tag_toggle", iconIds[i]);
                if (!activeTags.contains(tag)) activeTags.add(tag);
            }
        }
    }

    /**
     * Requires the service to be set, and does nothing when FeatureFlags.skipPlaceholder is set.
     * Otherwise it holds foreground with an empty notification under id 1.
     */
    public final void startPlaceholderForeground() {
        if (!FeatureFlags.skipPlaceholder) {
            Notification notification = new Notification();
            service.startForeground(1, notification);
            activeTag = buildTag("", 1);
        }
    }

    public final boolean isServiceBound() {
        return service != null;
    }

    /**
     * Registered in the constructor. An enabled gate hands control to onForegroundReady; a
     * disabled one refreshes state and falls back to the placeholder.
     */
    public final Object eventListener = new Object() {
        public void onEventMainThread(CoreFeatureGate event) {
            if (event.isCoreFeatureEnabled()) {
                onForegroundReady();
            } else {
                refreshState();
                startPlaceholderForeground();
            }
        }
    };
}
