/*
 * Wraps a private SharedPreferences file for writing typed values. Writes go either through
 * commit, which writes synchronously and returns once the value is stored, or through apply, which
 * updates memory and writes in the background. All writes pass through putValue, which picks the
 * typed setter from the value's runtime class.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import app.lifecycle.AppRuntime;

public class PrefsHelper {
    public SharedPreferences prefs;

    public PrefsHelper(String prefName) {
        prefs = AppRuntime.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * An empty key or a null value still commits an editor with no changes, so nothing is stored.
     */
    public void commitValue(String key, Object v) {
        SharedPreferences.Editor editor = prefs.edit();
        if (!TextUtils.isEmpty(key) && v != null) {
            putValue(editor,key,v);
        }
        editor.commit();
    }

    public void applyValue(String key, Object v) {
        SharedPreferences.Editor editor = prefs.edit();
        if (!TextUtils.isEmpty(key) && v != null) {
            putValue(editor,key,v);
        }
        editor.apply();
    }


    public static PrefsHelper getDefault() {
        // Each call builds a new helper over the same app_core_data file.
        return new PrefsHelper("app_core_data");
    }
    /**
     * Only String, Boolean, Integer, Float and Long values are stored; any other type, such as
     * Double, and null are skipped without any error.
     */
    public final void putValue(SharedPreferences.Editor editor, String key, Object v) {
        if (v instanceof String) {
            editor.putString(key, v.toString());
            return;
        }
        if (v instanceof Boolean) {
            editor.putBoolean(key, (Boolean) v);
        } else if (v instanceof Integer) {
            editor.putInt(key, (Integer) v);
        } else if (v instanceof Float) {
            editor.putFloat(key, (Float) v);
        } else if (v instanceof Long) {
            editor.putLong(key, (Long) v);
        }

    }
    /**
     * Unlike commitValue, keys are not checked for emptiness; all pairs go into one edit, so they
     * are stored together.
     */
    public void commitAll(Pair<String,Object>... values){
        SharedPreferences.Editor editor = prefs.edit();
        for (Pair<String, Object> p : values) {
            putValue(editor,p.first,p.second);
        }
        editor.commit();
    }

    public void applyAll(Pair<String,Object>...values){
        SharedPreferences.Editor editor = prefs.edit();
        for (Pair<String, Object> p : values) {
            putValue(editor,p.first,p.second);
        }
        editor.apply();
    }
}
