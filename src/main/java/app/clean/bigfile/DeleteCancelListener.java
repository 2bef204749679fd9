/*
 * Reports the large-file delete event with result "0" and size "0" when the delete confirmation
 * dialog is dismissed without its elapsed flag set.
 */
package app.clean.bigfile;

import app.dialog.ConfirmDialog;
import app.stats.Analytics;
import app.stats.event.StatEvent;

/**
 * 大文件删除提示取消.
 */
public class DeleteCancelListener implements ConfirmDialog.DismissListener {

    public DeleteCancelListener(BigFileFragment fragment) {
    }

    @Override
    public void onDismiss(boolean elapsed) {
        // Only a non-elapsed dismissal is reported; an elapsed one sends nothing.
        if (!elapsed) {
            StatEvent statEvent = new StatEvent();
            statEvent.eventName = "lf_del_cli";
            statEvent.type = "1";
            statEvent.result = "0";
            statEvent.size = "0";
            Analytics.report(statEvent);
        }
    }
}
