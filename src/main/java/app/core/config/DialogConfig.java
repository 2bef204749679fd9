/*
 * Shared display limits for popup dialogs, with defaults for missing keys: 3 total shows, 1 show,
 * close button alpha 0.5 and a close button delay of 1.
 */
package app.core.config;

import org.json.JSONObject;

public class DialogConfig {
    /**
     * 弹窗总展示次数
     */
    public int showTotalCount;
    /**
     * 展示次数
     */
    public int showCount;
    /**
     * 关闭按钮透明度
     */
    public float clsBtnAlpha;
    /**
     * 关闭按钮延迟展示时间
     */
    public int clsBtnDelayShow;

    public DialogConfig(JSONObject jsonObject) {
        this.showTotalCount = jsonObject.optInt("show_total_count", 3);
        this.showCount = jsonObject.optInt("show_count", 1);
        this.clsBtnAlpha = (float) jsonObject.optDouble("cls_btn_alpha", 0.5);
        this.clsBtnDelayShow = jsonObject.optInt("cls_btn_delay_show", 1);
    }
}
