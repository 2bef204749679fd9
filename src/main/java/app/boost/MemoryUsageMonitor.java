/*
 * Tracks used memory and a CPU temperature warning on the app bus. The constructor computes the
 * first ratio and registers the object, so each DefaultSettings event recomputes memory and
 * re-checks temperature. A FloatHolder is posted only when the used percent moves enough. A
 * ToggleStub is posted once when the warning turns on and once when it turns off.
 */
package app.boost;

import app.cpu.temp.CpuTempUtils;

import app.config.AppConfig;
import app.ads.events.load.DefaultSettings;
import app.analytics2.ProcessCleaner;
import app.model.flags.FloatHolder;
import app.cpu.monitor.CpuStateManager;
import app.monitor.model.ProcessSnapshot;
import app.notification.toggle.stub.ToggleStub;

import com.pelmezo.cleanmst.CleanApplication;

public class MemoryUsageMonitor {
    public static MemoryUsageMonitor instance;
    public float usedRatio = 0.0f;
    public int lastPercent = 0;
    public boolean warned = false;

    public MemoryUsageMonitor() {
        updateMemoryStatus();
        CleanApplication.eventBus.register(this);
    }

    // Posts the used-memory ratio when it moved by more than 3 percent
    public final void updateMemoryStatus() {
        final ProcessCleaner cleaner = AppConfig.instance.cleaner;
        // e.g. 1 GB free of 4 GB gives 0.75 and 75 percent; a later 78 is not posted, but 79 is.
        final float ratio = 1.0f - (float) cleaner.getAvailMemory() / cleaner.getTotalMemory();
        final int percent = (int) (100.0f * ratio);
        if (this.lastPercent == 0 || Math.abs(this.lastPercent - percent) > 3) {
            this.lastPercent = percent;
            this.usedRatio = ratio;
            CleanApplication.eventBus.post(new FloatHolder(this.usedRatio, percent));
        }
    }

    public void onEventMainThread(final DefaultSettings settings) {
        this.updateMemoryStatus();
        final CpuStateManager cpuState = CpuStateManager.instance;
        final ProcessSnapshot result = cpuState.getCurrentResult();
        final int level = CpuTempUtils.getTempLevel(result.temperature);
        // needsConversion decides whether unitFlags or the level derived from temperature is
        // checked; levels 2 and 3 warn, and a recent cool-down suppresses the warning.
        final boolean warnTemperature = !cpuState.isRecentlyCooled() && (result.needsConversion() ?
                (CpuTempUtils.isSameLevel(2, result.unitFlags) || CpuTempUtils.isSameLevel(3, result.unitFlags))
                : (!cpuState.isRecentlyCooled() && (CpuTempUtils.isSameLevel(2, level) || CpuTempUtils.isSameLevel(3, level))));
        if (warnTemperature) {
            // warned limits the toggle event to one per change of state.
            if (!MemoryUsageMonitor.this.warned) {
                CleanApplication.eventBus.post(new ToggleStub());
                MemoryUsageMonitor.this.warned = true;
            }
        } else if (MemoryUsageMonitor.this.warned) {
            MemoryUsageMonitor.this.warned = false;
            CleanApplication.eventBus.post(new ToggleStub());
        }
    }

}
