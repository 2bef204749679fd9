/*
 * Adds one more falling icon to a FinishLayer while it runs. It builds a FloatingIconLayer for the
 * given drawable with no random start delay. The new icon is appended to the layer's icon list,
 * its child layers and its StageController listeners, so later steps reach it. Then it is
 * initialised and made visible.
 */
package c.g.a.g.d.t.w.rocket;

import android.graphics.drawable.Drawable;

public class AddIconTask implements Runnable {
    public final FinishLayer layer;
    public final Drawable icon;

    public AddIconTask(FinishLayer layer, Drawable icon) {
        this.layer = layer;
        this.icon = icon;
    }

    @Override
    public void run() {
        FloatingIconLayer floatingIcon = new FloatingIconLayer(layer.scene, false);
        floatingIcon.icon = this.icon;
        layer.floatingIcons.add(floatingIcon);
        layer.addLayer(floatingIcon, layer.getLayerCount());
        layer.stageController.listeners.add(floatingIcon);
        int left = layer.centerX;
        int top = layer.centerY;
        if (floatingIcon.animationSet == null) {
            return;
        }


        // centerX and centerY hold the last width and height FinishLayer received, and they are
        // passed here as the parent size.
        floatingIcon.animationSet.initialize((int) floatingIcon.bounds.width(), (int) floatingIcon.bounds.height(), left, top);
        floatingIcon.transformation2.clear();
        floatingIcon.setIsVisible(true);
    }
}
