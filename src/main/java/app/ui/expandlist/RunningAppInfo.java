/*
 * Extends a list entry with the state of one running app: its process ids, memory, flags and
 * running services. refresh asks ProcessCleaner to attach services for just this entry, and
 * hasRunningServices reports whether that list is non-empty.
 */
package app.ui.expandlist;

import android.content.ComponentName;

import app.analytics2.ProcessCleaner;
import app.util.StringUtils;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RunningAppInfo extends AppItem {
    public ArrayList<Integer> pids = new ArrayList<Integer>();
    public String processName;
    /**
     * Stays -1 until a memory amount is assigned.
     */
    public long memory = -1;
    public boolean foreground;
    public boolean launchable;
    public boolean ignored;
    public boolean system;

    /**
     * Final reference, so any update must change this list in place.
     */
    public final List<ComponentName> runningServices
            = new ArrayList<ComponentName>();

    /** Re-reads this app's running services. */
    public void refresh() {
        ProcessCleaner.attachServices(CleanApplication.getAppContext(), Collections.singletonList(this));
    }

    public boolean hasRunningServices() {
        return (runningServices.size() > 0);
    }

    /**
     * Builds a one-line debug text; hasRunningServices is evaluated at call time.
     */
    @Override
    public String toString() {
        StringBuilder sb = StringUtils.newBuilder("RunningAppModle [mPids=");
        sb.append(pids.toArray())
                .append(", mProcessName=").append(processName)
                .append(", mMemory=").append(memory)
                .append(", mIsForeground=").append(foreground)
                .append(", mIsLaunchableApp=").append(launchable)
                .append(", mIsIgnore=").append(ignored)
                .append(", hasRunningServices=").append(hasRunningServices())
                .append("]");
        return sb.toString();
    }
}
