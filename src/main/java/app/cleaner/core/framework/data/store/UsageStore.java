package app.cleaner.core.framework.data.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts how often each function of the app is used, kept in its own preferences file.
 */
public class UsageStore {
    public final SharedPreferences preferences;

    public UsageStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("usage_store", Context.MODE_PRIVATE);
    }

    public static UsageStore from(Context context) {
        return new UsageStore(context);
    }

    public void record(int function, int count) {
        String key = "function_" + function;
        preferences.edit().putInt(key, preferences.getInt(key, 0) + count).apply();
    }
}
