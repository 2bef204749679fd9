/*
 * Entry point holding the queue and the sending task, both of which must be set first; trackEvent
 * wraps an event with the queue's context, key and current A/B test id.
 */
package app.analytics;

import java.util.Map;

import org.json.JSONObject;

public class EventTracker {
    public static EventTracker instance = new EventTracker();

    public EventQueue eventQueue;
    public EventSendTask taskRunner;

    public void updateAfInfo(Map<String, Object> params) {
        // The new AfInfoTask is picked up by the init task's next attempt.
        InitTask task = taskRunner.sender;
        task.afInfoTask = new AfInfoTask(task.context, task.appId, params);
        taskRunner.startSending();
    }

    public void trackEvent(String keyName, JSONObject properties) {
        eventQueue.enqueue(new EventInfo(eventQueue.context, eventQueue.apiKey, AbTestTask.loadAbTestId(eventQueue.context),
                keyName, properties));
    }
}
