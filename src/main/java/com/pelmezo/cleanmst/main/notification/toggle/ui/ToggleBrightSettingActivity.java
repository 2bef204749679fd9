/*
 * Shows a small brightness panel that reads and writes the system brightness settings directly.
 * The seek bar starts at the current SCREEN_BRIGHTNESS and writes every change back. Touching the
 * bar switches automatic mode to manual, and the auto row toggles between the two modes.
 * updateLayoutAlpha dims whichever control is inactive to half opacity, and tapping the outer area
 * closes the panel.
 */
package com.pelmezo.cleanmst.main.notification.toggle.ui;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import app.startup.util.AutoStartUtil;
import app.base.BaseComponent;

import com.pelmezo.cleanmst.R;

public class ToggleBrightSettingActivity extends BaseComponent implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public View outerView;
    public SeekBar brightnessSeekBar;
    public View autoLayout;
    public View seekbarLayout;
    /**
     * brightness mirrors the last seek bar progress so onStopTrackingTouch can write it once more.
     */
    public int brightness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toggle_notification_layout);
        outerView = findViewById(R.id.outer);
        brightnessSeekBar = (SeekBar) findViewById(R.id.bright_seekbar);
        autoLayout = findViewById(R.id.auto_layout);
        seekbarLayout = findViewById(R.id.seekbar_layout);
        try {
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // 200 is the starting value when the system setting is missing.
            brightness = 200;
        }
        // Progress is set before the listener is attached at the end of onCreate, so the initial
        // value is not written back to Settings.
        brightnessSeekBar.setProgress(brightness);
        updateLayoutAlpha();

        brightnessSeekBar.setOnSeekBarChangeListener(this);
        outerView.setOnClickListener(this);
        seekbarLayout.setOnClickListener(this);
        autoLayout.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // fade_out is passed as the enter animation and 0 (none) as the exit animation.
        overridePendingTransition(R.anim.fade_out, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * seekbar_layout clicks match no case, so they are taken and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.outer:
                finish();
                break;
            case R.id.auto_layout:
                // Picks the opposite of the current mode: with auto on, it writes manual, and
                // otherwise it writes automatic.
                int val = AutoStartUtil.isAutoBrightnessOn(this) ? Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL : Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, val);
                // Alpha is refreshed after the write so the dimming follows the new mode.
                updateLayoutAlpha();
                break;
        }
    }

    @TargetApi(11)
    public final void updateLayoutAlpha() {
        if (AutoStartUtil.isAutoBrightnessOn(this)) {
            brightnessSeekBar.setAlpha(0.5f);
            autoLayout.setAlpha(1f);
        } else {
            autoLayout.setAlpha(0.5f);
            brightnessSeekBar.setAlpha(1f);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        brightness = progress;
        // fromUser is not checked, so any progress change is written to the system setting.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging implies manual control, so automatic mode is switched off first and the dimming
        // updated.
        if (AutoStartUtil.isAutoBrightnessOn(this)) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            updateLayoutAlpha();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ContentResolver resolver = getContentResolver();
        int val = brightness;
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // The final value is written again and a change is notified on the setting's URI, so
        // observers of SCREEN_BRIGHTNESS are told.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, val);
        resolver.notifyChange(uri, null);
    }
}
