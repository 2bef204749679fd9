package com.pelmezo.cleanmst.core.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import app.anim.scene.AnimController;
import app.anim.scene.AnimScene;
import app.anim.scene.FrameTimer;
import app.anim.scene.SceneStopTask;

import com.pelmezo.cleanmst.CleanApplication;

/**
 * The plain-view counterpart of AnimSurfaceView: draws animScene in onDraw on the main thread and
 * asks for the next frame until released.
 */
public class AnimView extends View implements AnimController {
    public AnimScene animScene;
    public final FrameTimer timer = new FrameTimer();
    public long frameInterval = 33L;
    public boolean released;

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAnimScene(AnimScene scene) {
        animScene = scene;
        scene.view = this;
        scene.handler = new Handler(Looper.getMainLooper());
        released = false;
        invalidate();
    }

    @Override
    public void setFPS(int fps) {
        frameInterval = 1000 / (fps > 0 ? fps : 30);
    }

    @Override
    public void setAnimTimeScale(float scale) {
        timer.speed = scale;
    }

    @Override
    public void stop() {
        release();
    }

    /** Stops the frames; a started scene is detached and its listener told. */
    @Override
    public void release() {
        released = true;
        AnimScene scene = animScene;
        if (scene != null && scene.started) {
            scene.started = false;
            scene.onDetach();
            CleanApplication.mainHandler.post(new SceneStopTask(scene));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AnimScene scene = animScene;
        if (scene == null || released) {
            return;
        }
        if (!scene.started) {
            timer.lastFrameTime = 0L;
            scene.start();
        }
        timer.tick();
        int width = getWidth();
        int height = getHeight();
        scene.layers.setSize(width, height);
        scene.layers.draw(canvas, width, height, timer.lastFrameTime, (long) (timer.frameDuration * timer.speed));
        postInvalidateDelayed(frameInterval);
    }
}
