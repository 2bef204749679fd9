/*
 * Abstract drawable element of a scene. It has a size, a visibility flag and a draw hook that
 * receives an offset and frame timing.
 */
package app.anim.scene;

import android.graphics.Canvas;

public abstract class Layer {
    public AnimScene scene;
    /**
     * -1 means no size has been set, so the first setSize with a real size triggers onSizeChanged.
     */
    public int width = -1;
    public int height = -1;

    public boolean visible = true;

    public Layer(AnimScene scene) {
        this.scene = scene;
    }

    public void setSize(int width,int height){
        // onSizeChanged fires only when width or height actually changes. Repeating the same size
        // does nothing.
        if(width != this.width || height != this.height){
            this.width = width;
            this.height = height;
            onSizeChanged(width,height);
        }
    }

    public void onSizeChanged(int width,int height){

    }

    public abstract void draw(Canvas canvas, int offsetX, int offsetY, long frameStartTime, long frameDuration);

    public void setIsVisible(boolean visible){
        this.visible =visible ;
    }
}
