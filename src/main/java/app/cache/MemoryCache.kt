/*
 * Keeps values in a ConcurrentHashMap with no expiry; load reports a hit only when the key is
 * present, and a value stays until it is overwritten.
 */
package app.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * 存活于内存中的缓存
 * <p>
 * 一旦首次请求了数据，不考虑数据更新的问题
 */
internal class MemoryCache : CacheStore() {
    private val cache = ConcurrentHashMap<String, Any>()

    fun load(key: String, default: Any): Pair<Boolean, Any?> {
        return if (cache.containsKey(key)) {
            Pair(true, cache[key] ?: default)
        } else Pair(false, null)

    }

    fun store(key: String, value: Any) {
        cache[key] = value
    }
}
