/*
 * One purchase option parsed from an element of the btns array. PurchaseConfig keeps only options
 * whose id is non-empty. Missing string keys come back empty from optString and missing booleans
 * come back false, so is_checked and is_show_countdown_tips default to off.
 */
package app.core.config;

import org.json.JSONObject;

public class PurchaseButtonInfo {
    /**
     * 商品id
     */
    public String id;
    /**
     * 周期
     */
    public String period;
    /**
     * 当前价格
     */
    public String currentPrice;
    /**
     * 原始价格
     */
    public String originalPrice;
    /**
     * 限时折扣文案
     */
    public String timeLimitLabel;
    /**
     * 购买按钮文案
     */
    public String buyBtnTitle;
    /**
     * 每天价格文案
     */
    public String everyDayPrice;
    /**
     * 是否选中
     */
    public boolean checked;
    /**
     * 是否展示倒计时提示
     */
    public boolean showCountdownTips;
    /**
     * 底部协议文案
     */
    public String bottomAgreementContent;

    public PurchaseButtonInfo(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.period = jsonObject.optString("period");
        this.currentPrice = jsonObject.optString("current_price");
        this.originalPrice = jsonObject.optString("original_price");
        this.timeLimitLabel = jsonObject.optString("time_limit_label");
        this.buyBtnTitle = jsonObject.optString("buy_btn_title");
        this.everyDayPrice = jsonObject.optString("every_day_price");
        this.checked = jsonObject.optBoolean("is_checked");
        this.showCountdownTips = jsonObject.optBoolean("is_show_countdown_tips");
        // Unlike the other strings, this field stays null when the key is missing, rather than
        // empty.
        this.bottomAgreementContent = jsonObject.optString("bottom_agreement_content", null);
    }


}
