/*
 * Loads running apps for the process cleaner into a CleanSelection: onPreExecute clears it and
 * marks it loading, doInBackground gathers running apps with their services, and onPostExecute
 * builds items, sums sizes, sets the select-all state and sorts. It then lets ScanManager check
 * stage completion and pushes the totals into the CleanService behind the callback.
 */
package app.clean.scan;

import android.content.Context;

import app.ui.expandlist.RunningAppInfo;
import app.analytics2.ProcessCleaner;
import app.clean.main.core.task.BackgroundTask;
import c.g.a.g.f.scan.CleanService;
import c.g.a.g.f.scan.CleanService.ScanListenerImpl;
import cleanup.scan.events.CpuStats;
import cleanup.scan.events.JunkCategory;
import app.clean.scan.model.RunningAppItem;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.ui.view.GroupSelectBox;

import app.util.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * 进程管理器数据拉取、打包和回调
 */
public class ScanResultTask extends BackgroundTask {

    public final ProcessCleaner scanner;
    public final CleanSelection selection;
    public final CleanSelection.ScanListener callback;

    public ScanResultTask(CleanSelection selection, ProcessCleaner scanner, CleanSelection.ScanListener callback) {
        this.selection = selection;
        this.scanner = scanner;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        selection.items.clear();
        selection.selectedItems.clear();
        selection.totalSize = 0;
        selection.selectedSize = 0;
        selection.loading = true;

    }

    @Override
    public Object doInBackground(Object[] params) {
        // params must be a Context array holding the context at index 0; any other array type
        // fails the cast.
        return ProcessCleaner.attachServices(((Context[]) params)[0], scanner.getRunningApps());
    }

    @Override
    public void onPostExecute(Object result) {
        List<RunningAppInfo> resultList = (List<RunningAppInfo>) result;
        // A null result leaves the selection as onPreExecute cleared it, keeping its previous
        // select-all state.
        if (resultList != null) {
            int selectedCount = 0;
            for (int i = 0; i < resultList.size(); i++) {
                RunningAppInfo item = resultList.get(i);
                final RunningAppItem gItem = new RunningAppItem(item);
                // Apps not marked ignored start selected; memory is scaled by 1024 for both sums,
                // so memory 2048 adds 2097152.
                if (!item.ignored) {
                    gItem.select(true);
                    gItem.selected = true;
                    selectedCount++;

                    selection.selectedSize += item.memory * 1024L;
                    selection.selectedItems.add(gItem);
                } else {
                    gItem.selected = false;
                }
                selection.items.add(gItem);
                selection.totalSize += item.memory * 1024L;
            }
            // Zero selected, including an empty list, gives NONE_SELECTED; all selected gives
            // ALL_SELECTED; e.g. 3 of 5 gives MULT_SELECTED.
            if (selectedCount == 0) {
                selection.selectAllState = GroupSelectBox.SelectionState.NONE_SELECTED;
            } else if (selectedCount == resultList.size()) {
                selection.selectAllState = GroupSelectBox.SelectionState.ALL_SELECTED;
            } else {
                selection.selectAllState = GroupSelectBox.SelectionState.MULT_SELECTED;
            }
            if (!selection.items.isEmpty()) {
                Collections.sort(selection.items, selection.sizeComparator);
            }
        }

        // Runs whether or not results arrived, so the app-memory stage can complete once the other
        // stages have.
        ScanManager.getInstance().checkAllDone();
        if (callback != null) {
            // 将进程扫描结果同步到清理服务
            CleanService service = ((ScanListenerImpl) callback).owner;
            service.runningItems = service.processSelection.items;
            Logger.verbose("CleanManager_Scan",
                    StringUtils.newBuilder("运行内存:").append(service.processSelection.totalSize)
                    .append(" -  选中内存: ").append(service.processSelection.selectedSize).toString());
            service.scanManager.addCount(JunkCategory.MemoryFileSize, service.processSelection.totalSize);
            CleanSelection processSelection = service.processSelection;
            // Selected memory counts only when something is selected; NONE_SELECTED contributes 0.
            service.scanManager.addSize(CpuStats.MemoryFileSize,
                    processSelection.selectAllState != GroupSelectBox.SelectionState.NONE_SELECTED
                            ? processSelection.selectedSize : 0L);
        }
        // Cleared last, after results and totals are in place.
        selection.loading = false;
    }

}
