/*
 * Fetches the remote core config through CachedRemoteLoader, takes the privacy dialog settings
 * from it and routes the whole JSON to a ConfigDispatcher. onData parses the bytes and posts a
 * DialogDeliveryTask to the UI thread. It passes the JSON on only if the user already agreed to
 * the privacy terms; otherwise the JSON is parked in the dispatcher. The module is a StateListener
 * registered with the tracker's PurchaseUploader. Its onSuccess and onFailure release any JSON the
 * dispatcher held back while waiting for the user type.
 */
package app.core;

import app.config.AppConfig;
import app.lifecycle.AppRuntime;
import app.cache.CachedRemoteLoader;
import app.cache.PrefsHelper;
import app.core.config.PrivacyAgreementInfo;
import app.payment.config.ConfigListener;
import app.payment.config.SubscriptionManager;
import app.track.Tracker;
import app.track.state.StateListener;
import app.track.upload.PurchaseUploader;
import app.util.AppUtils;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoreModule extends CachedRemoteLoader implements StateListener {
    /**
     * Created when the class is initialized, so the loader setup and listener registration in the
     * constructor run at that point.
     */
    public static CoreModule instance = new CoreModule();

    public int pendingCount = 0;
    public long loadSeconds;
    public CoreModule.Callback callback;
    public long startTime;

    public ConfigDispatcher dispatcher;

    public CoreModule() {
        super(AppConfig.baseUrl, "core3", !AppConfig.noCompress);
        this.startTime = System.currentTimeMillis();
        this.dispatcher = new ConfigDispatcher();

        PurchaseUploader uploader = Tracker.getInstance().purchaseUploader;
        // The check and the add happen under the uploader's lock, so this module appears in the
        // list at most once even if other threads change the list.
        synchronized (uploader.lock) {
            if (!uploader.listeners.contains(this)) {
                uploader.listeners.add(this);
            }
        }
    }

    @Override public void onFailure() {
        if(AppConfig.debug){
            AppUtils.logDebug("Clean-APP", "归因失败开始处理数据");
        }
        // Setting paused before flushing makes every later receive dispatch at once, even while
        // the user type stays Unknown.
        dispatcher.paused = true;
        dispatcher.flushPending();
    }

    @Override
    public void onData(byte[] data) {
        try {
            JSONObject root = new JSONObject(new String(data));

            JSONArray jsonArray = root.optJSONArray("launcher_dialog");
            PrivacyAgreementInfo privacyDialogInfo = null;
            // Takes the first entry for which both matcher calls return false; any entry where
            // either returns true is skipped. With no array or no such entry, the default dialog
            // settings are used.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (AppUtils.isVersionMatched("Clean-Core", json) || AppUtils.isChannelMatched("Clean-Core", json)) {
                    continue;
                }
                privacyDialogInfo = new PrivacyAgreementInfo(json);
                break;
            }
            if (privacyDialogInfo == null) {
                privacyDialogInfo = new PrivacyAgreementInfo();
            }
            // Runs on the UI thread and does nothing unless a callback is set at that moment.
            AppRuntime.runOnUiThread(new DialogDeliveryTask(this, privacyDialogInfo));

            ConfigDispatcher dispatcher = this.dispatcher;
            Objects.requireNonNull(dispatcher);
            try {
                // Without prior consent the JSON goes to pendingData instead of receive, so no
                // handler sees it on this path.
                boolean agreed = PrefsHelper.getDefault().prefs.getBoolean("key_agree_privacy", false);
                if (agreed) {
                    dispatcher.receive(root);
                } else {
                    AppUtils.logError("Clean-Core","用户没有同意协议暂时不做数据处理");
                    dispatcher.pendingData = root;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Whole seconds since construction, truncated, e.g. 2500 ms elapsed gives 2; this runs
        // even when parsing above failed.
        if(AppUtils.sdkReady){
            this.loadSeconds = (System.currentTimeMillis() - this.startTime) / 1000L;
        }
    }

    @Override public void onSuccess() {
        dispatcher.flushPending();
    }

    /**
     * Linear scan of the dispatcher's handlers; returns the first SubscriptionManager found, or
     * null if there is none.
     */
    public SubscriptionManager getPurchaseHandler() {
        Iterator iterator = this.dispatcher.handlers.iterator();
        ConfigListener configListener;
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            configListener = (ConfigListener)iterator.next();
        } while(!SubscriptionManager.class.isInstance(configListener));

        return (SubscriptionManager)configListener;
    }

    public interface Callback {
    }
}
