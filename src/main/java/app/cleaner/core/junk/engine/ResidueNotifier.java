package app.cleaner.core.junk.engine;

import android.content.Context;

import app.clean.scan.engine.CleanEngine;

/**
 * Wakes a junk scan that waits for the residue data.
 */
public class ResidueNotifier {
    public static void onResidueLoaded(Context context) {
        synchronized (CleanEngine.residueLock) {
            CleanEngine.residueLock.notifyAll();
        }
    }
}
