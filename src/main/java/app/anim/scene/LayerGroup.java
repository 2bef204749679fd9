/*
 * Layer that holds an ordered list of child layers and forwards drawing and sizing to them. draw
 * walks the children in list order, skips invisible ones, and paints later children over earlier
 * ones. setSize updates the group's own size, then passes the same size to every child. addLayer
 * inserts at a checked index, rejects a layer that is already present, and clears the child's
 * stored size so the next setSize reaches its onSizeChanged.
 */
package app.anim.scene;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LayerGroup extends Layer {
    public final List<Layer> layers = new ArrayList<>();

    public LayerGroup(AnimScene scene) {
        super(scene);
    }

    @Override
    public void draw(Canvas canvas, int offsetX, int offsetY, long frameStartTime, long frameDuration) {
        // The count is read once before the loop, so the list should not change while the group is
        // drawing.
        int count = this.getLayerCount();

        for (int i = 0; i < count; i++) {
            Layer layer = this.layers.get(i);
            if (layer.visible) {
                layer.draw(canvas, offsetX, offsetY, frameStartTime, frameDuration);
            }
        }
    }

    @Override
    public void setSize(int width, int height) {
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            onSizeChanged(width, height);
        }

        // Children are sized even when the group's own size is unchanged. Each child's setSize
        // decides whether anything changed for it.
        int count = this.getLayerCount();
        for (int i = 0; i < count; i++) {
            Layer layer = this.layers.get(i);
            layer.setSize(width, height);
        }
    }

    public void addLayer(Layer layer) {
        addLayer(layer, this.getLayerCount());
    }

    public void addLayer(Layer layer, int index) {
        // Valid indices run from 0 up to and including the current count, where the count appends.
        // With 3 children, index 3 appends and index 4 throws.
        if (index < 0 || index > this.getLayerCount()) {
            throw new IllegalArgumentException("illegal index");
        } else if (this.layers.contains(layer)) {
            throw new IllegalStateException("layer had be added previous");
        } else {
            this.layers.add(index, layer);

            // Force the next setSize call to propagate to the new layer
            layer.width = -1;
            layer.height = -1;

        }
    }

    public void removeLayer(Layer layer) {
        // Removing a layer that is not in the list leaves the list unchanged.
        this.layers.remove(layer);
        Objects.requireNonNull(layer);
    }

    public int getLayerCount() {
        return this.layers.size();
    }

}
