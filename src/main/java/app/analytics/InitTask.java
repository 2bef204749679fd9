/*
 * Builds the encoded init payload held in result. Each attempt first runs any pending AfInfoTask
 * and AbTestTask and drops it, so a retry does not repeat it. It then reads the AF info from the
 * shared static or from preferences, adds the current A/B test id and channel, and encodes the
 * JSON.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import app.common.DeviceUtil;

public class InitTask extends RetryTask {
    /**
     * Set only when an attempt succeeds, to the DeviceUtil-encoded text of the properties JSON.
     */
    public String result;
    public String appId;
    public String channel;
    public AfInfoTask afInfoTask;
    public AbTestTask abTestTask;

    @Override
    public boolean attempt() {
        if (afInfoTask != null) {
            afInfoTask.run();
            afInfoTask = null;
        }

        if (abTestTask != null) {
            abTestTask.run();
            abTestTask = null;
        }

        try {
            JSONObject object1 = null;
            try {
                // The static copy comes first because a failed write leaves the newest value
                // there; an empty or missing stored string leaves object1 null.
                object1 = AfInfoTask.cachedAfInfo;
                if (object1 == null) {
                    SharedPreferences sp = this.context.getSharedPreferences("track_info_data", Context.MODE_PRIVATE);
                    String string = DeviceUtil.getString(sp, "af_info");
                    if (!TextUtils.isEmpty(string))
                        object1 = new JSONObject(string);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String abTest = AbTestTask.loadAbTestId(context);
            JSONObject object = EventPropertiesBuilder.buildEventProperties(context, appId, abTest, channel, object1);
            if (TrackLogger.instance.debugEnabled) {
                TrackLogger.instance.log(object.toString());
            }
            result = DeviceUtil.encodeData(object.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public InitTask(String appId, String channel, Context context) {
        super(context);
        this.appId = appId;
        this.channel = channel;
    }

}
