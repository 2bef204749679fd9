/*
 * Scene shown while cleaning. init installs a CleanJunkLayer as root and reports an analytics
 * event. After 2000 ms it posts a SwitchToDoneTask that moves the layer to its done stage.
 */
package c.g.a.g.d.t.w.rocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.stats.event.TimeInfo;
import app.anim.scene.AnimScene;
import app.stats.Analytics;

public class LoadingPage extends AnimScene {
    public CleanJunkLayer layer;
    /**
     * Created without an explicit looper, so it runs on the looper of the thread that constructs
     * the page.
     */
    public Handler delayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // finishPosted makes sure any repeated message never posts a second task.
            if (!finishPosted) {
                finishPosted = true;
                LoadingPage.this.post(new SwitchToDoneTask(LoadingPage.this));
            }
        }
    };
    public boolean finishPosted = false;

    public LoadingPage(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void init() {
        layer = new CleanJunkLayer(this, false);
        setRootLayer(layer);

        delayHandler.sendEmptyMessageDelayed(0, 2000);

        TimeInfo info = new TimeInfo();
        info.hour = "f000_ncjs_dh_show";
        Analytics.report(info);
    }
}
