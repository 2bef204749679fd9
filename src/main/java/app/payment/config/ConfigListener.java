/*
 * Callback contract for components that receive a parsed JSON configuration.
 */
package app.payment.config;

import org.json.JSONObject;

public interface ConfigListener {
    void handleConfig(JSONObject config);
}
