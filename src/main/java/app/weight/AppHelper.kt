/*
 * Holds shared static helpers, most of them for weight display: kilograms become pounds through
 * normalizeWeight and roundDouble, and formatWeight renders those pounds as pounds, stones and
 * pounds, or decimal stones. parseModelConfig builds a ModelConfig from JSON. The remaining
 * functions reduce a coroutine context to a single element and return the application instance.
 */
package app.weight

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.jk.fitness.App
import com.dravanex.utils.NumberUtils
import exceptions.AppNotInitializedException
import fensatix.FensaTix
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element as ContextElement
import kotlin.coroutines.CoroutineContext.Key as ContextKey
import kotlin.coroutines.EmptyCoroutineContext as EmptyContext
import org.json.JSONException
import org.json.JSONObject
import model.ModelConfig
import model.ModelType
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

object AppHelper {

    @JvmField
    var cache: HashMap<Any?, Any?>? = null

    /**
     * Big-endian layout, e.g. 258 gives [0, 0, 1, 2]. For negative input, % can give a negative
     * remainder, but toByte keeps the low eight bits, so each byte still matches the
     * two's-complement value.
     */
    fun intToBytes(value: Int): ByteArray {
        val bytes = ByteArray(4)
        bytes[3] = (value % 256).toByte()
        bytes[2] = ((value shr 8) % 256).toByte()
        bytes[1] = ((value shr 16) % 256).toByte()
        bytes[0] = ((value shr 24) % 256).toByte()
        return bytes
    }

    /**
     * Missing use_case, asset_uri, version_id or thresholds makes get* throw JSONException, so the
     * outer catch returns null. rules_uri alone may be absent.
     */
    fun parseModelConfig(json: JSONObject?): ModelConfig? {
        if (json == null) return null
        return try {
            val useCase = json.getString("use_case")
            val assetUri = json.getString("asset_uri")
            val rulesUri = json.optString("rules_uri", null)
            val versionId = json.getInt("version_id")
            var thresholds: FloatArray? = null
            val modelType = ModelType
            val arr = json.getJSONArray("thresholds")
            // Thresholds are parsed under the crash shield; any failure leaves them null
            if (!FensaTix.isReported(ModelType::class.java)) {
                try {
                    // The values are filled only when FensaTix.isReported returns false for both
                    // the class and the ModelType reference.
                    if (!FensaTix.isReported(modelType) && arr != null) {
                        try {
                            val values = FloatArray(arr.length())
                            thresholds = values
                            var i = 0
                            val len = arr.length()
                            while (i < len) {
                                try {
                                    // An entry that getString rejects stays 0.0f. A string that
                                    // toFloat rejects throws NumberFormatException instead, which
                                    // reaches the catch below and sets thresholds to null.
                                    values[i] = arr.getString(i).toFloat()
                                } catch (_: JSONException) {
                                }
                                i += 1
                            }
                        } catch (e: Throwable) {
                            FensaTix.recordCrash(e, modelType)
                            thresholds = null
                        }
                    }
                } catch (e: Throwable) {
                    FensaTix.recordCrash(e, ModelType::class.java)
                    thresholds = null
                }
            }
            ModelConfig(useCase, assetUri, rulesUri, versionId, thresholds)
        } catch (_: Exception) {
            null
        }
    }

    @JvmStatic
    fun formatTwoDecimals(value: Double): String =
        java.lang.String.format(Locale.US, "%.2f", value)

    @JvmStatic
    fun formatOneDecimal(value: Double?): String {
        val rounded = roundOneDecimal(value)
        return java.lang.String.format(Locale.US, "%.1f", rounded)
    }

    /**
     * The value is rounded twice, first to two places by format and then HALF_UP to one, e.g.
     * 2.449 gives "2.45" and then 2.5.
     */
    fun roundOneDecimal(value: Double?): Double {
        // A null value gives 0.0.
        if (value == null) return 0.0
        val formatted = java.lang.String.format(Locale.US, "%.2f", value)
        return BigDecimal(formatted).setScale(1, RoundingMode.HALF_UP).toDouble()
    }

    // Formats a weight as pounds, stones and pounds, or decimal stones
    @JvmStatic
    fun formatWeight(weight: Double, split: Boolean): String {
        // For 10 kg this gives 22.0 lb, which is at least 14, so it yields 1 stone with remainder
        // 8.0 and returns "1st8.0lb".
        val normalized = normalizeWeight(weight)
        if (split) {
            if (normalized < 14.0) {
                return java.lang.String.format(Locale.US, "%.1f", normalized) + "lb"
            }
            val remainder = normalized % 14.0
            return if (remainder == 0.0) {
                "${(normalized / 14.0).toInt()}st"
            } else {
                val quotient = (normalized / 14.0).toInt()
                "${quotient.toString()}st${roundDouble(remainder, 1)}lb"
            }
        }
        return NumberUtils.getPrecisionShow(normalized / 14.0, 2) + "st"
    }

    // Converts kilograms to pounds, rounded to a 0.2 lb step
    @JvmStatic
    fun normalizeWeight(weight: Double): Double {
        // Scaling by 100 and then by 11023/100000 multiplies by 0.11023. Adding 0.5 before toInt
        // rounds to the nearest whole, and shl 1 with /10 doubles that and moves one place, i.e.
        // pounds in 0.2 steps. E.g. 10 kg gives 110.73, then 110, then 220, then 22.0.
        val rounded = roundDouble(weight * 100.0, 2)
        val milli = (rounded * 11023.0 + 50000.0) / 100000.0
        // Dividing by 10.0f yields a float, so a value such as 22.2f widens to 22.2000007…, and
        // roundDouble trims it back to one place.
        return roundDouble(((milli.toInt() shl 1) / 10.0f).toDouble(), 1)
    }

    @JvmStatic
    fun roundDouble(value: Double, decimals: Int): Double =
        try {
            // value.toString() gives the shortest decimal form, not the full binary expansion.
            // Mode 4 is HALF_UP. NaN and infinities fail BigDecimal parsing and return 0.0.
            BigDecimal(value.toString()).setScale(decimals, 4).toDouble()
        } catch (_: NumberFormatException) {
            0.0
        }

    /**
     * Acts like CoroutineContext.get for a lone element: the element itself when its key matches,
     * else null.
     */
    fun getElementByKey(receiver: ContextElement, key: ContextKey<*>): ContextElement? {
        if (receiver.key == key) {
            return receiver
        }
        return null
    }

    fun getApp(): Application {
        return App.instance ?: throw AppNotInitializedException()
    }

    fun getApplication(): Application = getApp()

    /**
     * The counterpart for removal: a matching key leaves an empty context, any other key keeps the
     * element.
     */
    fun minusKey(receiver: ContextElement, key: ContextKey<*>): CoroutineContext {
        if (receiver.key == key) {
            return EmptyContext
        }
        return receiver
    }
}
