/*
 * Retention dialog settings: the cancel id and button text, the countdown tip flag, and whether
 * closing the dialog goes to the home screen, on top of DialogConfig's display limits. Absent
 * booleans read as false.
 */
package app.core.config;

import org.json.JSONObject;

public class RetentionDialogConfig extends DialogConfig {
    /**
     * cancel的id
     */
    public String cancelId;
    /**
     * 取消按钮文案
     */
    public String cancelBtnTitle;
    /**
     * 是否显示倒计时提示文字
     */
    public boolean showCountdownTips;
    /**
     * 关闭弹窗进入首页
     */
    public boolean closeRetentionEnterHome = false;

    public RetentionDialogConfig(JSONObject jsonObject) {
        super(jsonObject);
        this.cancelId = jsonObject.optString("cancel_id");
        this.cancelBtnTitle = jsonObject.optString("cancel_btn_title");
        this.showCountdownTips = jsonObject.optBoolean("is_show_countdown_tips");
        this.closeRetentionEnterHome = jsonObject.optBoolean("is_close_retention_enter_home", false);
    }

}
