/*
 * A Runnable that copies an EventBuilder's fields into a JSONObject. It sends that object to
 * EventTracker, then sends its string form under the same action to Tracker.reportEvent.
 */
package app.track;

import java.util.Objects;

import app.analytics.EventTracker;
import org.json.JSONObject;

public final class EventTask implements Runnable {
    public final EventBuilder builder;

    @Override
    public final void run() {
        EventBuilder builder = this.builder;
        Objects.requireNonNull(builder);
        // Any exception raised inside the try, from building the JSON or from either send, is
        // printed and dropped.
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("value", builder.value);
            jsonObject.put("entrance", builder.entrance);
            // JSONObject.put with a null value removes the key, so "class" and "location" never
            // appear in the payload.
            jsonObject.put("class", null);
            jsonObject.put("location", null);
            jsonObject.put("relevancy", builder.relevancy);

            // 上报统计
            EventTracker.instance.trackEvent(builder.action, jsonObject);

            // 友盟日志
            Tracker.reportEvent(builder.action, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public EventTask(EventBuilder eventBuilder) {
        this.builder = eventBuilder;
    }
}
