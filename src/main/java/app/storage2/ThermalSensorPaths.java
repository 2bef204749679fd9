/*
 * Holds fourteen fixed kernel file paths whose names point to temperature readings on different
 * hardware. The constructor puts them into sensorPaths in a set order. sensorIndex is a public int
 * that starts at 0 and that this class never uses.
 */
package app.storage2;

public class ThermalSensorPaths {
    public int sensorIndex;
    public String[] sensorPaths;

    public ThermalSensorPaths() {
        // The array size matches the fourteen assignments below, so adding a path means enlarging
        // the array first, or the new index throws ArrayIndexOutOfBoundsException.
        this.sensorPaths = new String[14];
        this.sensorPaths[0] = "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp";
        this.sensorPaths[1] = "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp";
        this.sensorPaths[2] = "/sys/class/thermal/thermal_zone1/temp";
        this.sensorPaths[3] = "/sys/class/i2c-adapter/i2c-4/4-004c/temperature";
        this.sensorPaths[4] = "/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature";
        this.sensorPaths[5] = "/sys/devices/platform/omap/omap_temp_sensor.0/temperature";
        this.sensorPaths[6] = "/sys/devices/platform/tegra_tmon/temp1_input";
        this.sensorPaths[7] = "/sys/kernel/debug/tegra_thermal/temp_tj";
        this.sensorPaths[8] = "/sys/devices/platform/s5p-tmu/temperature";
        this.sensorPaths[9] = "/sys/class/thermal/thermal_zone0/temp";
        this.sensorPaths[10] = "/sys/devices/virtual/thermal/thermal_zone0/temp";
        this.sensorPaths[11] = "/sys/class/hwmon/hwmon0/device/temp1_input";
        this.sensorPaths[12] = "/sys/devices/virtual/thermal/thermal_zone1/temp";
        this.sensorPaths[13] = "/sys/devices/platform/s5p-tmu/curr_temp";
    }
}
