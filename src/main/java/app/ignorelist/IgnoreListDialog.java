/*
 * Dialog that shows one running app's icon, label and memory size, with a button to add the app to
 * or remove it from the ignore list. The constructor binds all the views and fills them from the
 * given RunningAppInfo. Clicks are forwarded to an optional IgnoreDialogListener, and every click
 * then closes the dialog. The listener must be assigned to the public field before a click, or no
 * action is reported.
 */
package app.ignorelist;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppConfig;
import app.storage2.size.FormattedSize;
import app.storage2.image.ImageLoader;

import app.dialog.BaseDialog;
import app.storage2.StorageUtil;
import app.ui.expandlist.RunningAppInfo;

import com.pelmezo.cleanmst.R;

public class IgnoreListDialog extends BaseDialog implements
        View.OnClickListener {

    public IgnoreDialogListener listener;
    public ImageView icon;
    public TextView titleView;
    public TextView countView; // 应用内存或者缓存
    public TextView tipView;
    public TextView okButton;  // 加入到白名单,或者取消白名单
    public TextView cancelButton; // 关闭对话框
    public TextView singleButton; // 单一按钮
    public View buttonGroup; // 按钮组
    public ImageView infoButton;

    public RunningAppInfo info;

    public IgnoreListDialog(Activity context, RunningAppInfo info) {
        super(context, true);

        setContentView(R.layout.dialog_ignorelist);

        icon = (ImageView) findViewById(R.id.dialog_ignore_list_icon);
        titleView = (TextView) findViewById(R.id.dialog_ignore_list_title);
        countView = (TextView) findViewById(R.id.dialog_ignore_list_count);
        okButton = (TextView) findViewById(R.id.dialog_ignore_list_ok);
        cancelButton = (TextView) findViewById(R.id.dialog_ignore_list_cancel);
        singleButton = (TextView) findViewById(R.id.dialog_ignore_list_single_btn);
        infoButton = (ImageView) findViewById(R.id.dialog_ignore_list_info);
        tipView = (TextView) findViewById(R.id.dialog_ignore_list_tip);
        buttonGroup = findViewById(R.id.dialog_ignore_list_btn_group_layout);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        singleButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);

        this.info = info;

        // prefKey serves as the package key both for the icon and for the ignore list lookup
        // below.
        ImageLoader.getInstance().loadIcon(this.info.prefKey, icon);
        titleView.setText(this.info.label);

        // memory is handed to the kilobyte formatter, so it is treated as a kilobyte count.
        FormattedSize sizeInfo = StorageUtil.formatKilobytes(this.info.memory);
        // The text shown is whatever FormattedSize's toString returns.
        countView.setText(String.valueOf(sizeInfo));

        IgnoreListManager dbManager = AppConfig.instance.ignoreListManager;
        // Only the ok button's label follows the current ignore state; onClick still reports true
        // for that button either way, so the listener must check the state to know whether to add
        // or remove.
        if (dbManager.isIgnored(this.info.prefKey)) {
            okButton.setText(R.string.dialog_remove_from_ignorelist);
        } else {
            okButton.setText(R.string.dialog_add_to_ignorelist);
        }
        cancelButton.setText(R.string.common_cancel);
        tipView.setText(R.string.dialog_memory_footprint);

        Resources res = activity.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // Width -1 equals ViewGroup.LayoutParams.MATCH_PARENT; the height is 200 dp in pixels, so
        // a density of 2.0 gives 400.
        int w = -1;
        int h = (int) (metrics.density * 200.0F);
        setWindowSize(w, h);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            if (view.equals(okButton)) {
                boolean addToIgnoreList = true;
                listener.onActionChosen(addToIgnoreList);
            } else if (view.equals(cancelButton)) {
                boolean addToIgnoreList = false;
                listener.onActionChosen(addToIgnoreList);
            } else if (view.equals(infoButton)) {
                listener.onInfoClicked();
            } else if (view.equals(singleButton)) {
                listener.onSingleButtonClicked();
            }
        }
        // This runs after every click, including the single and info buttons, and also when no
        // listener is set.
        dismiss();
    }

    /**
     * Callbacks for the dialog's buttons, each invoked before the dialog dismisses.
     */
    public static interface IgnoreDialogListener {
        /**
         * @param addToIgnoreList - true表示点击确认按钮, false表示点击取消按钮
         */
        public void onActionChosen(boolean addToIgnoreList);

        /**
         * 信息图标被点击
         */
        public void onInfoClicked();

        /**
         * 单一按钮被点击
         */
        public void onSingleButtonClicked();
    }

}
