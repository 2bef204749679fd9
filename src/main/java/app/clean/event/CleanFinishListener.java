/*
 * For a cache-type progress group, empties its file list after a clean and starts a new thread
 * running CacheDirCleaner with the application context. Before starting the thread, it marks the
 * owner's clean service as cleaning and stamps its start time in milliseconds. Other progress
 * types are left unchanged.
 */
package app.clean.event;

import android.content.Context;

import app.cache.model.CleanProgress;
import app.cache.model.FileItem;
import app.cache.model.SizedItem;
import app.cache.scan.CacheDirCleaner;
import c.g.a.g.f.scan.CleanService;

import java.util.List;

public class CleanFinishListener implements CleanMainPresenter.FinishCallback {

    public final CleanMainPresenter owner;

    public CleanFinishListener(CleanMainPresenter presenter) {
        this.owner = presenter;
    }

    @Override
    public void onCleanFinished(List<SizedItem> list, CleanProgress progress, List<FileItem> frozenList) {
        if (progress.isCacheType()) {
            progress.files.clear();

            // 清理缓存后在后台清理缓存目录
            CleanService service = owner.services.cleanConfig;
            service.cleaning = true;
            service.startTime = System.currentTimeMillis();
            Context context = service.context.getApplicationContext();
            new Thread(new CacheDirCleaner(context)).start();
        }
    }
}
