/*
 * Class with no fields whose constructor accepts a RunningAppInfo.
 */
package app.ads.events.load;

import app.ui.expandlist.RunningAppInfo;

public class ListenerStub {

    public ListenerStub(RunningAppInfo listener) {
    }
}
