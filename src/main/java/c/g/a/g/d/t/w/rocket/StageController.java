/*
 * Drives its listeners through first, middle and final steps from a Handler on the main looper.
 * state holds the step the next message 0 will run. Without waitForEvent, the timeline after
 * message 0 at state 0 is: first step at 0 ms, middle at 500 ms, final at 4500 ms. At 5200 ms a
 * Tip is posted and every listener is reset. With waitForEvent, the middle step holds until a
 * Shape event arrives, and a reset is queued 60 seconds after the middle step.
 */
package c.g.a.g.d.t.w.rocket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelmezo.cleanmst.CleanApplication;

import app.event.bus.MainThreadEventListener;
import c.g.a.g.d.t.w.model.Shape;
import c.g.a.g.d.t.w.model.Tip;

import java.util.ArrayList;

public class StageController {
    public ArrayList<StageListener> listeners = new ArrayList<>();
    /**
     * When true, the constructor registers a one-shot Shape listener and the middle step waits for
     * it.
     */
    public final boolean waitForEvent;
    /**
     * Origin passed to every listener callback; set by the owning layer's onSizeChanged.
     */
    public int originX;
    public int originY;
    /**
     * -1 idle, 0 first step next, 1 middle next, 2 final next.
     */
    public int state = -1;
    /**
     * Kept so that release can unregister it; null when not waiting or after the event has fired.
     */
    private MainThreadEventListener shapeListener;

    // Message 0 moves the listeners through the first, middle and final steps; message 1 resets them
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    reset(StageController.this);
                    break;
                case 0:
                    // Reached after the final step's 700 ms delay, or when a Shape event arrives
                    // outside the middle step: posts a Tip, then resets everything.
                    if(state == -1) {
                        Tip event = new Tip();
                        CleanApplication.eventBus.post(event);
                        reset(StageController.this);
                        break;
                    }
                    switch (state) {
                        case 0: {
                            for (StageListener listener : listeners) {
                                listener.onFirstStep(500, originX, originY);
                            }
                            state = 1;
                            this.sendEmptyMessageDelayed(0, 500);
                            break;
                        }
                        case 1: {

                            for (StageListener listener : listeners) {
                                listener.onMiddleStep(originX, originY);
                            }
                            // state stays 1 here, so only the Shape listener or the queued reset
                            // moves things on.
                            if (waitForEvent) {
                                handler.sendEmptyMessageDelayed(1, 60000);
                            } else {
                                state = 2;
                                this.sendEmptyMessageDelayed(0, 4000);
                            }
                            break;
                        }
                        case 2: {
                            for (StageListener listener : listeners) {
                                listener.onFinalStep(500, originX, originY);
                            }
                            // -1 makes the next message end the sequence through the Tip-and-reset
                            // branch.
                            state = -1;
                            this.sendEmptyMessageDelayed(0, 700);
                            break;
                        }
                        default: {
                            state = -1;
                            if (handler.hasMessages(0)) {
                                handler.removeMessages(0);
                            }
                        }
                    }
                    break;
            }
        }
    };

    public StageController(boolean waitForEvent) {
        this.waitForEvent = waitForEvent;

        if (!waitForEvent) {
            return;
        }

        MainThreadEventListener listener = new MainThreadEventListener<Shape>() {

            @Override
            public void onEventMainThread(Shape event) {
                // Unregisters itself first, so later Shape events are ignored.
                CleanApplication.eventBus.unregister(this);
                shapeListener = null;
                // During the middle wait this jumps to the final step. In any other state it goes
                // to -1, so the next message posts a Tip and resets.
                state = state == 1 ? 2 : -1;
                handler.sendEmptyMessage(0);
            }
        };
        shapeListener = listener;
        CleanApplication.eventBus.register(listener);
    }

    /**
     * Notifies every listener, marks the controller idle and drops any queued step messages so no
     * later step fires.
     */
    public static void reset(StageController stageController) {
        for (StageListener listener : stageController.listeners) {
            listener.onReset();
        }
        stageController.state = -1;
        if (stageController.handler.hasMessages(0)) {
            stageController.handler.removeMessages(0);
        }
    }

    /** Drops a Shape listener still waiting when the page goes away. */
    public void release() {
        // Safe to call repeatedly; after the first call, or once the event has fired, there is
        // nothing left to unregister.
        if (shapeListener != null) {
            CleanApplication.eventBus.unregister(shapeListener);
            shapeListener = null;
        }
    }
}
