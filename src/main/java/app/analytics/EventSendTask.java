/*
 * Runs an InitTask send on a background thread and merges requests that overlap. A startSending
 * call made while a send is running only sets rerunRequested, and the loop in run then sends once
 * more with the current session key instead of starting a second thread. After each pass,
 * sendSucceeded records whether DeviceUtil judged the result a success, and retryIfNotSent
 * restarts sending only when the last pass failed.
 */
package app.analytics;

import android.content.Context;

import app.common.DeviceUtil;

public class EventSendTask implements Runnable, RetryNotifier.RetryCallback {
    public boolean running;

    public boolean rerunRequested;

    public InitTask sender;

    public boolean sendSucceeded = true;

    public Object lock = new Object();

    public EventSendTask(Context context, String appKey, String sdkVersion) {
        this.sender = new InitTask(appKey, sdkVersion, context);
    }

    public void startSending() {

        synchronized (lock) {
            rerunRequested = true;
        }
        if (!running) {
            running = true;
            rerunRequested = false;
            new Thread(this).start();
        }
    }

    @Override
    public void run() {
        this.running = true;
        String sessionKey = DeviceUtil.sessionKey;
        InitTask send = sender;
        while (true) {
            // The result is cleared first so that a stale result from an earlier pass is never
            // judged.
            send.result = null;
            send.run();
            sendSucceeded = DeviceUtil.isSendSucceeded(sessionKey, send.result);
            // 发送期间又有新的请求时再发送一次
            if (!rerunRequested) {
                break;
            }
            synchronized (lock) {
                rerunRequested = false;
            }
            sessionKey = DeviceUtil.sessionKey;
            send = sender;
        }
        this.running = false;
    }

    @Override
    public void retryIfNotSent() {
        if (!sendSucceeded) {
            startSending();
        }
    }
}
