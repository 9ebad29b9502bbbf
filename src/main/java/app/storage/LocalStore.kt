/*
 * Caches string values in memory in front of shared preferences. Reads hit the map first and fall
 * back to PrefsReader, caching what it finds, while writes go to both the map and the preferences
 * file.
 */
package app.storage

import android.content.SharedPreferences
import appcontext.AppContextHolder
import prefs.PrefsReader
import app.scale.ScaleUtils
import java.util.concurrent.ConcurrentHashMap

class LocalStore : ScaleUtils() {
    val values: ConcurrentHashMap<String, Any?> = ConcurrentHashMap<String, Any?>()

    fun getOrLoadString(key: String, typeDoc: String?): Pair<Boolean, Any?> {
        if (values.containsKey(key)) {
            return Pair(true, values.get(key) as String)
        } else {
            val found: Pair<Boolean, Any?> = PrefsReader.readString(key, typeDoc)
            if (found.first as Boolean) {
                // Only found values are cached, so a miss is looked up again on the next call.
                values.put(key, found.second!!)
            }
            return found
        }
    }

    fun putString(key: String, value: String) {
        values.put(key, value as Any?)
        val context = AppContextHolder.getContext()
        val sharedPreferences: SharedPreferences? =
            context?.getSharedPreferences("sentry", 0)
        if (sharedPreferences != null) {
            val edit: SharedPreferences.Editor? = sharedPreferences.edit()
            if (edit != null) {
                // apply writes asynchronously; without a context, only the in-memory copy is
                // updated.
                edit.putString(key, value)?.apply()
            }
        }
    }
}
