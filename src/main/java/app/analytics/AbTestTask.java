/*
 * Stores an A/B test id in the "track_info_data" preferences through a retrying task. The
 * constructor puts the id in a static slot shared by all instances. attempt writes the slot and
 * clears it on success, and loadAbTestId reads the slot first, falling back to the stored value.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.DeviceUtil;

public class AbTestTask extends RetryTask {
    public static String abTestId;

    /**
     * Returns null if reading the preferences throws.
     */
    public static String loadAbTestId(Context context) {
        try {
            return abTestId != null ? abTestId
                    : DeviceUtil.getString(context.getSharedPreferences("track_info_data", Context.MODE_PRIVATE), "ab_test");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean attempt() {
        try {
            if (abTestId == null) {
                // An earlier task has already stored the latest id.
                return true;
            }
            SharedPreferences sp = context.getSharedPreferences("track_info_data", Context.MODE_PRIVATE);
            boolean put = DeviceUtil.putString(sp, "ab_test", abTestId);
            // Clearing only after a successful write means a failed attempt leaves the id in place
            // for the next retry.
            if (put) {
                abTestId = null;
            }
            return put;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public AbTestTask(Context context, String abTestId) {
        super(context);
        AbTestTask.abTestId = abTestId;
    }
}
