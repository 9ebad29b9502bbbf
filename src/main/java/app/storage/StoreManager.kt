/*
 * Routes reads and writes of cached values to one of four shared, lazily created stores picked by
 * a type code. readValue reports whether a usable value was found and returns either that value or
 * a fallback, and writeValue stores into the same kind of store. cacheOrFetch joins the two: it
 * takes a readValue result, returns a hit directly, and otherwise calls the fetch function and
 * writes back any non-null result. The expiring store keeps an absolute expiry per key, while the
 * persistent store encodes save time and lifetime into the stored string.
 */
package app.storage

import android.location.Location
import android.text.TextUtils
import appcontext.AppContextHolder
import enums.EnumUnboxing
import app.trace.CallTraceLogger
import prefs.PrefsReader
import java.io.File
import java.io.Serializable

abstract class StoreManager {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so each store is built once, on first access to
         * value, and then shared by all callers.
         */
        val keyValueStore: Lazy<Any> = lazy(StoreFactory.KEY_VALUE_FACTORY)
        val persistentStore: Lazy<Any> = lazy(StoreFactory.PERSISTENT_FACTORY)
        val memoryStore: Lazy<Any> = lazy(StoreFactory.MEMORY_FACTORY)
        val expiringStore: Lazy<Any> = lazy(StoreFactory.EXPIRING_FACTORY)

