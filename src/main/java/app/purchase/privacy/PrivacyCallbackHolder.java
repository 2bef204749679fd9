/*
 * Keeps a reference to a callback whose interface declares no methods.
 */
package app.purchase.privacy;

public class PrivacyCallbackHolder {

    public Callback callback;

    public PrivacyCallbackHolder(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {}
}
