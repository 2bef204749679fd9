package app.clean.event;

import ui.anim.callback.ActionCallback;

import cleanup.scan.events.CpuStats;
import cleanup.scan.events.ScanDoneEvent;

import com.pelmezo.cleanmst.ui.view.list.ListCoverView;

public class ListCoverTimer {
    /** 是否停止计时 */
    public boolean suspended = false;
    /** 圈层动画 */
    public ActionCallback coverView;

    public ListCoverTimer() {
    }

    /**
     * 统计数据更新时刷新遮罩层
     */
    public void onEventMainThread(CpuStats event) {
        refresh();
    }

    /**
     * 扫描全部结束后停止刷新
     */
    public void onEventMainThread(ScanDoneEvent e) {
        if (ScanDoneEvent.allDone()) {
            suspended = true;
        }
    }

    /**
     * Clears the cover's shown and passed marks, so the next scan can update it again.
     */
    public void reset() {
        if (coverView != null) {
            ListCoverView view = (ListCoverView) coverView;
            view.started = false;
            view.attached = false;
        }
    }

    /**
     * Updates the cover at most twice: once on entering [intv, times] and once after passing
     * times. Does nothing while coverView is null or once suspended; coverView must be
     * a ListCoverView.
     */
    public final void refresh() {
        if (coverView != null && !suspended) {
            long time = CpuStats.getTotalSize(true);
            ListCoverView view = (ListCoverView) coverView;
            if (view.classic) {
                // 进入显示区间时显示一次，超出区间后再更新一次
                if (!view.started && time >= view.intv && time <= view.times) {
                    view.started = true;
                } else {
                    // Already expired, or still inside the window after being shown: nothing to
                    // update.
                    if (view.attached || time <= view.times) {
                        return;
                    }
                    view.attached = true;
                }
                view.updateCover();
            }
        }
    }
}
