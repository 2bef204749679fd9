/*
 * Wraps one SharedPreferences file together with a single editor opened at creation. Reads go to
 * the preferences, writes are staged on that editor, and nothing is stored until commit or
 * commitAsync runs. When the preferences object or editor is missing, each accessor returns the
 * caller's default or does nothing, and does not throw.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelmezo.cleanmst.CleanApplication;

public final class PrefsWrapper {
    public static PrefsWrapper getDefault(Context context) {
        return open(context, "default_cfg", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when context is null or when opening the file or its editor throws, so callers
     * must check the result.
     */
    public static PrefsWrapper open(Context context, String str, int mode) {
        PrefsWrapper pw = null;
        if (context != null) {
            try {
                pw = new PrefsWrapper();
                pw.prefs = context.getSharedPreferences(str, mode);
                pw.editor = pw.prefs.edit();
                return pw;
            }
            catch (Exception e) {
                return null;
            }
        }
        return pw;
    }

    // Commits the pending edits on the application's handler thread
    public void commitAsync() {
        // The task holds this same editor object, so puts made before it runs are committed with
        // it.
        if (this.editor != null) {
            EditorCommitTask editorCommitTask = new EditorCommitTask(this.editor);
            CleanApplication.mainHandler.post(editorCommitTask);
        }
    }

    /**
     * Commits on the calling thread and returns false when there is no editor.
     */
    public boolean commit() {
        boolean ret = false;
        if (this.editor != null) {
            ret = this.editor.commit();
        }
        return ret;
    }

    @SuppressLint("CommitPrefEdits")
    public void ensureEditor() {
        if (this.editor == null && this.prefs != null) {
            this.editor = this.prefs.edit();
        }
    }

    public long getLong(String str, long def) {
        if (this.prefs != null) {
            return this.prefs.getLong(str, def);
        }
        return def;
    }

    public void putLong(String str, long value) {
        if (this.editor != null) {
            this.editor.putLong(str, value);
        }
    }

    public void putString(String key, String value) {
        if (this.editor != null) {
            this.editor.putString(key, value);
        }
    }

    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;
}
