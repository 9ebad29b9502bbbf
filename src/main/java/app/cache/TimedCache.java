/*
 * Keeps string values in one process-wide concurrent map, each stamped with its write time and a
 * one-day lifetime. A read returns the value only while it is fresh and non-null, and removes the
 * entry otherwise.
 */
package app.cache;

import java.util.concurrent.ConcurrentHashMap;

public abstract class TimedCache {
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();

    public static String getCached(String key) {
        ConcurrentHashMap concurrentHashMap = cache;
        if (concurrentHashMap != null) {
            CacheEntry cacheEntry = (CacheEntry) concurrentHashMap.get(key);
            if (cacheEntry != null) {
                // Example: an entry written at time 1000 with ttl 86400000 stays readable until
                // the clock reaches 86401000, where the difference equals ttl and the entry is
                // dropped.
                if (System.currentTimeMillis() - cacheEntry.timestamp < cacheEntry.ttl) {
                    String value = cacheEntry.value;
                    if (value != null) {
                        return value;
                    }
                }
                // expired or empty entries are dropped
                concurrentHashMap.remove(key);
                return null;
            }
        }
        return null;
    }

    public static void putCached(String key, String value) {
        if (value == null) {
            // Null is stored as an empty string, so a later read returns "" rather than treating
            // the entry as missing.
            value = "";
        }
        ConcurrentHashMap m = cache;
        // An existing entry object is reused and overwritten in place, so every write resets both
        // its ttl and its timestamp.
        CacheEntry p = (CacheEntry) m.get(key);
        if (p == null) {
            p = new CacheEntry();
        }
        p.value = value;
        // entries live for one day
        p.ttl = 86400000L;
        p.timestamp = System.currentTimeMillis();
        m.put(key, p);
    }
}
