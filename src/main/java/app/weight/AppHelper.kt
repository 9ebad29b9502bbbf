package app.weight

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.camera.camera2.adapter.i
import androidx.camera.camera2.compat.workaround.b_2
import com.jk.fitness.App
import com.dravanex.utils.NumberUtils
import fensatix.FensaTix
import app.facebook.FbUtils
import config.ConfigHolder
import storage.FileStore
import localstore.FileStoreImpl
import coroutine.CoroutineContext
import coroutine.ContextElement
import coroutine.ContextKey
import coroutine.EmptyContext
import org.json.JSONException
import org.json.JSONObject
import session.DownloadTask
import model.CacheDirs
import model.ModelConfig
import model.ModelType
import text.StringChecks
import unnamed.ActionHandler
import java.io.File
import java.math.BigDecimal
import java.util.Locale

object AppHelper {

    @JvmField
    var cache: HashMap<Any?, Any?>? = null

    /**
     * This holds both the object monitor and the class lock, the same class lock checkAndInstall
     * takes. Nothing runs if context, source or productCode is null.
     */
    @Synchronized
    fun refreshData(context: Context?, source: ConfigSource?, productCode: String?, sku: String?) {
        if (context != null && source != null && productCode != null) {
            val data = source.read(productCode)
            synchronized(AppHelper::class.java) {
                if (!TextUtils.isEmpty(data)) {
                    ActivityErrorReporter.store(context, data, sku)
                }
                // Starts even when data is empty, on its own thread, so this returns before the
                // sync finishes.
                val task = ModelSyncTask(0, data, context)
                Thread(task).start()
            }
        }
    }

    fun checkAndInstall(context: Context?, productId: String?): Boolean {
        synchronized(AppHelper::class.java) {
            val store: FileStore = FileStoreImpl(if (ConfigHolder.current().flag) 2 else 3)
            try {
                val obj = store.check(null, context, productId)
                // A null result or any throwable means not installed, and only a successful check
                // is marked.
                if (obj == null) {
                    return false
                }
                ActivityErrorReporter.markInstalled(context, productId)
                return true
            } catch (e: Throwable) {
                FbUtils.logThrowable(e)
                return false
            }
        }
    }

    /**
     * Big-endian: index 0 holds the top byte, so 258 gives [0, 0, 1, 2]. toByte keeps the low 8
     * bits, so negative values come out in two's complement.
     */
    fun intToBytes(value: Int): ByteArray {
        val bytes = ByteArray(4)
        bytes[3] = (value % 256).toByte()
        bytes[2] = ((value shr 8) % 256).toByte()
        bytes[1] = ((value shr 16) % 256).toByte()
        bytes[0] = ((value shr 24) % 256).toByte()
        return bytes
    }

    fun parseModelConfig(json: JSONObject?): ModelConfig? {
        if (json == null) return null
        return try {
            // A missing required key throws, and the whole config becomes null. rules_uri alone
            // may be absent.
            val useCase = json.getString("use_case")
            val assetUri = json.getString("asset_uri")
            val rulesUri = json.optString("rules_uri", null)
            val versionId = json.getInt("version_id")
            var thresholds: FloatArray? = null
            val modelType = ModelType
            val arr = json.getJSONArray("thresholds")
            // Thresholds are parsed under the crash shield; any failure leaves them null
            if (!FensaTix.isCrashing(ModelType::class.java)) {
                try {
                    if (!FensaTix.isCrashing(modelType) && arr != null) {
                        try {
                            // The array is assigned before filling, so entries whose getString
                            // throws stay 0. A non-numeric entry throws from toFloat and discards
                            // the whole array.
                            val values = FloatArray(arr.length())
                            thresholds = values
                            var i = 0
                            val len = arr.length()
                            while (i < len) {
                                try {
                                    values[i] = arr.getString(i).toFloat()
                                } catch (_: JSONException) {
                                }
                                i += 1
                            }
                        } catch (e: Throwable) {
                            FensaTix.handleThrowable(e, modelType)
                            thresholds = null
                        }
                    }
                } catch (e: Throwable) {
                    FensaTix.handleThrowable(e, ModelType::class.java)
                    thresholds = null
                }
            }
            ModelConfig(useCase, assetUri, rulesUri, versionId, thresholds)
        } catch (_: Exception) {
            null
        }
    }

