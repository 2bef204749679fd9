/*
 * Base scene that owns a root layer group and a handler, and defers work until it starts. post
 * queues runnables in pendingTasks before start and hands them to the handler afterwards. start
 * runs once: it posts the queued tasks, calls the subclass's init, then posts a SceneStartTask on
 * the application main handler so the listener receives onSceneStart. setRootLayer keeps a single
 * root at index 0 of layers. handler must be set before start is called, and before any post that
 * follows it.
 */
package app.anim.scene;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.view.View;

import com.pelmezo.cleanmst.CleanApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class AnimScene extends ContextWrapper {
    public View view;
    public Handler handler;

    public AnimListener listener;

    public Layer rootLayer;

    /**
     * Group that holds the root layer. Its -1 size means no size has been set yet, so the first
     * real setSize counts as a change.
     */
    public final RootLayer layers = new RootLayer(AnimScene.this);

    public final List<Runnable> pendingTasks = new ArrayList<Runnable>();

    public volatile boolean started = false;

    public static class RootLayer extends LayerGroup {
        public RootLayer(AnimScene scene) {
            super(scene);
            this.width = -1;
            this.height = -1;
        }

    }

    public final void setRootLayer(Layer layer) {
        Layer prevRoot = this.rootLayer;
        // Removing the previous root first means re-setting the same layer does not trip
        // addLayer's duplicate check.
        if (prevRoot != null) {
            this.layers.removeLayer(prevRoot);
        }

        this.rootLayer = layer;
        this.layers.addLayer(layer, 0);


    }

    public final void start() {
        // started is never set back to false in this class, so the queued tasks and init run at
        // most once.
        if (!this.started) {
            this.started = true;

            // Run the tasks queued before the scene was started
            List<Runnable> taskList = new ArrayList<Runnable>(this.pendingTasks);

            for (Runnable task : taskList) {
                this.handler.post(task);
            }

            // init is called on the calling thread after the queued tasks have been handed to the
            // handler.
            this.init();
            SceneStartTask startTask = new SceneStartTask(this);
            CleanApplication.mainHandler.post(startTask);
        }

    }

    public AnimScene(Context context) {
        // Wraps the application context rather than the one given, so an Activity passed in is not
        // kept by the wrapper.
        super(context.getApplicationContext());
    }

    public abstract void init();

    public void onDetach() {

    }

    public void post(Runnable runnable) {
        // started is volatile, so a post from another thread sees the flag that start sets.
        if (this.started) {
            this.handler.post(runnable);
        } else {
            this.pendingTasks.add(runnable);
        }

    }
}
