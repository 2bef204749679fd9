/*
 * Construction only asks CleanApplication for the application context and drops it.
 */
package app.clean.scan;

import com.pelmezo.cleanmst.CleanApplication;

public class AppInitializer {

    public AppInitializer() {
        CleanApplication.getAppContext();
    }

}
