/*
 * Lazily created singleton that maps package keys to a cached on/off autostart state, which the
 * adapter reads when drawing rows.
 */
package app.autostart;

import app.ui.expandlist.ToggleableItem;

import java.util.HashMap;
import java.util.Map;

/** 自启动 */
public class AutostartStateCache {
    public Map<String, Boolean> stateMap = new HashMap();
    public static AutostartStateCache instance = null;

    public static AutostartStateCache getInstance() {
        if (instance == null) {
            instance = new AutostartStateCache();
        }
        return instance;
    }

    /**
     * Returns 0 when the key has no entry, 1 for true and 2 for false.
     */
    public int getState(ToggleableItem packageName) {
        String prefKey = packageName.prefKey;
        if (!this.stateMap.containsKey(prefKey)) {
            return 0;
        }
        // A key mapped to null throws NullPointerException when the value is unboxed.
        return this.stateMap.get(prefKey).booleanValue() ? 1 : 2;
    }
}
