package app.ad.manager;

import android.content.Context;

/**
 * Stand-in for the ad tracker: there is no ad service, so getting it only creates the one instance.
 */
public class AdTrackerManager {
    public static AdTrackerManager instance;

    public static synchronized AdTrackerManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdTrackerManager();
        }
        return instance;
    }
}
