package app.monitor;

/**
 * Told which system dialog closed the app's screen: the home key, the recent apps list or the lock.
 */
public interface SystemDialogListener {
    void onHomeKey();

    void onRecentApps();

    void onLock();
}
