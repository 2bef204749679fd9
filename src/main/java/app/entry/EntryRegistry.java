package app.entry;

import java.util.EnumMap;

/** How often and when each entry into the app happened in this process. */
public class EntryRegistry {
    public static final EnumMap<EntryType, Record> records = new EnumMap<>(EntryType.class);

    public static synchronized Record getRecord(EntryType type) {
        Record record = records.get(type);
        if (record == null) {
            record = new Record();
            records.put(type, record);
        }
        return record;
    }

    public static synchronized void saveTime(EntryType type) {
        Record record = getRecord(type);
        record.count++;
        record.time = System.currentTimeMillis();
    }

    public static class Record {
        public int count;
        public long time;
    }
}
