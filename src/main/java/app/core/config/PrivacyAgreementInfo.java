/*
 * Privacy consent dialog settings. They are either parsed from one launcher_dialog entry chosen by
 * CoreModule or built from the AppConfig default tip texts.
 */
package app.core.config;

import app.config.AppConfig;
import app.util.AppUtils;

import org.json.JSONObject;

public class PrivacyAgreementInfo {
    /**
     * 是否显示弹窗
     */
    public boolean showDialog = true;
    /**
     * 是否显示广告权限
     */
    public boolean showAdsPermission = false;
    /**
     * 首次同意权限 文案
     */
    public String firstTips;
    /**
     * 再次弹窗 文案
     */
    public String secondTips;

    /**
     * Missing boolean keys read as false here, so a parsed entry without is_show_dialog hides the
     * dialog, whereas the default constructor keeps showDialog true.
     */
    public PrivacyAgreementInfo(JSONObject json) {
        this.showDialog = json.optBoolean("is_show_dialog");
        this.showAdsPermission = json.optBoolean("is_show_ads_permission");
        this.firstTips = json.optString("first_tips",AppConfig.defaultFirstTips);
        this.secondTips = json.optString("second_tips",AppConfig.defaultSecondTips);
        AppUtils.logDebug("Clean-APP", "获取到权限弹窗： " + toString());
    }

    public PrivacyAgreementInfo() {
        this.firstTips = AppConfig.defaultFirstTips;
        this.secondTips = AppConfig.defaultSecondTips;
        AppUtils.logDebug("Clean-APP", "使用默认权限弹窗： " + toString());
    }

    /**
     * Leaves out showAdsPermission.
     */
    @Override public String toString() {
        return "PrivacyAgreementInfo{" +
                "isShowDialog=" + showDialog +
                ", firstTips='" + firstTips + '\'' +
                ", secondTips='" + secondTips + '\'' +
                '}';
    }

}
