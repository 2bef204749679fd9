/*
 * Wraps one subscription event for sending. The constructor builds an OrderEventInfo from the
 * queue's context and API key, the stored A/B test id and the event type's name. sendSubEvent puts
 * that same object on the EventQueue, so repeated calls enqueue the same instance.
 */
package app.analytics.subscribe;

import app.analytics.AbTestTask;
import app.analytics.EventQueue;
import app.analytics.OrderEventInfo;

public class EventSubInfo {
    public EventQueue eventService;

    public OrderEventInfo subEvent;

    public EventSubInfo(EventQueue eventService, SubscribeEventType type) {

        subEvent = new OrderEventInfo(eventService.context,
                eventService.apiKey,
                AbTestTask.loadAbTestId(eventService.context),
                type.eventName);
        this.eventService = eventService;
    }

    public void sendSubEvent() {
        this.eventService.enqueue(subEvent);
    }

    @Override
    public String toString() {
        return "EventSubInfo{" +
                "subEventInfo=" + subEvent +
                ", eventServiceHelper=" + eventService +
                '}';
    }
}
