/*
 * Queries the result of an Alipay trade and delivers it on the UI thread through onTradeStatus as
 * an int constant. A parsed trade_status is matched by name against the constants from
 * CpuTempUtils. Query or parse errors end in NotifyTradeFailedTask and a Tracker report.
 */
package billing.request;

import app.lifecycle.AppRuntime;
import app.track.Tracker;
import app.cpu.temp.CpuTempUtils;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class QueryPayResultRequest extends ApiRequest {

    public abstract void onTradeStatus(int i);

    public QueryPayResultRequest() {
        super("cn/trade/alipay/query");
    }

    @Override
    public void onSuccess(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            Runnable runnable;

            if (!isSuccess(jSONObject)) {
                runnable = new NotifyTradeSuccessTask(this);
            } else {

            String optString = jSONObject.optString("trade_status");
            // Maps the reported trade status to its constant; unknown values fall back to 1.
            int i = 1;
            int[] statuses = CpuTempUtils.com$clean$tools$billing$data$QueryPayResultHelper$TradeStatus$s$values();
            int i2 = 0;
            while (true) {
                // The loop reads exactly six entries, so the array must hold at least six; a
                // shorter one throws inside the try and ends in onError.
                if (i2 >= 6) {
                    break;
                }
                int i3 = statuses[i2];
                if (CpuTempUtils.tradeStatusName(i3).equals(optString)) {
                    i = i3;
                    break;
                }
                i2++;
            }
            int finalI = i;
            // finalI copies i because a lambda can capture only effectively final locals.
            runnable = () -> QueryPayResultRequest.this.onTradeStatus(finalI);
            }

            AppRuntime.runOnUiThread(runnable);
        } catch (Exception e){
            e.printStackTrace();
            onError(new Exception("请求或解析失败" + e.getLocalizedMessage()));
        }
    }

    @Override
    public void onError(Exception exc) {
        AppRuntime.runOnUiThread(new NotifyTradeFailedTask(this));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("QueryPayResult", exc.getLocalizedMessage());
        Tracker.reportEventMap("billing", hashMap);
    }
}
