/*
 * Purchase page settings layered on DialogConfig's display limits. The three booleans default to
 * true when absent. The buttons come from the btns array: entries without an id are dropped, and
 * buttons stays null when the array is missing or no entry survives.
 */
package app.core.config;

import android.text.TextUtils;

import app.config.AppConfig;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseConfig extends DialogConfig {
    public List<PurchaseButtonInfo> buttons;
    /**
     * 是否显示底部协议
     */
    public boolean showBottomAgreement = true;
    /**
     * 是否点击购买按钮
     */
    public boolean clickBuyBtn = true;
    public boolean serviceChecked = true;

    public PurchaseConfig(JSONObject jsonObject) {
        super(jsonObject);
        this.showBottomAgreement = jsonObject.optBoolean("is_show_bottom_agreement", true);
        this.clickBuyBtn = jsonObject.optBoolean("is_click_buy_btn", true);
        this.serviceChecked = jsonObject.optBoolean("is_service_checked", true);
        JSONArray btnJArray = jsonObject.optJSONArray("btns");
        if (null != btnJArray) {
            this.buttons = parsePurchaseButtons(btnJArray);
        }
    }

    /**
     * Returns null rather than an empty list. For example, with three entries of which only one
     * has an id, the result is a one-item list; if none has an id, the result is null.
     */
    private static List<PurchaseButtonInfo> parsePurchaseButtons(JSONArray btns) {
        if (btns == null) {
            if (AppConfig.debug) {
                AppUtils.logWarn("Purchase", "配置异常btns为空");
            }
            return null;
        } else {
            List<PurchaseButtonInfo> btnInfos = new ArrayList();
            for (int i = 0; i < btns.length(); ++i) {
                PurchaseButtonInfo btnInfo = new PurchaseButtonInfo(btns.optJSONObject(i));
                if (!TextUtils.isEmpty(btnInfo.id)) {
                    btnInfos.add(btnInfo);
                }
            }

            if (btnInfos.isEmpty()) {
                if (AppConfig.debug) {
                    AppUtils.logWarn("Purchase", "配置异常btnInfos.isEmpty()");
                }
                btnInfos = null;
            }
            return btnInfos;
        }
    }


}
