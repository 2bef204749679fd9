/*
 * Callbacks that PurchaseUploader fires when attribution upgrades the user or when its retries run
 * out.
 */
package app.track.state;

/**
 * 买量用户归因
 */
public interface StateListener {
    void onSuccess();

    void onFailure();
}
