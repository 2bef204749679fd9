/*
 * Posted by scheduleToast to call showAd on the controller 1000 ms after the toast window appears.
 */
package app.ui.boost.toast;

public class ShowAdRunnable implements Runnable {
    public final BoostAdToastController controller;

    public ShowAdRunnable(BoostAdToastController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.showAd();
    }
}
