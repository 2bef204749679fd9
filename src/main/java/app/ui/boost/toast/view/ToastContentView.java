package app.ui.boost.toast.view;

import android.view.View;

import app.ad.manager.adapter.AdAdapter;

/**
 * Content of the boost toast window. The ad part is a stand-in: there is no ad service, so showAd
 * shows nothing.
 */
public class ToastContentView {
    /** When the last toast was built, in epoch ms. */
    public static long timestamp;
    public View rootView;
    public AdAdapter.AdListener adCallback;
    /** Set when the ad is not allowed on this toast. */
    public boolean limitOpen;

    public void showAd() {
    }
}
