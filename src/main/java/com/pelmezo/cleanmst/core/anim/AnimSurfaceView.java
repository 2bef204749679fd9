/*
 * Runs an AnimScene on a SurfaceView from a dedicated display-priority HandlerThread. Surface
 * callbacks and screen-state changes drive resumeDrawing and pauseDrawing. On first use,
 * resumeDrawing creates the thread and its handlers, then posts drawRunnable, which re-posts
 * itself on each pass to form a frame loop throttled to frameInterval. Each frame ticks the
 * FrameTimer and passes the current time and step to the scene's LayerGroup. stopDrawing cancels
 * the loop and queues a StopTask that detaches the scene and quits the thread through the main
 * handler. setAnimScene must be called before drawing can start.
 */
package com.pelmezo.cleanmst.core.anim;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.anim.scene.AnimController;
import app.anim.scene.AnimScene;
import app.anim.scene.FrameTimer;
import app.anim.scene.LayerGroup;
import app.anim.scene.SceneListenerMarker;
import app.anim.scene.SceneStopTask;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;

/**
 * Draws animScene on its own HandlerThread. stopped means no draw thread; paused means the frame
 * loop is not re-posting, which is always so while stopped.
 */
public class AnimSurfaceView extends SurfaceView implements AnimController {

    /**
     * Set in surfaceChanged and used as the rectangle locked on every frame.
     */
    public final Rect surfaceRect = new Rect();
    public volatile boolean stopped = true;
    public volatile boolean paused = true;
    public volatile boolean surfaceReady = false;
    public volatile  boolean surfaceSized = false;
    /**
     * Wall-clock milliseconds of the last drawn frame, used only for throttling and separate from
     * the FrameTimer's own lastFrameTime.
     */
    public volatile long lastFrameTime;
    public Handler drawHandler;
    public DrawThread drawThread;
    public AnimScene animScene;
    /**
     * Minimum milliseconds between frames; 33 ms is about 30 frames per second.
     */
    public volatile long frameInterval = 33l;

    public void setAnimaClock(SceneListenerMarker clock) {
        this.animClock = clock;
    }

    public SceneListenerMarker animClock;

