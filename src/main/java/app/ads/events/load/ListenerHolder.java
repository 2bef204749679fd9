/*
 * Holds one public, replaceable reference to a RunningAppInfo passed to the constructor.
 */
package app.ads.events.load;

import app.ui.expandlist.RunningAppInfo;

public class ListenerHolder {

    public RunningAppInfo listener;

    public ListenerHolder(RunningAppInfo listener) {
        this.listener = listener;
    }
}
