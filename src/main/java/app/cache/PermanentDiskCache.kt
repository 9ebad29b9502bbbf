/*
 * Keeps strings in a map backed by SharedPreferences through SentryPrefs. load checks the map
 * first, then the preferences, and copies a preference hit into the map; store writes to both.
 */
package app.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * 持久化到磁盘的缓存
 * <p>
 * 一旦首次请求了数据，不考虑数据更新的问题
 * <p>
 * 缓存可以在应用重启后仍然有效
 */
internal class PermanentDiskCache : CacheStore(CacheType.PERMANENT_DISK) {
    private val cache = ConcurrentHashMap<String, String?>()

    fun load(key: String, default: String): Pair<Boolean, String?> {
        if (cache.containsKey(key)) {
            return Pair(true, cache[key])
        }
        val result = SentryPrefs.readPrefString(key, default)

        if (result.first) {
            cache[key] = result.second!!
        }
        return result
    }

    fun store(key: String, value: String?) {
        // A null value drops the map entry, and putString with null removes the preference key as
        // well.
        if (value == null) {
            cache.remove(key)
        } else {
            cache[key] = value
        }
        SentryPrefs.putString(key, value)
    }
}
