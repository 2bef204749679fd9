/*
 * Holds a server config JSON until the user type is known, then hands it to every registered
 * ConfigListener in list order. receive either parks the JSON in pendingResponse, while the
 * tracker reports UserType.Unknown and paused is off, or dispatches it at once. flushPending later
 * delivers and clears the parked copy. CoreModule calls flushPending when attribution succeeds,
 * and sets paused before flushing when it fails.
 */
package app.core;

import app.config.AppConfig;
import app.payment.config.ConfigListener;
import app.payment.config.SubscriptionManager;
import app.track.Tracker;
import app.track.state.UserType;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ConfigDispatcher {
    /**
     * The constructor always registers one SubscriptionManager, which
     * CoreModule.getPurchaseHandler finds by scanning this list.
     */
    public List<ConfigListener> handlers;
    public JSONObject pendingResponse;
    public boolean dataDelivered;
    public boolean paused;
    /**
     * Set by CoreModule when privacy consent is missing; ConfigDispatcher itself never reads it.
     */
    public JSONObject pendingData;

    public ConfigDispatcher() {
        this.paused = false;
        this.handlers = new ArrayList();
        this.handlers.add(new SubscriptionManager());
    }

    public final void receive(JSONObject root) {
        if (Tracker.getInstance().getUserType() == UserType.Unknown && !this.paused) {
            this.pendingResponse = root;
            if(AppConfig.debug){
                AppUtils.logDebug("Clean-APP", "服务器数据请求成功，用户类型没有确定,等待用户类型确定");
            }
        } else {
            dispatchToHandlers(root);
        }
    }

    public final void dispatchToHandlers(JSONObject root) {
        try {
            if(AppConfig.debug){
                AppUtils.logDebug("Clean-APP", "开始解析数据，当前用户类型：" + Tracker.getInstance().getUserType());
            }
            Iterator iter = this.handlers.iterator();
            while (iter.hasNext()) {
                ConfigListener handler = (ConfigListener) iter.next();
                handler.handleConfig(root);
            }
            // Set only after every handler returned; an exception in any handler skips the
            // remaining handlers and this flag, and the catch below swallows it.
            this.dataDelivered = true;
            if(AppConfig.debug){
                AppUtils.logDebug("Clean-APP", "数据请求成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(AppConfig.debug){
                AppUtils.logError("Clean-Core","请求数据异常："+e);
            }
        }
    }

    public void flushPending() {
        if (pendingResponse != null) {
            if(AppConfig.debug){
                AppUtils.logDebug("Clean-APP", "用户类型确定开始处理数据");
            }
            dispatchToHandlers(pendingResponse);
            // Cleared after dispatch so a second flush does not deliver the same JSON twice.
            pendingResponse = null;
        }

    }
}
