@file:JvmName("ResultParser")

package authui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import org.json.JSONException
import org.json.JSONObject

/** The value under [key] when it is a Boolean, else null. */
fun getBoolean(key: String, map: Map<*, *>): Boolean? = map[key] as? Boolean

/** The value under [key] when it is a String, else null. */
fun getString(key: String, map: Map<*, *>): String? = map[key] as? String

/** The value under [key] as an Int when it is a number, else null. */
fun getIntValue(key: String, map: Map<*, *>): Int? = (map[key] as? Number)?.toInt()

/** "#RRGGBB" or "#AARRGGBB" (or a colour name) as a colour; null when missing or unreadable. */
fun parseColor(value: String?): Int? {
  if (value.isNullOrBlank()) return null
  return try {
    Color.parseColor(value.trim())
  } catch (e: IllegalArgumentException) {
    null
  }
}

/** A privacy item `{name, url}` as (name, url); null unless both are non-blank strings. */
fun parseNamedUrl(item: Any): Pair<String, String>? {
  val map = item as? Map<*, *> ?: return null
  val name = getString("name", map)
  val url = getString("url", map)
  if (name.isNullOrBlank() || url.isNullOrBlank()) return null
  return Pair(name, url)
}

/** A reply that carries only a message. */
fun errorResult(msg: String): Map<String, Any?> = mapOf("msg" to msg)

/**
 * The SDK's JSON result as a map; [code] stands in when the JSON has no code of its own. Text
 * that is not a JSON object becomes the message.
 */
fun parseResult(json: String?, code: String): Map<String, Any?> {
  val map = try {
    val obj = JSONObject(json ?: "")
    obj.keys().asSequence().associateWith { key -> obj.opt(key).takeIf { it != JSONObject.NULL } }
  } catch (e: JSONException) {
    errorResult(json ?: "")
  }.toMutableMap()
  if (map["code"] == null) {
    map["code"] = code
  }
  return map
}

/** The checkbox icon: a filled circle when [checked], else a ring, in [color], [sizeDp] wide. */
fun createCheckIcon(ctx: Context, color: Int, sizeDp: Int, checked: Boolean): Drawable {
  val density = ctx.resources.displayMetrics.density
  val sizePx = (sizeDp * density).toInt()
  return GradientDrawable().apply {
    shape = GradientDrawable.OVAL
    setSize(sizePx, sizePx)
    if (checked) {
      setColor(color)
    } else {
      setStroke(maxOf(1, density.toInt()), color)
    }
  }
}
