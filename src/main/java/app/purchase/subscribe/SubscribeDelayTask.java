/*
 * Ends the close-button delay for a SubscribeFragment: it sets the elapsed flag first, so later
 * buy presses can also reveal the button, then asks showNextButton.
 */
package app.purchase.subscribe;

public final class SubscribeDelayTask implements Runnable {

    public final SubscribeFragment fragment;

    public SubscribeDelayTask(SubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.delayElapsed = true;
        fragment.showNextButton();
    }
}
