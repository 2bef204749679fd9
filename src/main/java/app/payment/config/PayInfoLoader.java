/*
 * Loads the bundled "pay_info.data" asset as JSON when run. It converts the JSON with
 * AppUtils.parsePurchaseConfig and stores the result in the owning SubscriptionManager's payInfo
 * field.
 */
package app.payment.config;

import app.cache.FileIoUtils;
import app.core.config.SubscriptionInfo;
import app.lifecycle.AppRuntime;
import app.util.AppUtils;

import java.util.Objects;

import org.json.JSONObject;

public final class PayInfoLoader implements Runnable {
    public final SubscriptionManager owner;

    public PayInfoLoader(SubscriptionManager subscriptionManager) {
        this.owner = subscriptionManager;
    }

    @Override
    public final void run() {
        SubscriptionManager subscriptionManager = this.owner;
        Objects.requireNonNull(subscriptionManager);
        SubscriptionInfo subscriptionInfo = null;
        try {
            byte[] data = FileIoUtils.readAllBytes(AppRuntime.context.getAssets().open("pay_info.data"));
            subscriptionInfo = AppUtils.parsePurchaseConfig(new JSONObject(new String(data)));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // This assignment also runs after a failure, and then payInfo becomes null; any read, JSON
        // or parse exception is only printed.
        subscriptionManager.payInfo = subscriptionInfo;
    }
}
