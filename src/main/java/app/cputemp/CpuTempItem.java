/*
 * Turns a CPU temperature reading, a CPU state number and a cooling flag into a status code and
 * the title and subtitle string resources for one row. The constructor decides in three stages,
 * and each stage can overwrite the one before: temperature level, then cooling, then CPU state.
 */
package app.cputemp;

import app.cpu.temp.CpuTempUtils;

import app.monitor.model.Temperature;

import com.pelmezo.cleanmst.R;

public class CpuTempItem {
    public int status;

    public int titleRes;

    public int subtitleRes;

    public String label;

    public int score;

    public boolean cooling;

    public int cpuState;

    public Temperature cpuInfo;

    public CpuTempItem(int state, Temperature cpuInfo, String label, int score, boolean cooling) {
        this.status = 1;
        this.score = 0;
        this.cooling = false;

        this.cpuState = state;
        this.cpuInfo = cpuInfo;
        this.label = label;
        this.score = score;
        this.cooling = cooling;

        int targetLevel = CpuTempUtils.getTempLevel(cpuInfo);
        int resId = 0;
        // Levels matching 1, 2 and 3 give status 1, 2 and 3; any other level gives status 1 with
        // the cooler text.
        if (CpuTempUtils.isSameLevel(1, targetLevel)) {
            resId = R.string.cpu_temp_well;
            this.status = 1;
        }
        else if (CpuTempUtils.isSameLevel(2, targetLevel)) {
            resId = R.string.cpu_temp_hot;
            this.status = 2;
        }
        else if (CpuTempUtils.isSameLevel(3, targetLevel)) {
            resId = R.string.cpu_temp_overheated;
            this.status = 3;
        }
        else {
            CpuTempUtils.isSameLevel(4, targetLevel);
            resId = R.string.cpu_temp_cooler;
            this.status = 1;
        }

        // Cooling takes precedence over the temperature text and sets status 4 with the chilling
        // string.
        if (this.cooling) {
            resId = R.string.cpu_temp_chilling;
            this.status = 4;
        }

        // A CPU state matching 4, 2 or 3 overrides both earlier stages with its own title and
        // subtitle and status 5 or 6. For example, a state matching 2 with cooling true still ends
        // as status 6. Any other state keeps the temperature or cooling text as the title, with
        // subtitleRes 0.
        if (CpuTempUtils.isSameLevel(4, this.cpuState)) {
            this.titleRes = R.string.cpu_issue_type_heavily_occupied;
            this.subtitleRes = R.string.cpu_occupied_issue_app;
            this.status = 5;
        }
        else if (CpuTempUtils.isSameLevel(2, this.cpuState)) {
            this.titleRes = R.string.cpu_issue_type_temp_increasing_rapidly;
            this.subtitleRes = R.string.cpu_temp_issue_app;
            this.status = 6;
        }
        else if (CpuTempUtils.isSameLevel(3, this.cpuState)) {
            this.titleRes = R.string.cpu_issue_type_temp_overheated;
            this.subtitleRes = R.string.cpu_temp_issue_app;
            this.status = 6;
        }
        else {
            this.titleRes = resId;
            this.subtitleRes = 0;
        }
    }
}
