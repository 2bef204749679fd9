package app.stats;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

import app.analytics.EventTracker;
import app.common.DeviceUtil;
import app.stats.event.StatEvent;
import app.stats.event.TimeInfo;
import app.storage2.log.Logger;

/**
 * The app's statistics. Each event becomes one event of EventTracker, which stores it and uploads
 * it through its EventQueue; until the tracker and its upload address are set up, events are only
 * logged. An event's name is the first name field that is set, and every set field goes along as a
 * property. A boolean value is sent as 1 for true and 2 for false.
 */
public class Analytics {
    public static final Analytics instance = new Analytics();
    public static final Analytics INSTANCE = instance;

    private static final String[] NAME_FIELDS = {
            "action", "name", "eventName", "eventId", "key", "id", "operateId", "operation", "event", "hour"};

    public static String nameOf(Object event) {
        for (String field : NAME_FIELDS) {
            try {
                Object name = event.getClass().getField(field).get(event);
                if (name != null && !"".equals(name)) return name.toString();
            } catch (Exception ignored) {
                // The event has no such field.
            }
        }
        return "";
    }

    public static JSONObject toJson(Object event) {
        JSONObject json = new JSONObject();
        for (Field field : event.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            try {
                json.put(field.getName(), field.get(event));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    private static void dispatch(Object event) {
        String name = nameOf(event);
        JSONObject properties = toJson(event);
        EventTracker tracker = EventTracker.instance;
        if (tracker.eventQueue != null && DeviceUtil.uploadUrl != null) {
            tracker.trackEvent(name, properties);
        } else {
            Logger.log("Analytics", name + " " + properties);
        }
    }

    public static void logEvent(StatEvent event) {
        dispatch(event);
    }

    public static void report(StatEvent event) {
        dispatch(event);
    }

    public static void track(StatEvent event) {
        dispatch(event);
    }

    public static void send(StatEvent event) {
        dispatch(event);
    }

    public static void sendEvent(StatEvent event) {
        dispatch(event);
    }

    public static void sendStatEvent(StatEvent event) {
        dispatch(event);
    }

    public static void trackEvent(StatEvent event) {
        dispatch(event);
    }

    public static void reportEvent(StatEvent event) {
        dispatch(event);
    }

    public static void trackStatEvent(StatEvent event) {
        dispatch(event);
    }

    public static void logEvent(TimeInfo info) {
        dispatch(info);
    }

    public static void report(TimeInfo info) {
        dispatch(info);
    }

    public static void track(TimeInfo info) {
        dispatch(info);
    }

    public static void sendTimeInfo(TimeInfo info) {
        dispatch(info);
    }

    public static void trackOperation(TimeInfo info) {
        dispatch(info);
    }

    public static void trackTimeInfo(TimeInfo info) {
        dispatch(info);
    }

    public static void reportTime(TimeInfo info) {
        dispatch(info);
    }

    /**
     * Sends an event of this name, with the value when it is not null.
     */
    public static void logValue(String name, Object value) {
        StatEvent event = new StatEvent(name);
        event.value = value == null ? null : String.valueOf(value);
        dispatch(event);
    }

    public static void logEvent(String name) {
        logValue(name, null);
    }

    public static void logAction(String name) {
        logValue(name, null);
    }

    public static void report(String name) {
        logValue(name, null);
    }

    public static void track(String name) {
        logValue(name, null);
    }

    public static void trackEvent(String name) {
        logValue(name, null);
    }

    public static void reportEvent(String name) {
        logValue(name, null);
    }

    public static void onEvent(String name) {
        logValue(name, null);
    }

    public static void log(String name) {
        logValue(name, null);
    }

    public static void logTap(String name) {
        logValue(name, null);
    }

    public static void logClick(String name) {
        logValue(name, null);
    }

    public static void sendClick(String name) {
        logValue(name, null);
    }

    public static void logEventName(String name) {
        logValue(name, null);
    }

    public static void trackSwitch(String name) {
        logValue(name, null);
    }

    public static void logEvent(String name, Object value) {
        logValue(name, value);
    }

    public static void onEvent(String name, Object value) {
        logValue(name, value);
    }

    public static void reportValue(String name, Object value) {
        logValue(name, value);
    }

    public static void trackValue(String name, Object value) {
        logValue(name, value);
    }

    public static void logCountEvent(String name, Object value) {
        logValue(name, value);
    }

    public static void logEventValue(String name, Object value) {
        logValue(name, value);
    }

    public static void logStat(String name, Object value) {
        logValue(name, value);
    }

    public static void reportIntEvent(String name, Object value) {
        logValue(name, value);
    }

    public static void trackEventCount(String name, Object value) {
        logValue(name, value);
    }

    public static void logCounter(String name, Object value) {
        logValue(name, value);
    }

    public static void setInt(String name, Object value) {
        logValue(name, value);
    }

    public static void reportWithValue(String name, Object value) {
        logValue(name, value);
    }

    public static void trackState(String name, Object value) {
        logValue(name, value);
    }

    public static void trackMode(String name, Object value) {
        logValue(name, value);
    }

    public static void logString(String name, Object value) {
        logValue(name, value);
    }

    public static void sendValue(String name, Object value) {
        logValue(name, value);
    }

    public static void trackSetting(String name, Object value) {
        logValue(name, value);
    }

    public static void logBoolean(String name, boolean value) {
        logValue(name, value ? 1 : 2);
    }

    /**
     * Builds an event of the "101" kind that StatisticsManager also reads: the statistic's object,
     * its name (operateId), entrance, tab, location, related object, remark and an extra text.
     */
    public static StatEvent buildEvent(int kind, String statObject, String operateId, String entrance, String tab,
                                       String location, String relativeObject, String remark, String extra) {
        StatEvent event = new StatEvent();
        event.statObject = statObject;
        event.operateId = operateId;
        event.entrance = entrance;
        event.tab = tab;
        event.location = location;
        event.relativeObject = relativeObject;
        event.remark = remark;
        event.extra = extra;
        return event;
    }

    public static StatEvent buildJunkParams(int kind, String statObject, String operateId, String entrance, String tab,
                                            String location, String relativeObject, String remark, String extra) {
        return buildEvent(kind, statObject, operateId, entrance, tab, location, relativeObject, remark, extra);
    }

    /**
     * Sends an event built by buildEvent; the kind, function and flag arguments are not sent.
     */
    public static void report(int kind, int function, StatEvent event, boolean flag) {
        dispatch(event);
    }

    public void logJunk(int kind, int function, StatEvent event, boolean flag) {
        report(kind, function, event, flag);
    }
}
