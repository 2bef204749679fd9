/*
 * Collects one analytics event's fields and posts them for sending on the UI thread. The action is
 * fixed at construction, and each setter turns null into the text "NULL" and returns this for
 * chaining. send() wraps the builder in an EventTask.
 */
package app.track;

import app.cpu.temp.CpuTempUtils;
import app.lifecycle.AppRuntime;

/**
 * 事件上报
 */
public class EventBuilder {
    public String action;
    public String value;
    public String entrance;
    public String relevancy;

    public EventBuilder(int typeIndex) {
        // The action is "action_" followed by the name that CpuTempUtils returns for the index.
        this.action = "action_" + CpuTempUtils.analyticsEventName(typeIndex);
    }

    /**
     * 设置是否相关
     */
    public EventBuilder setRelevancy(String relevancy) {
        this.relevancy = relevancy == null ? "NULL" : relevancy;
        return this;
    }

    /**
     * 设置事件入口
     */
    public EventBuilder setEntrance(String Entrance) {
        this.entrance = Entrance == null ? "NULL" : Entrance;
        return this;
    }

    /**
     * 设置事件value参数
     */
    public EventBuilder setValue(String value) {
        this.value = value == null ? "NULL" : value;
        return this;
    }

    /**
     * 上报
     */
    public void send() {
        AppRuntime.postToUi(new EventTask(this));
    }
}
