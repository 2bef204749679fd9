/*
 * Runnable that moves the result page's layer to its finishing stage; repeat runs do nothing once
 * the stage is 2.
 */
package c.g.a.g.d.t.w.rocket;

public class ShowResultTask implements Runnable {

    public final ResultPage page;

    public ShowResultTask(ResultPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.resultLayer.beginFinish();
    }
}
