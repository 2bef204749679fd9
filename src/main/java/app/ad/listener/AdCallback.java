package app.ad.listener;

/**
 * Its one method has an empty default, so an empty anonymous instance works as a no-op listener.
 */
public interface AdCallback {
    default void onAdClicked() {
    }
}
