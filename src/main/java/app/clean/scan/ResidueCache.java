/*
 * Holds one process-wide list of residue paths, created lazily by getInstance. The constructor
 * registers an add listener and a clear listener on the application event bus, which fill and
 * empty residuePaths.
 */
package app.clean.scan;

import android.content.Context;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;

public class ResidueCache {
    public static ResidueCache instance;
    public boolean isBusy = false;
    public ArrayList<String> residuePaths = new ArrayList<>();

    public ResidueCache(Context context) {
        context.getApplicationContext();
        CleanApplication.eventBus.register(new ResidueAddListener(this));
        CleanApplication.eventBus.register(new ResidueClearListener(this));
    }

    /**
     * Each construction registers two more bus listeners, so callers should go through this
     * method, which builds the object only on the first call.
     */
    public static final ResidueCache getInstance(Context comext) {
        if (instance == null) {
            instance = new ResidueCache(comext);
        }
        return instance;
    }
}