        /**
         * Reads a key's value from the store chosen by [storeType]. The first value tells whether
         * a stored value was found; otherwise the second one falls back to [serializable] when the
         * stored value is null or empty.
         */
        fun readValue(
            storeType: Int,
            serializable: Serializable?,
            key: String
        ): Pair<Boolean, Any?> {
            // Fallback returned on a miss; it is replaced at the end when the chosen store
            // produced a non-empty value.
            var serializable2: Any? = serializable
            // Ordinals: 0 memory store, 1 expiring store, 2 persistent store, 3 key-value store
            val result: Pair<Boolean, Any?> = when (EnumUnboxing.ordinal(storeType)) {
                // The default's string form serves as the type description here, so a null default
                // becomes the text null.
                3 -> {
                    (keyValueStore.value as LocalStore).getOrLoadString(key, serializable.toString())
                }
                2 -> {
                    val store = persistentStore.value as PersistentStore
                    var value = serializable.toString()

                    val values = store.values
                    // Checks the in-memory map first, then the preferences read, then the
                    // default's text.
                    val str: String =
                        if (values.containsKey(key)) {
                            values.get(key) as String? ?: value
                        } else {
                            PrefsReader.readString(key, "").second?.toString() ?: value
                        }

                    // Stored entries look like <13-digit save time><lifetime in ms>|<value>
                    var unexpired = false
                    // Example: an entry saved at 1000000000000 with lifetime 5000 and value x
                    // reads 10000000000005000|x. The first 13 digits are the save time and the
                    // digits up to the bar are the lifetime, so it stays unexpired while now minus
                    // the save time is under 5000.
                    if (str.length > 15 && str.indexOf("|") > 13) {
                        try {
                            val valueStr1 = str.substring(0, 13)
                            val valueStr2 = str.substring(13, str.indexOf("|"))
                            unexpired = System.currentTimeMillis() - valueStr1.toLong() < valueStr2.toLong()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    if (unexpired) {
                        if (!TextUtils.isEmpty(str)) {
                            value = if (str.length > 15 && str.indexOf("|") > 13) {
                                // Everything after the first bar is the value, so a value that
                                // itself contains a bar stays whole.
                                str.substring(str.indexOf("|") + 1, str.length)
                            } else {
                                str
                            }
                        }
                        Pair(true, value)
                    } else {
                        // Also reached when nothing is stored. The key is removed from preferences
                        // only, and the default's text is returned.
                        val preferences = AppContextHolder.getContext()?.getSharedPreferences("sentry", 0)
                        if (preferences != null) {
                            preferences.edit()?.remove(key)?.apply()
                        }
                        Pair(false, value)
                    }
                }
                1 -> {
                    val store = expiringStore.value as ExpiringStore
                    val expiries = store.expiries
                    val values = store.values
                    var stored: Any? = null
                    if (values.containsKey(key)) {
                        // stored stays null when the key is absent, which counts as a miss.
                        stored = values.get(key) ?: serializable2
                    }
                    if (stored == null) {
                        Pair(false, serializable)
                    } else {
                        val currentTime = System.currentTimeMillis()
                        val expiry = expiries.get(key) ?: return Pair(false, serializable)
                        // Expiry is absolute: a value written at time T with times 30000 is found
                        // while now is below T plus 30000, and not at that instant.
                        if (currentTime < (expiry as Number).toLong()) {
                            Pair(true, stored)
                        } else {
                            // Expired entries are evicted from both maps as they are read.
                            values.remove(key)
                            expiries.remove(key)
                            Pair(false, serializable)
                        }
                    }
                }
                0 -> {
                    val values = (memoryStore.value as MemoryStore).values
                    if (values.containsKey(key)) {
                        Pair(true, values.get(key) ?: serializable2)
                    } else {
                        // The memory store has no expiry. A miss carries null, so the caller's
                        // default is kept below.
                        Pair(false, null)
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }

            val storedValue = result.second
            // A hit is returned as is, with no emptiness check.
            if (result.first) {
                return Pair(true, storedValue)
            }
            // On a miss, the store's second value replaces the default only if it is non-null and
            // is not an empty string, list or map, the root File, or a Location with a zero
            // coordinate. For the persistent store, a miss with default 5 therefore returns false
            // with the text 5.
            if (storedValue != null &&
                (storedValue !is String || !TextUtils.isEmpty(storedValue)) &&
                (storedValue !is List<*> || !storedValue.isEmpty()) &&
                (storedValue !is Map<*, *> || !storedValue.isEmpty()) &&
                (storedValue !is File || storedValue.absolutePath != "/")
            ) {
                if (storedValue is Location) {
                    if (storedValue.latitude != 0.0 && storedValue.longitude != 0.0) {
                        serializable2 = storedValue
                    }
                } else {
                    serializable2 = storedValue
                }
            }
            return Pair(false, serializable2)
        }

        fun <T> writeValue(value: T, key: String, type: Int, times: Long) {
            // times is a lifetime in milliseconds for the expiring and persistent stores and is
            // ignored by the others; an ordinal outside these four writes nothing.
            when (EnumUnboxing.ordinal(type)) {
                3 -> {
                    (keyValueStore.value as LocalStore).putString(
                        key,
                        (value as Any).toString()
                    )
                }
                1 -> {
                    val store = expiringStore.value as ExpiringStore
                    // Empty keys are skipped only for this store and the persistent one.
                    if (!TextUtils.isEmpty(key)) {
                        store.values.put(key, value as Any)
                        // Stores the write time plus times, the absolute expiry that readValue
                        // compares against.
                        store.expiries.put(key, System.currentTimeMillis() + times)
                    }
                }
                0 -> (memoryStore.value as MemoryStore).values.put(
                    key,
                    value as Any
                )
                2 -> {
                    val store = persistentStore.value as PersistentStore
                    val formattedString = (value as Any).toString()

                    if (!TextUtils.isEmpty(key)) {
                        // Builds the save time, lifetime, bar and value layout that readValue
                        // parses.
                        val persistentValue: String =
                            System.currentTimeMillis().toString() + times + "|" + formattedString
                        store.values.put(key, persistentValue)
                        val preferences = AppContextHolder.getContext()?.getSharedPreferences("sentry", 0)
                        if (preferences != null) {
                            preferences.edit()?.putString(key, persistentValue)?.apply()
                        }
                    }
                }
            }
        }

        fun <T> cacheOrFetch(key: String, typeDoc: String?, serializable: Serializable?, fetch: () -> Any?, valueKind: Pair<Boolean, T>, kind: Int, date: Long): Any? {
            // valueKind is a readValue result; on a hit, fetch is never called.
            if (valueKind.first) {
                CallTraceLogger.log(4, key, typeDoc, null)
                return valueKind.second
            } else {
                CallTraceLogger.log(12, key, typeDoc, null)
                // If fetch throws, nothing is stored and the exception propagates, so a later
                // call fetches again.
                val value: Any? = try {
                    fetch.invoke()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    throw e
                }
                // A null fetch result is not stored; the default is only returned.
                if (value != null) {
                    // Written with the same kind and lifetime so that a later readValue of that
                    // type can find it.
                    writeValue(value, key, kind, date)
                }
                // On a miss the fallback inside valueKind is not used; a null fetch result returns
                // serializable instead.
                return if (value == null) {
                    serializable
                } else {
                    value
                }
            }
        }

        /**
         * Resolves a string from its store, fetching it with [apiCall] when nothing is stored
         */
        fun getString(key: String, typeDoc: String?, apiCall: () -> Any?): String? {
            // Reads and writes use the same type code with an empty-string default, so a null
            // fetch result yields an empty string.
            return cacheOrFetch(key, typeDoc, "", apiCall, readValue(4, "", key), 4, 0) as String?
        }

        /**
         * Resolves an object from its store, fetching it with [apiCall] when nothing is stored
         */
        fun getObject(key: String, methodDocumentDesc: String, serializable: Serializable?, apiCall: () -> Any?): Any? {
            // Reads and writes use type code 1 and lifetime 0, with serializable as the default.
            return cacheOrFetch(key, methodDocumentDesc, serializable, apiCall, readValue(1, serializable, key), 1, 0)
        }
    }
}
