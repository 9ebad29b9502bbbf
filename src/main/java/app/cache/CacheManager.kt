/*
 * Serves values through four cache kinds, calling a supplier only on a miss and storing what it
 * returns. Each getter first asks loadFromCache for a hit, then passes that pair to fetchAndCache.
 * fetchAndCache logs the call through CallTraceLogger and either returns the cached hit or runs
 * getValue and hands its result to storeValue. Disk kinds keep values as strings, so
 * getPermanentString and getTimelinessString cast the result to String.
 */
package app.cache

import android.location.Location
import app.trace.CallTraceLogger
import java.io.File

object CacheManager {
    /**
     * Each store is built on first use and then shared by every caller of this object.
     */
    private val permanentDiskCache by lazy { PermanentDiskCache() }
    private val timelinessDiskCache by lazy { TimelinessDiskCache() }
    private val memoryCache by lazy { MemoryCache() }
    private val timelinessMemoryCache by lazy { TimelinessMemoryCache() }


    /**
     * 通用的从缓存中加载数据的方法
     */
    fun loadFromCache(
        key: String,
        defaultValue: Any,
        cacheType: CacheType,
    ): Pair<Boolean, Any?> {
        val result = when (cacheType) {
            CacheType.MEMORY -> memoryCache.load(key, defaultValue)
            CacheType.TIMELINESS_MEMORY -> timelinessMemoryCache.load(key, defaultValue)
            // Disk stores hold strings, so the default is passed as its toString form.
            CacheType.PERMANENT_DISK -> permanentDiskCache.load(key, defaultValue.toString())
            CacheType.TIMELINESS_DISK -> timelinessDiskCache.load(key, defaultValue.toString())
        }
        // 如果从缓存返回了有效值，直接返回
        return if (result.first) {
            Pair(true, result.second)
        } else {
            // 如果从缓存返回了无效值，检查是否为空值
            val resultValue = result.second
            // On a miss, the store's fallback is replaced by defaultValue when isEmptyValue
            // rejects it; a hit is returned unchanged even if it is empty.
            val finalValue = if (isEmptyValue(resultValue)) defaultValue else resultValue
            Pair(false, finalValue)
        }
    }

    /**
     * 判断三方返回不合法
     */
    fun isEmptyValue(value: Any?): Boolean {
        return when {
            value == null -> true
            value is String && value.isEmpty() -> true  // 空字符串
            value is List<*> && value.isEmpty() -> true  // 空列表
            value is Map<*, *> && value.isEmpty() -> true  // 空Map
            value is File && value.absolutePath == "/" -> true  // 根目录
            // A Location counts as empty when either coordinate is exactly 0.0.
            value is Location && (value.latitude == 0.0 || value.longitude == 0.0) -> true  // 空定位
            else -> false
        }
    }

    fun getPermanentString(
        key: String,
        methodDocumentDesc: String,
        defaultValue: String,
        getValue: () -> String,
    ): String {
        val result = loadFromCache(key, defaultValue, CacheType.PERMANENT_DISK)
        // The cast holds because disk hits come back as strings, and a miss returns getValue's
        // String or the String default.
        return fetchAndCache(key, methodDocumentDesc, defaultValue, getValue, result, CacheType.PERMANENT_DISK) as String
    }

    fun getMemoryValue(
        key: String,
        methodDocumentDesc: String,
        defaultValue: Any,
        getValue: () -> Any?,
    ): Any? {
        val result = loadFromCache(key, defaultValue, CacheType.MEMORY)
        return fetchAndCache(key, methodDocumentDesc, defaultValue, getValue, result, CacheType.MEMORY)
    }


    fun getTimelinessString(
        key: String,
        methodDocumentDesc: String,
        defaultValue: String,
        timeliness: Long = 1800000L, // 30 分钟
        getValue: () -> String,
    ): String {
        val result = loadFromCache(key, defaultValue, CacheType.TIMELINESS_DISK)
        // timeliness is in milliseconds and is saved with the value, so the lifetime that applies
        // is the one given when the value was stored, not the one passed on a later read.
        return fetchAndCache(key, methodDocumentDesc, defaultValue, getValue, result, CacheType.TIMELINESS_DISK, timeliness) as String
    }

    fun getTimelinessValue(
        key: String,
        methodDocumentDesc: String,
        defaultValue: Any,
        timeliness: Long,
        getValue: () -> Any?,
    ): Any? {
        val result = loadFromCache(key, defaultValue, CacheType.TIMELINESS_MEMORY)
        return fetchAndCache(key, methodDocumentDesc, defaultValue, getValue, result, CacheType.TIMELINESS_MEMORY, timeliness)
    }


    fun fetchAndCache(
        key: String,
        desc: String,
        default: Any,
        getValue: () -> Any?,
        result: Pair<Boolean, Any?>,
        cacheType: CacheType,
        timeliness: Long = 0L,
    ): Any? {
        // A hit skips getValue entirely and is logged with cached = true.
        if (result.first) {
            CallTraceLogger.logMethodCall(key, desc, cached = true)
            return result.second
        }

        CallTraceLogger.logMethodCall(key, desc)

        var value: Any? = null
        try {
            // The finally block stores only a non-null fetched value. A null result or a throwing
            // getValue stores nothing, so later calls call getValue again.
            value = getValue()
            // When getValue returns null, the default goes back to the caller but is never written
            // to the cache.
            return value ?: default
        } catch (e: Throwable) {
            e.printStackTrace()
            // The exception is printed and rethrown, so callers still see getValue's failure.
            throw e
        } finally {
            // 缓存
            storeValue(value, key, cacheType, timeliness)
        }


    }


    fun storeValue(value: Any?, key: String, cacheType: CacheType, timeliness: Long) {
        // A null value is not stored.
        if (value != null) {
            when (cacheType) {
                CacheType.MEMORY -> memoryCache.store(key, value)
                CacheType.TIMELINESS_MEMORY -> timelinessMemoryCache.store(key, value, timeliness)
                // Disk stores keep value.toString(), so a non-String value is read back later as
                // its string form.
                CacheType.PERMANENT_DISK -> permanentDiskCache.store(key, value.toString())
                CacheType.TIMELINESS_DISK -> timelinessDiskCache.store(key, value.toString(), timeliness)
            }
        }
    }

}
