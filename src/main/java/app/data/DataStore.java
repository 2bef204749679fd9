package app.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Hands objects from one screen to the next under string keys, for the life of the process. */
public class DataStore {
    public static final DataStore cache = new DataStore();

    public final Map<String, Object> map = Collections.synchronizedMap(new HashMap<String, Object>());

    public static Object get(String key) {
        return cache.map.get(key);
    }

    public static void put(String key, Object value) {
        cache.map.put(key, value);
    }
}
