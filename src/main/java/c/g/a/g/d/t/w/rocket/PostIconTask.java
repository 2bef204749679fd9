/*
 * Runnable that hands an icon to the result page's finish layer by posting an AddIconTask on that
 * layer's scene. It does nothing when the finish layer or the icon is null.
 */
package c.g.a.g.d.t.w.rocket;

import android.graphics.drawable.Drawable;

public class PostIconTask implements Runnable {

    public final ResultPage page;
    public final Drawable icon;

    public PostIconTask(ResultPage page, Drawable icon) {
        this.page = page;
        this.icon = icon;
    }

    @Override
    public void run() {
        // resultLayer is set by ResultPage.init, so this must run after init.
        ScanResultLayer layer = page.resultLayer;
        Drawable icon = this.icon;
        if (layer.finishLayer != null && icon != null) {
            layer.finishLayer.scene.post(new AddIconTask(layer.finishLayer, icon));
        }
    }
}
