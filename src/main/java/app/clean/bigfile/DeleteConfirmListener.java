/*
 * On confirming the large-file delete dialog, reports the same event name as the cancel path with
 * result "1" and the total size of the checked groups, then starts the fragment's DeleteFilesTask
 * on its executor service.
 */
package app.clean.bigfile;

import app.dialog.ConfirmDialog;
import app.stats.Analytics;
import app.stats.event.StatEvent;

/**
 * 大文件删除提示确定.
 */
public class DeleteConfirmListener implements ConfirmDialog.ConfirmButtonListener {
    public final BigFileFragment owner;

    public DeleteConfirmListener(BigFileFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onConfirm() {
        StatEvent statEvent = new StatEvent();
        statEvent.eventName = "lf_del_cli";
        statEvent.type = "1";
        statEvent.result = "1";
        long selectedSize = 0;
        // Sums size over every checked group, so checked sizes 100 and 50 report "150", and none
        // checked reports "0".
        for (int i = 0; i < owner.groups.size(); i++) {
            if (owner.groups.get(i).checked) {
                selectedSize += owner.groups.get(i).size;
            }
        }
        statEvent.size = Long.toString(selectedSize);
        Analytics.report(statEvent);

        owner.new DeleteFilesTask().executeOn(owner.exeService);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onBack() {

    }
}
