/*
 * Click handler that fills one of the adapter's shared detail dialogs for a tapped entry and shows
 * it. For a CleanRecord it puts a warning description, the size and folder and file counts into
 * the confirm dialog and sets an OpenJunkFileListener. For a CacheEntryBean it puts the app label
 * and size into the detail dialog and sets an OpenAppSettingsListener. Both dialogs belong to the
 * adapter, so each click overwrites the text and dismiss listener from the previous one.
 */
package app.clean.list;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import app.cache.model.CacheEntryBean;
import app.cache.model.CleanItem;
import app.cache.model.CleanRecord;
import app.cache.model.FileItem;
import app.dialog.Style2ConfirmDialog;
import app.dialog.Style4ConfirmDialog;
import app.stats.Analytics;
import app.storage2.StorageUtil;
import com.pelmezo.cleanmst.R;
import app.util.StringUtils;

/**
 * 查看清理项详情信息的回调
 */
public class ItemDetailClickListener implements View.OnClickListener {
    public final CleanListAdapter owner;
    public final FileItem item;
    public final CleanItem parent;

    public ItemDetailClickListener(CleanListAdapter owner, FileItem item, CleanItem parent) {
        this.owner = owner;
        this.item = item;
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (item instanceof CleanRecord) {
            CleanRecord cleanRecord = (CleanRecord) item;

            Style4ConfirmDialog dialog = owner.confirmDialog;
            dialog.titleView.setText(cleanRecord.title);

            String detailText = cleanRecord.detailText;
            if (TextUtils.isEmpty(detailText)) {
                // When the record has no detail text, one is built from a format resource with the
                // record title and the parent's title, or an empty string when there is no parent.
                // Html.fromHtml(...).toString() then strips the markup.
                String parentTitle = parent != null ? parent.getTitle() : "";

                String pattern = owner.context.getString(R.string.clean_subitem_detail_connect);
                detailText = Html.fromHtml(String.format(pattern, cleanRecord.title, parentTitle)).toString();
            }

            // detailResIds maps a warn level to a string resource. A lookup that gives 0 uses the
            // level-0 resource instead, so warn 7 with no mapping uses the text for 0.
            int detailStringId = owner.detailResIds.get(cleanRecord.warn);
            if (detailStringId == 0) {
                detailStringId = owner.detailResIds.get(0);
            }

            // Appends the comma resource to the description before it is formatted into the
            // warning text.
            detailText = StringUtils.builderOf(detailText)
                    .append(owner.context.getString(R.string.common_comma)).toString();
            // Warn levels of 10 or more first wrap the description in the warn prefix resource,
            // then format that into the level's resource. Theme colors are replaced at both stages
            // before Html rendering.
            if (cleanRecord.warn >= 10) {
                String preText = StorageUtil.replaceThemeColors(
                        String.format(owner.context.getString(R.string.clean_subitem_detail_warn_desc_pre), detailText));
                String postText = String.format(owner.context.getString(detailStringId), preText);
                dialog.setMessage1(Html.fromHtml(StorageUtil.replaceThemeColors(postText)));
            } else {
                String message1 = String.format(owner.context.getString(detailStringId), detailText);
                dialog.setMessage1(Html.fromHtml(StorageUtil.replaceThemeColors(message1)));
            }

            String message2 = owner.context.getResources().getString(R.string.clean_dialog_message_size) + " : " + StorageUtil.formatSizeDecimal(cleanRecord.size).getText();
            dialog.setMessage2(message2);

            int fileNum = cleanRecord.fileCount;
            int folderNum = cleanRecord.folderCount;

            String message3 = owner.context.getResources().getString(R.string.clean_dialog_message_contain) + " : " + folderNum + " " + owner.context.getResources().getString(R.string.clean_dialog_message_folder);
            message3 += (" , " + fileNum + " " + owner.context.getResources().getString(R.string.clean_dialog_message_file));

            dialog.setMessage3(message3);

            // Exactly one file and no folders counts as a single file. This picks the file wording
            // for the confirm button and becomes OpenJunkFileListener's isFile flag.
            boolean justFile = fileNum == 1 && folderNum == 0;
            int confirmId = justFile ? R.string.clean_dialog_file_yes_btn : R.string.clean_dialog_folder_yes_btn;
            dialog.setConfirmText(confirmId);

            owner.confirmDialog.dismissListener = new OpenJunkFileListener(owner, justFile, cleanRecord);

            // Nothing is shown again while the dialog is already open, so the open event is logged
            // only when it appears; the content and listener set above still apply.
            if (!owner.confirmDialog.isShowing()) {
                owner.confirmDialog.showDialog();
                // 详情弹框的展示事件
                Analytics.logEvent("junk_fine_open");
            }
        } else if (item instanceof CacheEntryBean) {
            CacheEntryBean cacheItem = (CacheEntryBean) item;

            Style2ConfirmDialog styleDetailDialog = owner.detailDialog;
            styleDetailDialog.titleView.setText(cacheItem.info.label);

            String message1 = owner.context.getResources().getString(R.string.clean_dialog_message_size) + " : " + StorageUtil.formatSizeDecimal(cacheItem.info.size).getText();
            styleDetailDialog.message1View.setText(message1);
            styleDetailDialog.setTextOrHide(styleDetailDialog.message1View, message1);
            // Passes null for the second and third lines, leaving only the size line filled by
            // this branch.
            owner.detailDialog.setMessage2(null);
            owner.detailDialog.setMessage3(null);
            owner.detailDialog.setConfirmText(R.string.clean_dialog_app_cache_yes_btn);

            styleDetailDialog.dismissListener = new OpenAppSettingsListener(owner, cacheItem);

            if (!styleDetailDialog.isShowing()) {
                owner.detailDialog.showDialog();
            }

            // Unlike the record branch, this event is logged on every click, even when the dialog
            // was already open.
            Analytics.logEvent("det_dia_show");
        }

    }

}
