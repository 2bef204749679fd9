/*
 * Wraps Analytics.report for events with only an id, or with an optional label or value.
 */
package app.report;

import app.stats.Analytics;
import app.stats.event.StatEvent;

/**
 * data report helper.
 */
public class ReportHelper {
   public static boolean enabled;
  public static void reportEvent(String eventId) {
         StatEvent event = new StatEvent();
         event.eventId = eventId;
         Analytics.report(event);
  }

 public static void reportEventWithLabel(String eventId, String label) {
        StatEvent event = new StatEvent();
        event.eventId = eventId;
        // A null label leaves the event's label field untouched.
        if (label != null) {
            event.label = label;
       }
        Analytics.report(event);
  }

 public static void reportEventWithValue(String eventId, String value) {
      StatEvent event = new StatEvent();
      event.eventId = eventId;
      if (value != null) {
           event.value = value;
       }
      Analytics.report(event);
 }
}
