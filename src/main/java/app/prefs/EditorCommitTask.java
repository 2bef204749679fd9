/*
 * Runnable that commits the given SharedPreferences editor synchronously when run, so the commit
 * can be handed to another thread.
 */
package app.prefs;

import android.content.SharedPreferences;

public final class EditorCommitTask
        implements Runnable {
    public EditorCommitTask(SharedPreferences.Editor editor2) {
        this.editor = editor2;
    }

    @Override
    public void run() {
        this.editor.commit();
    }

    public final SharedPreferences.Editor editor;
}
