/*
 * Watches a given set of apps and reports which of them are running again. RestartTask polls once
 * a second until cancelled, filtering the running list through filterKillable and attachServices,
 * and keeps entries whose prefKey matches an input app. Each pass goes to RestartListener and to
 * the app bus as an ItemListHolder through progress updates. cancelTask stops and forgets the
 * current task.
 */
package app.boost;

import android.content.Context;

import app.ui.expandlist.RunningAppInfo;
import app.analytics2.ProcessCleaner;
import app.clean.main.core.task.BackgroundTask;
import app.model.flags.ItemListHolder;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RunningAppRestarter
{
    public static final String TAG;
    public final Executor executor;
    public final Context context;
    public final ProcessCleaner processManager;
    public RestartListener listener;
    /**
     * Current polling task; set back to null by cancelTask.
     */
    public RestartTask task;
    
    public RunningAppRestarter(final Context context) {
        this.executor = Executors.newSingleThreadExecutor();
        this.context = context;
        this.processManager = ProcessCleaner.getInstance(context);
    }
    
    public void cancelTask() {
        if (this.task == null) {
            return;
        }
        this.task.cancel(true);
        this.task = null;
    }
    
    static {
        TAG = "k";
    }
    
    public interface RestartListener
    {
        void onAppsRestarted(final List<RunningAppInfo> p0);
    }
    
    public class RestartTask extends BackgroundTask<List<RunningAppInfo>, List<RunningAppInfo>, List<RunningAppInfo>>
    {
        @Override
        public List<RunningAppInfo> doInBackground(final List<RunningAppInfo>[] input) {
            final List<RunningAppInfo> appToRestart = input[0];
            while (!this.isCancelled()) {
                final List<RunningAppInfo> items = processManager.getRunningAppList(false);
                final List<RunningAppInfo> acceptableItems = BoostManager.instance.filterKillable(items);
                final List<RunningAppInfo> appsWithServices = ProcessCleaner.attachServices(RunningAppRestarter.this.context, acceptableItems);
                final List<RunningAppInfo> temp = new ArrayList<RunningAppInfo>();
                // Result order follows the input list, each input app adds at most one running
                // entry, and an empty pass is still published.
                for (final RunningAppInfo first : appToRestart) {
                    for (final RunningAppInfo second : appsWithServices) {
                        if (first.prefKey.equals(second.prefKey)) {
                            temp.add(second);
                            break;
                        }
                    }
                }
                this.publishProgress(temp);
                try {
                    // The one-second sleep paces the loop; cancel(true) interrupts the sleep,
                    // after which the loop sees isCancelled and exits.
                    Thread.sleep(1000L);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        
        @Override
        public void onProgressUpdate(List<RunningAppInfo>[] result) {
            // Progress queued before cancellation is dropped here.
            if (this.isCancelled()) {
                return;
            }
            final List<RunningAppInfo> appToFloat = result[0];
            Logger.log(TAG, appToFloat.size() + " Apps restart...");
            if (RunningAppRestarter.this.listener != null) {
                RunningAppRestarter.this.listener.onAppsRestarted(appToFloat);
            }
            CleanApplication.eventBus.post(new ItemListHolder(appToFloat));
        }
        
        @Override
        public void onPostExecute(List<RunningAppInfo> result) {
        }
    }
}
