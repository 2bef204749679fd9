/*
 * Temperature value tagged with unit 1, 2 or 3, converted in place. The Celsius and Kelvin offsets
 * and the 1.8 factor show that unit 1 is Celsius, 2 is Fahrenheit and 3 is Kelvin. Every
 * conversion goes through Celsius first.
 */
package app.monitor.model;

import app.cpu.temp.CpuTempUtils;

public class Temperature {
    public float value;
    public int unit;

    public Temperature(float value, int unit) {
        // Only the magnitude is stored, so -5 is kept as 5.
        this.value = Math.abs(value);
        this.unit = unit;
    }

    /**
     * Mutates this object and returns it. Example: 212 in unit 2 gives (212 - 32) / 1.8 = 100 in
     * unit 1. Any unit other than 1, 2 or 3 throws.
     */
    public Temperature toCelsius() {
        if (this.unit == 1) {
            return this;
        } else {
            int unit = this.unit;
            float celsius;
            if (unit == 2) {
                celsius = (this.value - 32.0F) / 1.8F;
            } else {
                if (unit != 3) {
                    throw new IllegalStateException("new unit?");
                }

                celsius = this.value - 273.15F;
            }

            this.value = celsius;
            this.unit = 1;
            return this;
        }
    }

    /**
     * A flags value of 0 returns null. Otherwise the first CpuTempUtils level match picks the
     * target unit, and the object is changed in place. Example: 300 in unit 3 gives 300 - 273.15 =
     * 26.85 °C, then 26.85 * 1.8 + 32 = 80.33 in unit 2.
     */
    public Temperature convertTo(int unitFlags) {
        if (unitFlags == 0) {
            return null;
        } else if (CpuTempUtils.isSameLevel(1, unitFlags)) {
            this.toCelsius();
            return this;
        } else if (CpuTempUtils.isSameLevel(2, unitFlags)) {
            if (this.unit != 2) {
                this.toCelsius();
                this.value = this.value * 1.8F + 32.0F;
                this.unit = 2;
            }

            return this;
        } else if (CpuTempUtils.isSameLevel(3, unitFlags)) {
            if (this.unit != 3) {
                this.toCelsius();
                this.value += 273.15F;
                this.unit = 3;
            }

            return this;
        } else {
            throw new IllegalStateException("new unit?");
        }
    }
}
