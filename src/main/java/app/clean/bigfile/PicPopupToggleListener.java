/*
 * On dismissal of the large-photo selection dialog, stores the select-all choice in the fragment's
 * mSelectAllFlag and reports it as event state "1" or "0".
 */
package app.clean.bigfile;

import android.view.View;

import app.dialog.ConfirmDialog;
import app.dialog.Style5ConfirmDialog;
import app.stats.Analytics;
import app.stats.event.StatEvent;

public class PicPopupToggleListener implements ConfirmDialog.DismissListener {
    public final BigFileFragment owner;

    public PicPopupToggleListener(BigFileFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onDismiss(boolean elapsed) {
        Style5ConfirmDialog selectDialog = owner.selectPicDialog;
        // The checkbox is read only while its layout is VISIBLE; when that layout is hidden, the
        // flag defaults to true.
        owner.mSelectAllFlag = (selectDialog.noticeCheckLayout.getVisibility() == View.VISIBLE)
                ? selectDialog.noticeCheckBox.isChecked() : true;
        // 选择大照片弹窗点击选择/取消大照片
        StatEvent statEvent = new StatEvent();
        statEvent.eventName = "lf_pic_pop";
        statEvent.type = "1";
        statEvent.state = (owner.mSelectAllFlag ? "1" : "0");
        Analytics.report(statEvent);

    }
}
