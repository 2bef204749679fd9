/*
 * Updates the clean screen when a single app's cache scan finishes after a clean. It finds that
 * app's entry in frozenList, and if the stored size is larger than the new scan's size, it
 * subtracts the stored size from the shared CacheSize statistics and posts them as sticky events.
 * It then lowers the progress group's size and removes the entry from both lists. The group itself
 * leaves the display list once progress.files is empty, and the owner's fragment list is then
 * redrawn.
 */
package app.clean.event;

import app.cache.model.CacheEntryBean;
import app.cache.model.CleanProgress;
import app.cache.model.FileItem;
import app.cache.model.SizedItem;
import app.clean.list.CleanMainFragment;
import app.clean.scan.ScanManager;

import cleanup.scan.events.CpuStats;
import cleanup.scan.events.JunkCategory;
import cleanup.scan.events.SingleAppCacheScanDoneEvent;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.Iterator;
import java.util.List;

public class CacheCleanListener implements CleanMainPresenter.FinishCallback {

    public final CleanMainPresenter owner;
    public final SingleAppCacheScanDoneEvent cacheInfo;

    public CacheCleanListener(CleanMainPresenter presenter, SingleAppCacheScanDoneEvent e) {
        this.owner = presenter;
        this.cacheInfo = e;
    }

    @Override
    public void onCleanFinished(List<SizedItem> list, CleanProgress progress, List<FileItem> frozenList) {
        Iterator<SizedItem> itor = list.iterator();
        Iterator<FileItem> iter = frozenList.iterator();
        while (iter.hasNext()) {
            CacheEntryBean entryBean = (CacheEntryBean) iter.next();
            // Only the first entry whose package matches is handled, and the break below ends the
            // loop after it whether or not anything changed; every item up to that match must be a
            // CacheEntryBean or the cast throws.
            if (!entryBean.info.packageName.equals(cacheInfo.packageName)) continue;

            long cacheSize = entryBean.info.size;
            // Removal happens only when the stored size exceeds the scanned one, e.g. 500 stored
            // against 300 scanned; an equal or larger scan leaves everything untouched.
            if (cacheSize - cacheInfo.size > 0) {
                // 更新统计数据和状态
                ScanManager scanMgr = ScanManager.getInstance();
                boolean isCacheType = progress.isCacheType();
                JunkCategory junk = JunkCategory.CacheSize;
                // The whole stored size, not the difference, comes off the shared category total,
                // so in the example above 500 is subtracted.
                junk.size = junk.getSize() - cacheSize;
                if (junk.shouldPost()) {
                    CleanApplication.eventBus.postSticky(junk);
                }
                if (isCacheType) {
                    CpuStats selected = CpuStats.CacheSize;
                    selected.size = selected.getSize() - cacheSize;
                    if (selected.shouldPost()) {
                        CleanApplication.eventBus.postSticky(selected);
                    }
                }

                // 更新待清理的缓存文件列表和数量
                progress.setSize(progress.getSize() - cacheSize);
                while (itor.hasNext()) {
                    SizedItem item = itor.next();
                    if (item.equals(entryBean)) itor.remove();
                }
                iter.remove();

                if (progress.files.isEmpty()) {
                    // A fresh iterator is needed because the first one has already run to its end;
                    // the break stops after the first matching group.
                    itor = list.iterator();
                    while (itor.hasNext()) {
                        SizedItem item = itor.next();
                        if (item.equals(progress)) {
                            itor.remove();
                            break;
                        }
                    }
                }

                CleanMainFragment fragment = (CleanMainFragment) owner.view;
                fragment.listAdapter.notifyDataSetChanged();
            }
            break;
        }
    }
}