    public AnimSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(surfaceCallback);
        // The drawing code casts animClock to FrameTimer, so a clock set through setAnimaClock
        // must also be a FrameTimer, or resuming and drawing throw ClassCastException.
        animClock = new FrameTimer();
    }

    public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.log("AnimSurfaceView", "surfaceCreated.................");
            // Drawing restarts here, but no frame is drawn until surfaceChanged has also supplied
            // a size.
            surfaceReady = true;
            resumeDrawing();
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceSized = true;
            surfaceRect.set(0, 0, width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.log("AnimSurfaceView", "surfaceDestroyed.................");
            // Clearing surfaceReady first stops any frame that is already queued from locking a
            // canvas on a surface that is going away.
            surfaceReady = false;
            pauseDrawing();
            stopDrawing();
        }
    };

    public final void pauseDrawing() {
        // Pausing only sets the flag, so the frame already posted still runs once without
        // re-posting, and the loop ends after at most one more frame.
        if (stopped) {
            return;
        }
        if (paused) {
            return;
        }
        paused = true;
    }

    public final void resumeDrawing() {
        // Without a scene there is nothing to draw, so the thread is not started.
        if (animScene == null){
            return;
        }
        if (stopped) {
            stopped = false;
            drawThread = new DrawThread();
            // restart the clock from zero
            ((FrameTimer) animClock).lastFrameTime = 0L;
            drawThread.start();
            // getLooper blocks until the thread's looper exists, so the thread must be started
            // before this line.
            drawHandler = new Handler(drawThread.getLooper());
            animScene.handler = new Handler(drawThread.getLooper());
        }
        // stopDrawing and the initial state both leave paused true, so after a fresh start this
        // branch also posts the first frame.
        if (paused) {
            paused = false;
            drawHandler.post(drawRunnable);
        }
    }

    public final void stopDrawing() {
        if (stopped) {
            return;
        }
        stopped = true;
        paused = true;
        // Removing pending frames and putting the StopTask at the front of the queue makes it the
        // next thing the draw thread runs.
        drawHandler.removeCallbacks(drawRunnable);
        drawHandler.postAtFrontOfQueue(new StopTask(drawThread));
    }
    @Override
    public void setFPS(int fps){
        // Example: 60 fps gives 1000 / 60 = 16 ms under integer division, while 0 or a negative
        // value falls back to 30 fps, which is 33 ms.
        frameInterval = 1000 / (fps > 0 ? fps : 30);
    }
    @Override
    public void setAnimScene(AnimScene scene) {
        this.animScene = scene;
        if (!AnimController.class.isInstance(this)) {
            throw new IllegalAccessError("view must be AnimDrawView");
        }
        scene.view = this;
    }

    @Override
    public void setAnimTimeScale(float scale) {
        ((FrameTimer) animClock).speed = scale;
    }

    @Override
    public void stop() {
        stopDrawing();
    }

    /** Releases the view: drawing stops and the scene is torn down on the draw thread. */
    @Override
    public void release() {
        stopDrawing();
    }

    public AnimScene getAnimScene(){
        return animScene;
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log("AnimSurfaceView", "onDetachedFromWindow.................");
    }

    @TargetApi(16)
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        Logger.log("AnimSurfaceView", "onScreenStateChanged.................");
        // Turning the screen off pauses the loop but keeps the thread, and turning it on resumes
        // drawing.
        if (screenState == View.SCREEN_STATE_ON) {
            resumeDrawing();
        } else {
            pauseDrawing();
        }
    }

    public final Runnable drawRunnable = new Runnable() {

        @Override
        public void run() {
            // Posting the next pass before drawing keeps the loop running. A pause takes effect
            // because the next pass is not posted, and a stop takes effect by returning here.
            if (stopped){
                return;
            }
            if (!paused) {
                drawHandler.post(drawRunnable);
            }
            if (surfaceReady && surfaceSized) {
                // Throttle example: with frameInterval 33 and 20 ms since the last frame, the loop
                // sleeps 13 ms, while a wait of 4 ms or less is skipped and the frame draws early.
                long diff = System.currentTimeMillis() - lastFrameTime;
                if (diff < frameInterval) {
                    long wait = frameInterval - diff;
                    if(wait > 4) {
                        try {
                            Thread.sleep(wait);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // stopDrawing may run during the sleep, so the flag is checked again
                        // before drawing.
                        if (stopped) {
                            return;
                        }
                    }
                }
                lastFrameTime = System.currentTimeMillis();
                // The scene starts on the first frame drawn, with its clock reset to zero.
                // StopTask clears started, so a later resume starts the scene again.
                if (!animScene.started){
                    ((FrameTimer) animClock).lastFrameTime = 0L;
                    animScene.start();
                }
                SurfaceHolder holder = getHolder();
                // The surface can be mid-creation or already released even when the flags say it
                // is ready, so its validity is checked right before locking.
                if (holder != null
                        && !holder.isCreating()
                        && holder.getSurface() != null
                        && holder.getSurface().isValid()) {
                    Canvas c = null;
                    try {
                        c = holder.lockCanvas(surfaceRect);
                        if (c != null) {
                            FrameTimer timer = (FrameTimer) animClock;
                            timer.tick();
                            long current = timer.lastFrameTime;
                            // The step is the timer's frame duration scaled by the speed from
                            // setAnimTimeScale; for example, a duration of 33 at speed 0.5 gives
                            // 16.
                            long step = (long) (timer.frameDuration * timer.speed);
                            int width = AnimSurfaceView.this.getWidth();
                            int height = AnimSurfaceView.this.getHeight();
                            LayerGroup layers = animScene.layers;
                            layers.setSize(width, height);
                            layers.draw(c, width, height, current, step);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Only a canvas that was actually locked is unlocked, and it is posted
                            // even if drawing threw, so the surface is not left locked.
                            if (c != null) {
                                holder.unlockCanvasAndPost(c);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    public class DrawThread extends HandlerThread {
        public DrawThread() {
            super("AnimaSurfaceView-DrawThread", Process.THREAD_PRIORITY_DISPLAY);
        }

        @Override
        public void onLooperPrepared() {
            super.onLooperPrepared();
        }
    }

    public class StopTask implements Runnable {
        public final DrawThread drawThread;

        @Override
        public void run() {
            Logger.log("AnimSurfaceView", "mStopTask run stop.................");

            // Because stopped is checked again here, a resume that ran in between leaves the scene
            // running. Otherwise the scene is detached on this draw thread, and its stop task runs
            // on the main thread.
            if (stopped) {
                AnimScene scene = animScene;
                if (scene.started) {
                    scene.started = false;
                    scene.onDetach();
                    CleanApplication.mainHandler.post(new SceneStopTask(scene));
                }
            }
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Quitting is posted to the main thread, so this task finishes first; quit
                    // then discards any messages still queued on the draw looper.
                    drawThread.quit();
                }
            };
            CleanApplication.mainHandler.post(r);
        }
        public StopTask(DrawThread drawThread) {
            this.drawThread = drawThread;
        }
    }
}
