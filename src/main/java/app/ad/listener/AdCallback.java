package app.ad.listener;

/**
 * This interface has no methods, so an empty anonymous instance works as a no-op listener.
 */
public interface AdCallback {
}
