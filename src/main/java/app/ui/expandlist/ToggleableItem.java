/*
 * Toggleable list entry; enable and disable set ignoreFlags bits and record the new state under
 * prefKey in the shared AutostartStateCache.
 */
package app.ui.expandlist;

import app.autostart.AutostartStateCache;

import java.util.ArrayList;
import java.util.Objects;

public class ToggleableItem extends AppItem {
    public ArrayList<String> names = new ArrayList<String>();
    public boolean selected;
    public int stateFlags;
    public int ignoreFlags;

    public boolean isFlagSet() {
        return (stateFlags & 1) != 0;
    }

    public void disable() {
        ignoreFlags &= 0;
        AutostartStateCache stateCache = AutostartStateCache.getInstance();
        Objects.requireNonNull(stateCache);
        String key = prefKey;
        stateCache.stateMap.put(key, Boolean.FALSE);
    }

    public void enable() {
        // 0x1111 sets bits 0, 4, 8 and 12 and keeps any others.
        ignoreFlags |= 0x1111;
        AutostartStateCache stateCache = AutostartStateCache.getInstance();
        Objects.requireNonNull(stateCache);
        String key = prefKey;
        stateCache.stateMap.put(key, Boolean.TRUE);
    }

    /**
     * With stateFlags bit 0 set, only ignoreFlags bit 0 counts; otherwise any of bits 1 to 30
     * does, e.g. after enable both paths give true, after disable false.
     */
    public boolean hasActiveFlags() {
        if (isFlagSet()) {
            if ((ignoreFlags & 1) != 0) {
                return true;
            }
        } else if ((ignoreFlags & 0x7ffffffe) != 0) {
            return true;
        }
        return false;
    }
}
