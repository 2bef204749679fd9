/*
 * Runs a layered cool-down animation on top of CpuAnimBackground. The constructor stacks a colored
 * ring, the fan drawable and five HotfireParticle layers, and each draw call removes finished
 * ripple rings, respawns expired snowflakes and adds new particles on their timers before drawing
 * all layers and the text labels. The first StatusInfo event from the event bus sets the big
 * number, and an ObjectAnimator counts it from info.code to info.level through the reflective
 * "temperText" property, which reaches setTemperText.
 */
package com.pelmezo.cleanmst.functions.cpu.animation;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;

import app.cpu.anim.CoolingFanDrawable;
import app.cpu.anim.CpuAnimBackground;
import app.cpu.anim.CpuBackgroundLayer;
import app.cpu.anim.HotfireParticle;
import app.cpu.anim.RippleRingDrawable;
import app.cpu.anim.SnowParticle;
import app.monitor.bean.StatusInfo;
import app.anim.scene.AnimScene;
import app.storage2.DensityUtils;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.AnimatorObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CpuCoolDownAnimLayer2 extends CpuAnimBackground implements AnimatorObject {

    public CoolingFanDrawable background = null;

    public List<RippleRingDrawable> steamParticles = null;
    public List<SnowParticle> snowflakes = null;
    public Bitmap snowBitmap = null;
    /**
     * Spawn intervals and last-spawn timestamps; draw compares the wall clock against these to add
     * a ripple ring every 300 ms and a snowflake every 150 ms.
     */
    public long steamIntervalMs = 300;
    public long lastSteamTimeMs = 0;
    public long snowIntervalMs = 150;
    public long lastSnowTimeMs = 0;
    public Random random = new Random();

    public CpuBackgroundLayer progressRing;

    public String tipText = "";
    public float tipTextWidth = 0;
    public float tipTextY = 0;

    public String temperatureText = "";
    public float temperatureTextWidth = 0;
    public float temperatureTextY = 0;
    public String temperatureUnit = "\u00B0";

    public Paint textPaint = null;
    public final float density;

    public CpuCoolDownAnimLayer2(AnimScene scene) {
        super(scene);
        CleanApplication.eventBus.register(this);
        progressRing = new CpuBackgroundLayer(this.scene, this.scene.getResources().getColor(R.color.finish_page_color_light), this.scene.getResources().getColor(R.color.finish_page_bg_color));
        addLayer(progressRing, getLayerCount());

        background = new CoolingFanDrawable(this.scene);
        addLayer(background, getLayerCount());

        steamParticles = new ArrayList<RippleRingDrawable>();
        // Backdating by one interval makes the first draw call see curTime - lastSteamTimeMs >=
        // 300 and spawn a ring at once.
        lastSteamTimeMs = System.currentTimeMillis() - steamIntervalMs;

        snowflakes = new ArrayList<SnowParticle>();
        lastSnowTimeMs = System.currentTimeMillis() - snowIntervalMs;
        snowBitmap = BitmapFactory.decodeResource(this.scene.getResources(), R.drawable.cpu_anim_snow);
        // These five layers are added once and are not tracked in a list, so draw never removes or
        // respawns them.
        for (int i = 0; i < 5; ++i) {
            addLayer(
                    new HotfireParticle(this.scene, random, background.bitmapWidth / 2, background.centerX, background.centerY, snowBitmap),
                    getLayerCount());
        }

        tipText = this.scene.getString(R.string.cpu_anim_cooldown_process_tip_text);
        textPaint = new Paint();
        textPaint.setColor(scene.getApplicationContext().getColor(R.color.finish_page_text_color));
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        density = this.scene.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(16 * density);
        // measureText depends on the paint's current size, so each string is measured at the size
        // it is drawn at; temperatureText is still empty here, so its width starts at 0.
        tipTextWidth = textPaint.measureText(tipText);
        textPaint.setTextSize(40 * density);
        temperatureTextWidth = textPaint.measureText(temperatureText);

        // Label baselines are fixed fractions of screen height, e.g. a 2000 px screen puts the tip
        // at 1540 and the number at 1700.
        tipTextY = 0.77f * DensityUtils.screenHeight;
        temperatureTextY = 0.85f * DensityUtils.screenHeight;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // do nothing
    }

    @Override
    public void draw(Canvas canvas, int w, int h, long frameTimeMillis, long timeGapMillis) {
        // Walking backwards lets items be removed without shifting indices that are still to be
        // visited.
        for (int i = steamParticles.size(); --i >= 0;) {
            if (steamParticles.get(i).animation.hasEnded()) {
                removeLayer(steamParticles.get(i));
                steamParticles.remove(i);
            }
        }
        // Snowflakes are reused rather than removed, so the list only grows until the cap of ten
        // checked below.
        for (int i = snowflakes.size(); --i >= 0;) {
            if (snowflakes.get(i).lifeAnimation.hasEnded()) {
                snowflakes.get(i).respawn(random);
            }
        }
        long curTime = System.currentTimeMillis();
        if (curTime - lastSteamTimeMs >= steamIntervalMs) {
            lastSteamTimeMs = curTime;
            RippleRingDrawable particle = new RippleRingDrawable(scene, background.bitmapWidth / 2, background.centerX, background.centerY);
            addLayer(particle, getLayerCount());
            steamParticles.add(particle);
        }
        if (snowflakes.size() < 10 && curTime - lastSnowTimeMs >= snowIntervalMs) {
            lastSnowTimeMs = curTime;
            SnowParticle particle = new SnowParticle(scene, random, background.bitmapWidth / 2, background.centerX, background.centerY, snowBitmap);
            addLayer(particle, getLayerCount());
            snowflakes.add(particle);
        }

        // Layers added above are drawn in this same frame, and the labels come after so they sit
        // on top of every layer.
        super.draw(canvas, w, h, frameTimeMillis, timeGapMillis);
        drawLabels(canvas, w);
    }

    public void onEventMainThread(StatusInfo info) {
        // Unregistering first means only the first event is handled, even when its values fail the
        // check below.
        CleanApplication.eventBus.unregister(this);
        if (info.level > 0 && info.code > 0) {
            temperatureText = String.valueOf(info.code) + info.message;
            temperatureUnit = info.message;
            temperatureTextWidth = textPaint.measureText(temperatureText);
            // For example code 45, level 38 and message "°C" show "45°C" counting down to "38°C"
            // over 2500 ms, slowing toward the end.
            ObjectAnimator anim = ObjectAnimator.ofInt(this, "temperText", info.code, info.level);
            anim.setDuration(2500);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
        }
    }

    /**
     * Both labels share one paint, so the size is set before each draw; x = (w - width) / 2
     * centres the text, e.g. w 1080 and width 200 give 440.
     */
    public final void drawLabels(Canvas canvas, int w) {
        textPaint.setTextSize(16 * density);
        canvas.drawText(tipText, (w - tipTextWidth) / 2, tipTextY, textPaint);

        if (!TextUtils.isEmpty(temperatureText)) {
            textPaint.setTextSize(40 * density);
            canvas.drawText(temperatureText, (w - temperatureTextWidth) / 2, temperatureTextY, textPaint);
        }
    }

    /**
     * Called by the animator by reflection from the property name "temperText", so renaming this
     * method breaks the count animation.
     */
    public void setTemperText(int number) {
        temperatureText = String.valueOf(number) + temperatureUnit;
    }
}
