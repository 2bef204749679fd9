package app.clean.main.core.task;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * A task whose doInBackground runs on an executor thread; onPreExecute, onProgressUpdate and
 * onPostExecute (or onCancelled) run on the main thread, as with AsyncTask.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /** Runs tasks in parallel. */
    public static final Executor executor = THREAD_POOL_EXECUTOR, EXECUTOR = executor;
    /** Runs tasks one after another, the default of execute. */
    public static final Executor DEFAULT_EXECUTOR = SERIAL_EXECUTOR, defaultExecutor = DEFAULT_EXECUTOR;

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeOn(Executor executor, Params... params) {
        executeOnExecutor(executor, params);
        return this;
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Executor executor, Params... params) {
        // A null executor runs the task on the default one, as execute(Params...) does.
        return executeOn(executor == null ? DEFAULT_EXECUTOR : executor, params);
    }
}
