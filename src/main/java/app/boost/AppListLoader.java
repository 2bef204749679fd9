/*
 * Loads the running apps off the main thread and picks out those the boost manager would kill.
 * loadApps builds a BackgroundTask and runs it on a single-thread executor. The background step
 * fetches running apps, attaches their services and filters the combined list through
 * BoostManager.shouldKill. The result travels as a two-element array that onPostExecute unpacks
 * and passes to the listener.
 */
package app.boost;

import android.content.Context;

import app.analytics2.ProcessCleaner;
import app.clean.main.core.task.BackgroundTask;
import app.ui.expandlist.RunningAppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppListLoader
{
  public final Executor executor = Executors.newSingleThreadExecutor();
  public boolean loading = false;
  public ListCallback listener;
  public Context context;

  public AppListLoader(Context ctx)
  {
    // The application context is kept so the loader does not hold on to a caller's activity.
    this.context = ctx.getApplicationContext();
  }

  public void loadApps()
  {
    // A call made while loading is still true returns at once without starting a second task.
    if (loading)
    {
      return;
    }
    loading = true;

    final ProcessCleaner cleaner = ProcessCleaner.getInstance(context);

    BackgroundTask<Void, Void, List<?>[]> task = new BackgroundTask<Void, Void, List<?>[]>()
    {
      @Override
      public List<?>[] doInBackground(Void[] params)
      {
        List<RunningAppInfo> apps = cleaner.getRunningApps();
        List<RunningAppInfo> apps1 = ProcessCleaner.attachServices(context, apps);

        ArrayList<RunningAppInfo> allApps = new ArrayList<RunningAppInfo>();
        // If attaching services yields null, both lists stay empty instead of failing.
        if (apps1 != null)
        {
          allApps.addAll(apps1);
        }

        ArrayList<RunningAppInfo> smartBoosterApps = new ArrayList<RunningAppInfo>();
        for (RunningAppInfo app : allApps)
        {
          if (BoostManager.instance.shouldKill(app))
          {
            smartBoosterApps.add(app);
          }
        }
        // Index 0 holds every app and index 1 holds only the subset to kill; onPostExecute reads
        // them back in that order.
        return new List<?>[]{allApps, smartBoosterApps};
      }

      @Override
      public void onPreExecute()
      {
        loading = false;
      }

      @Override
      public void onPostExecute(List<?>[] result)
      {
        loading = false;
        List<RunningAppInfo> allApps = (List<RunningAppInfo>) result[0];
        List<RunningAppInfo> smartBoosterApps = (List<RunningAppInfo>) result[1];
        // With no listener set, the loaded lists are discarded.
        if (listener != null)
        {
          listener.onAppsLoaded(allApps, smartBoosterApps);
        }
      }
    };
    task.execute(executor);
  }

  public interface ListCallback
  {
    void onAppsLoaded(List<RunningAppInfo> allApps, List<RunningAppInfo> smartBoosterApps);
  }
}
