/*
 * Stores strings with an embedded timestamp and lifetime, both in a map and in SharedPreferences.
 * load prefers the map and falls back to the preferences. It returns the value with its prefix
 * stripped only while the entry is still live.
 */
package app.cache

import android.text.TextUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * 有时效性的磁盘缓存
 */
class TimelinessDiskCache : CacheStore(CacheType.TIMELINESS_DISK) {
    private val cache = ConcurrentHashMap<String, String?>()

    fun load(key: String, default: String): Pair<Boolean, String?> {
        var storeValue = if (cache.containsKey(key)) {
            cache[key] ?: default
        } else {
            // An absent preference carries no timestamp, so it counts as expired below.
            SentryPrefs.readPrefString(key, "").second ?: default
        }
        return if (SentryPrefs.isNotExpired(storeValue)) {
            Pair(true, SentryPrefs.stripTimestamp(storeValue, default))
        } else {
            // Only the preference is removed here; the map copy is replaced on the next store.
            SentryPrefs.remove(key)
            Pair(false, default)
        }
    }


    fun store(key: String, value: String?, timeliness: Long) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        val timedValue: String = SentryPrefs.buildTimestampedValue(value, timeliness)

        cache[key] = timedValue
        SentryPrefs.putString(key, timedValue)
    }
}
