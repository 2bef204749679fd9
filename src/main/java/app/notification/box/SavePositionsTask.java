/*
 * Copies the current Y of the four step views into savedPositions, in order from one to four, so
 * restoreStepPositions can later move them back there.
 */
package app.notification.box;

public class SavePositionsTask implements Runnable {

    public final NotificationBoxSettingsPage page;

    public SavePositionsTask(NotificationBoxSettingsPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.savedPositions[0] = page.stepOneView.getY();
        page.savedPositions[1] = page.stepTwoView.getY();
        page.savedPositions[2] = page.stepThreeView.getY();
        page.savedPositions[3] = page.stepFourView.getY();
    }
}
