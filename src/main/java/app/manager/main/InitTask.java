/*
 * Task whose doInBackground starts a scan on the shared AppCacheManager instance and returns null.
 */
package app.manager.main;

import app.cache.scan.AppCacheManager;
import app.clean.main.core.task.BackgroundTask;

import com.pelmezo.cleanmst.functions.appmanager.activity.AppManagerActivity;

public class InitTask extends BackgroundTask {
    public InitTask(AppManagerActivity activity) {
    }

    @Override
    public Object doInBackground(Object[] params) {
        AppCacheManager.instance.startScan();
        return null;
    }
}
