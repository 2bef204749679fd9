package app.clean.core.functions.common;

import android.util.Log;

/**
 * Told when an accessibility boost step fails, before the failure is written to the report.
 */
public class BoostErrorHandler {
    public static void onError() {
        Log.w("BoostErrorHandler", "accessibility boost step failed");
    }
}