    fun downloadAsset(config: ModelConfig, callback: ArrayList<Any?>) {
        val useCase = config.useCase
        val versionId = config.versionId
        val dir = CacheDirs.getDir()
        if (dir != null) {
            val files = dir.listFiles()
            if (files != null && files.size != 0) {
                val prefix = "${useCase}_${versionId}"
                for (item in files) {
                    val name = item.getName()
                    // Drops cached files of this use case that are not this version's name, so
                    // only the current asset is kept.
                    if (StringChecks.matches(name, useCase, false) && !StringChecks.matches(name, prefix, false)) {
                        item.delete()
                    }
                }
            }
        }

        val fileName = "${useCase}_${versionId}"
        val onReady = i(callback, 27)
        val file = File(CacheDirs.getDir(), fileName)
        // Reuse an already downloaded asset instead of fetching it again
        if (file.exists()) {
            onReady.b(file)
            return
        }
        DownloadTask(config.assetUri, file, onReady).execute()
    }

    fun formatTwoDecimals(value: Double): String =
        java.lang.String.format(Locale.US, "%.2f", value)

    fun formatOneDecimal(value: Double?): String {
        val rounded = roundOneDecimal(value)
        // Locale.US keeps '.' as the decimal separator.
        return java.lang.String.format(Locale.US, "%.1f", rounded)
    }

    fun roundOneDecimal(value: Double?): Double {
        val formatted = java.lang.String.format(Locale.US, ActionHandler.buildPattern(2, "%.", "f"), value)
        // The two-step rounding needs '.' in the formatted text for BigDecimal to parse it.
        return BigDecimal(formatted).setScale(1, 4).toDouble()
    }

    // Formats a weight as pounds, stones and pounds, or decimal stones
    fun formatWeight(weight: Double, split: Boolean): String {
        val normalized = normalizeWeight(weight)
        if (split) {
            // Under one stone the weight is shown in pounds only.
            if (normalized < 14.0) {
                return java.lang.String.format(Locale.US, "%.1f", normalized) + "lb"
            }
            // 14 lb per stone, so 154.4 lb gives 11st0.4lb. The remainder is rounded because the
            // floating-point modulo leaves trailing digits.
            val remainder = normalized % 14.0
            return if (remainder == 0.0) {
                ActionHandler.appendSuffix(StringBuilder(), (normalized / 14.0).toInt(), "st")
            } else {
                val quotient = (normalized / 14.0).toInt()
                "${quotient.toString()}st${roundDouble(remainder, 1)}lb"
            }
        }
        return NumberUtils.getPrecisionShow(normalized / 14.0, 2) + "st"
    }

    // Converts kilograms to pounds, rounded to a 0.2 lb step
    fun normalizeWeight(weight: Double): Double {
        // Worked example: 70.0 kg gives 7000.0, then (7000 * 11023 + 50000) / 100000 = 772.11,
        // truncated to 772 and doubled to 1544, so 154.4 lb. The +50000 makes the truncation round
        // to nearest.
        val rounded = roundDouble(weight * 100.0, 2)
        val milli = (rounded * 11023.0 + 50000.0) / 100000.0
        return roundDouble(((milli.toInt() shl 1) / 10.0f).toDouble(), 1)
    }

    fun roundDouble(value: Double, decimals: Int): Double =
        try {
            // Going through toString keeps the short decimal form rather than the binary
            // expansion. Mode 4 is HALF_UP, and NaN or infinity end up as 0.0.
            BigDecimal(value.toString()).setScale(decimals, 4).toDouble()
        } catch (_: NumberFormatException) {
            0.0
        }

    fun getElementByKey(receiver: ContextElement, key: ContextKey<*>): ContextElement? {
        if (receiver.key == key) {
            return receiver
        }
        return null
    }

    fun getApp(): Application {
        return App.sApp
    }

    /**
     * An element removes itself only when the key matches, leaving the empty context.
     */
    fun minusKey(receiver: ContextElement, key: ContextKey<*>): CoroutineContext {
        if (receiver.key == key) {
            return EmptyContext
        }
        return receiver
    }

    fun plusContext(receiver: ContextElement, context: CoroutineContext): CoroutineContext {
        if (context === EmptyContext) {
            return receiver
        }
        return context.fold(receiver, b_2(6)) as CoroutineContext
    }
}
