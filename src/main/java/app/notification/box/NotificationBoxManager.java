/*
 * Lazily created singleton that owns the box data repository and reads the box on/off state from
 * the shared PreferenceCache. It registers itself on the app event bus at construction, so its
 * onEventMainThread overloads receive KeyHolder and TitleHolder events; a KeyHolder marks matching
 * stored entries as checked. The static isFunctionEnabled decides whether the feature is offered
 * at all, separately from the user's on/off switch.
 */
package app.notification.box;

import android.content.Context;

import app.ads.events.load.KeyHolder;
import app.ads.events.load.TitleHolder;
import app.config.AppConfig;
import app.analytics2.PreferenceCache;
import app.notification.box.data.NotificationBoxEntry;
import app.storage2.flags.FeatureFlags;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.List;

public class NotificationBoxManager
{
    public static NotificationBoxManager instance;
    public app.notification.box.data.NotificationBoxManager repository;
    public PreferenceCache preferences;

    public NotificationBoxManager(Context context) {
        context.getApplicationContext();
        repository = new app.notification.box.data.NotificationBoxManager();
        preferences = AppConfig.instance.preferences;
        CleanApplication.eventBus.register(this);
    }

    /**
     * Not synchronized. The first caller's context builds the instance, and contexts passed later
     * are ignored.
     */
    public static NotificationBoxManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationBoxManager(context);
        }

        return instance;
    }

    public boolean isEnabled() {
        // Defaults to true, so the box counts as enabled until setEnabled(false) writes the key.
        return preferences.getBoolean("key_notification_function_enable", true);
    }

    public static boolean isFunctionEnabled() {
        AppConfig appConfig = AppConfig.instance;

        // Returns false when AppConfig exists and the visibility key is false or unset (its
        // default is false), or when the feature flag is off. With no AppConfig instance, only the
        // flag decides.
        if ((appConfig != null && !appConfig.preferences.getBoolean("key_notification_function_visibility", false)) || !FeatureFlags.notificationBoxEnabled) {
            return false;
        }

        return true;
    }

    public void setEnabled(boolean enabled) {
        preferences.putBoolean("key_notification_function_enable", enabled);
    }

    public void onEventMainThread(KeyHolder event){
        // Reads the list for argument 2, sets checked on each entry whose packageName equals
        // event.key, then writes the whole list back to the repository.
        List<NotificationBoxEntry> notificationBoxEntryList = repository.getNotifications(2);
        for(NotificationBoxEntry notificationBoxEntry : notificationBoxEntryList){
            if(notificationBoxEntry.packageName.equals(event.key)){
                notificationBoxEntry.checked = true;
            }
        }

        repository.addNotifications(notificationBoxEntryList);
    }

    public void onEventMainThread(TitleHolder event){

    }
}
