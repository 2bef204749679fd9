/*
 * Holds the temperature label text for a CPU cooldown animation layer and fills it from a
 * StatusInfo event. The handler unregisters itself from the app event bus on the first event it
 * gets, so it handles only one StatusInfo.
 */
package com.pelmezo.cleanmst.functions.cpu.anim;

import android.graphics.Canvas;

import app.cpu.anim.CpuAnimBackground;
import app.monitor.bean.StatusInfo;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.core.common.AnimatorObject;

public class CpuCoolDownAnimLayer extends CpuAnimBackground implements AnimatorObject {
    public String temperText;
    public String temperUnit;

    @Override
    public void onSizeChanged(int width, int height) {
    }

    @Override
    public void draw(Canvas canvas, int width, int height, long startTime, long duration) {
        throw null;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(StatusInfo status) {
        CleanApplication.eventBus.unregister(this);
        // The texts are set only when both code and level are positive; any other event is
        // consumed with no change.
        if (status.code > 0 && status.level > 0) {
            // Level and message are joined: level 45 with message "°C" gives "45°C". The message
            // is also kept as the unit.
            temperText = String.valueOf(status.level) + status.message;
            temperUnit = status.message;
            throw null;
        }

    }

    /**
     * Reuses the unit stored by the event handler, so 40 with unit "°C" gives "40°C".
     */
    public void setTemperText(int startLev) {
        temperText = String.valueOf(startLev) + temperUnit;
    }

    protected CpuCoolDownAnimLayer() {
        super(null);
    }
}
