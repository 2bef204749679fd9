/*
 * Asks the server whether this device's subscription is active and reports the answer on the UI
 * thread through onUserStatus. queryUserStatus starts the request; failures report a not-completed
 * status and go to Tracker.
 */
package billing.request;

import app.config.AppConfig;
import app.lifecycle.AppRuntime;
import app.track.Tracker;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class UserStatusRequest extends ApiRequest {

    public UserStatusRequest() {
        super("cn/trade/user/status");
    }

    public abstract void onUserStatus(boolean z, boolean z2, String str);

    @Override
    public void onSuccess(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);

            // Only a user_status of exactly "effective" counts as active; a missing sign_status
            // becomes "".
            boolean isEffective = "effective".equals(jSONObject.optString("user_status"));
            String signStatus = jSONObject.optString("sign_status");

            AppRuntime.runOnUiThread(new NotifyUserStatusTask(this, isEffective, signStatus));

        } catch (Exception e) {
            e.printStackTrace();
            onError(new Exception("请求或解析失败"));
        }
    }

    @Override
    public void onError(Exception exc) {
        AppRuntime.runOnUiThread(new NotifyUserStatusFailedTask(this));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("QueryUserStatus", exc.getLocalizedMessage());
        Tracker.reportEventMap("billing", hashMap);
    }

    public void queryUserStatus() {
        HashMap<String, String> hashMap = new HashMap<>();
        // sendGet already adds app_id first, so the query carries it twice.
        hashMap.put("app_id", AppConfig.appId);
        hashMap.put("device_id", AppUtils.getAndroidId());
        sendGet(hashMap);
    }
}
