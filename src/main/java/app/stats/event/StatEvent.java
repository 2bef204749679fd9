package app.stats.event;

import app.stats.Analytics;

/**
 * One statistics event for Analytics. Callers name the event in one of the name fields and fill
 * the others they need; Analytics sends every field that is set.
 */
public class StatEvent {
    /** The event's name, under the names its callers give it. */
    public String action, name, eventName, eventId, key, id, operateId;

    public String value, eventValue, label, category, type, extra, extra1, extra2, extra3, extra4,
            level, time, location, entrance, tab, statObject, relativeObject, remark, size, state,
            result, appNames, detail, channel, powerLevel, memory, elapsed, packageName, paths, flag,
            secondFlag, count, total, groups, status, _additional, _size, _count, data, position,
            param1, param2;

    public StatEvent() {
    }

    public StatEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return Analytics.nameOf(this) + " " + Analytics.toJson(this);
    }
}
