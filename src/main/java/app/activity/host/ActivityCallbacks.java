/*
 * Declares the hooks a host implements so an activity can forward its lifecycle, intent, result,
 * key and back-press callbacks to it.
 */
package app.activity.host;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public interface ActivityCallbacks {
    void onCreateState(final Bundle savedInstanceState);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onRestart();
    void onNewIntent(final Intent intent);
    void onActivityResult(final int requestCode, final int resultCode, final Intent data);
    boolean onKeyDown(final int keyCode, final KeyEvent event);
    /**
     * Returns a boolean, unlike the platform's void back handler, so the host can report whether
     * it handled the press.
     */
    boolean onBackPressed();
}
