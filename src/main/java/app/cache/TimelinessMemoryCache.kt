package app.cache

import android.text.TextUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * 存活于内存中的缓存
 */
internal class TimelinessMemoryCache : CacheStore(CacheType.TIMELINESS_MEMORY) {
    private val cache = ConcurrentHashMap<String, Any?>()
    private val expiryTimes = ConcurrentHashMap<String, Long>()

    fun load(key: String, default: Any): Pair<Boolean, Any?> {
        val value = if (cache.containsKey(key)) {
            cache[key] ?: default
        } else null

        if (value == null) {
            return Pair(false, default)
        }

        val currentTime = System.currentTimeMillis()
        // store writes expiryTimes after cache, so a key found in cache may briefly lack an
        // expiry while another thread stores or expires it; that is treated as a miss.
        val expiryTime = expiryTimes[key] ?: return Pair(false, default)

        return if (currentTime < expiryTime) {
            Pair(true, value)
        } else {
            // 如果过期，删除缓存
            cache.remove(key)
            expiryTimes.remove(key)

            Pair(false, default)
        }
    }

    fun store(key: String, value: Any?, timeliness: Long) {
        // Empty keys and null values are not stored.
        if (!TextUtils.isEmpty(key) && value != null) {
            cache[key] = value
            // Stored at time t with timeliness 60000, the expiry is t+60000. load treats the value
            // as valid only while the current time is strictly below that.
            expiryTimes[key] = System.currentTimeMillis() + timeliness
        }
    }
}
