/*
 * Wraps the "sentry" SharedPreferences for the disk caches and encodes expiry into stored strings.
 * A stored string is a 13-digit millisecond timestamp, then the lifetime in ms, then "|", then the
 * value. Entries are built by buildTimestampedValue, checked by isNotExpired and unwrapped by
 * stripTimestamp.
 */
package app.cache

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import config.ConfigHolder

/**
 * 基于 SharedPreferences 实现的缓存类
 */
internal object SentryPrefs {

    private var preferences: SharedPreferences? = null

    private fun getPrefs(): SharedPreferences? {
        var prefs = preferences
        if (null != prefs) {
            return prefs
        }
        // With no app context this returns null, so reads report a miss with the default and
        // writes are dropped.
        val app = ConfigHolder.appContext()
        prefs = app?.getSharedPreferences("sentry", Context.MODE_PRIVATE)
        return prefs
    }


    /**
     * 格式：当前时间戳 + 时效 + "|" + 值
     */
    fun buildTimestampedValue(value: String?, timeliness: Long): String {
        return "${System.currentTimeMillis()}${timeliness}|$value"
    }

    /**
     * 是否有时间戳
     */
    fun isTimestamped(value: String?): Boolean {
        if (value.isNullOrEmpty()) return false
        // The 13 timestamp digits plus at least one lifetime digit must come before "|", so the
        // "|" has to sit past index 13.
        return value.length > 15 && value.indexOf("|") > 13
    }


    fun isNotExpired(value: String): Boolean {
        if (!isTimestamped(value)) {
            return false
        }

        try {
            // Example: for T1800000|abc, with T being 13 digits, "|" is at index 20 and the
            // lifetime is 1800000. The entry stays live while it is under 30 minutes old;
            // unparsable digits count as expired.
            val timestamp = value.substring(0, 13).toLong()
            val timeliness = value.substring(13, value.indexOf("|")).toLong()

            return System.currentTimeMillis() - timestamp < timeliness
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    fun readPrefString(key: String, default: String): Pair<Boolean, String?> {
        val prefs = getPrefs() ?: return Pair(false, default)
        // The marker default tells an absent key apart from a stored empty string.
        val value = prefs.getString(key, "|PrivacyEmpty|")

        val isEmpty = "|PrivacyEmpty|".equals(value)

        return Pair(!isEmpty, if (isEmpty) default else value)
    }

    fun stripTimestamp(value: String?, defaultVal: String): String {
        if (TextUtils.isEmpty(value)) return defaultVal
        if (!isTimestamped(value)) {
            return value!!
        }

        return value!!.substring(value.indexOf("|") + 1)
    }

    fun putString(key: String, value: String?) {
        getPrefs()?.edit()?.putString(key, value)?.apply()
    }

    fun remove(key: String) {
        getPrefs()?.edit()?.remove(key)?.apply()
    }
}
