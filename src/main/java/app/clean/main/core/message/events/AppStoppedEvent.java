package app.clean.main.core.message.events;

/**
 * Posted when the app with this package name has stopped running.
 */
public class AppStoppedEvent {
    public String packageName;

    public AppStoppedEvent(String packageName) {
        this.packageName = packageName;
    }
}
