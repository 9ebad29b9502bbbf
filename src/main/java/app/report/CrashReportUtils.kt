/*
 * Builds, reads and formats diagnostic reports as ReportData records, checks for an su binary, and
 * packs doubles to and from bytes. createCrashReport and createAnrReport fill a record from the
 * running app and name it with a type prefix plus a seconds timestamp. readReportFile reverses
 * that naming to recover the type and loads the other fields through ReportFileStore. The fields
 * logger, publicKey, initialized and rootChecked are shared mutable state that Java code sees as
 * plain static fields.
 */
package app.report

import android.content.pm.PackageManager
import app.enummap.ReportData
import app.enummap.ReportFileStore
import app.enummap.ReportType
import com.facebook.FacebookSdk
import com.jk.fitness.PrivacyProxyResolver
import org.json.JSONArray
import support.ByteConverter
import java.io.File

object CrashReportUtils {
    @JvmField
    var logger : ModelStore? = null
    private const val PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDENksAVqDoz5SMCZq0bsZwE+I3NjrANyTTwUVSf1+ec1PfPB4tiocEpYJFCYju9MIbawR8ivECbUWjpffZq5QllJg+19CB7V5rYGcEnb/M7CS3lFF2sNcRFJUtXUUAqyR3/l7PmpxTwObZ4DLG258dhE2vFlVGXjnuLs+FI2hg4QIDAQAB"
    @JvmField
    var publicKey = PUBLIC_KEY
    @JvmField
    var initialized = false
    @JvmField
    var rootChecked = false

    @JvmStatic
    fun createCrashReport(exception: Throwable, type: ReportType): ReportData {
        val report = ReportData()
        report.type = type
        val ctx = FacebookSdk.getApplicationContext()
        if (ctx != null) {
            val packageName = ctx.packageName
            try {
                val packageInfo = PrivacyProxyResolver.Proxy.getPackageInfo(ctx.packageManager, packageName, 0)
                report.appVersion = if (packageInfo != null) packageInfo.versionName else null
            } catch (e2: PackageManager.NameNotFoundException) {
                report.appVersion = null
            }
        } else report.appVersion = null
        val cause = exception.cause
        // When the exception wraps another, the reason names the wrapped cause: a RuntimeException
        // caused by an IOException records the IOException's text.
        report.reason = if (cause == null) exception.toString() else cause.toString()
        val array = JSONArray()
        var current: Throwable? = exception
        var previous: Throwable?
        // Collects the stack traces of the whole cause chain
        do {
            previous= current
            val stackTrace = current?.stackTrace
            for (traceElement in stackTrace!!)
                array.put(traceElement.toString())
            current = current?.cause
        } while (current != null && current != previous)
        report.callstack = array.toString()
        // Seconds since the epoch, which also goes into the file name, so two reports of the same
        // type within one second get the same name.
        report.timestamp = System.currentTimeMillis() / 1000
        // For example, a CrashReport at 1234 gives crash_log_1234.json. A type with no case here
        // gives Unknown1234.json, which readReportFile maps back to ReportType.Unknown.
        report.fileName = StringBuffer(
            when (type) {
                ReportType.CrashReport -> "crash_log_"
                ReportType.FensaTix -> "shield_log_"
                ReportType.ThreadCheck -> "thread_check_log_"
                ReportType.AnrReport -> "anr_log_"
                ReportType.Analysis -> "analysis_log_"
                else                  -> "Unknown"
            }).append(report.timestamp.toString()).append(".json").toString()
        return report
    }

    @JvmStatic
    fun createAnrReport(message: String?, content: String?): ReportData {
        val report = ReportData()
        report.type = ReportType.AnrReport
        val ctx = FacebookSdk.getApplicationContext()
        if (ctx != null) {
            val pm = ctx.packageManager
            val packageName = ctx.packageName
            val version = try {  PrivacyProxyResolver.Proxy.getPackageInfo(pm, packageName, 0)?.versionName }
            catch (_: PackageManager.NameNotFoundException) { null }
            report.appVersion = version as String?
        } else report.appVersion = null
        report.reason = message
        report.callstack = content
        report.timestamp = System.currentTimeMillis() / 1000
        report.fileName = StringBuffer("anr_log_").append(report.timestamp.toString()).append(".json").toString()
        return report
    }
    @JvmStatic
    fun isRooted(): Boolean {
        for (path in arrayOf("/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"))
            try { if (File(path + "su").exists()) return true } catch (_: Exception) { break }
        return false
    }

    // Little-endian byte order
    @JvmStatic
    fun writeDoubleToBytes(bytes: ByteArray, offset: Int, value: Double) {
        // The array needs room at offset through offset+7. Byte i holds bits 8i to 8i+7, so 1.0
        // (bits 0x3FF0000000000000) puts 0xF0 at offset+6, 0x3F at offset+7 and zeros before them.
        val doubleToLongBits = java.lang.Double.doubleToLongBits(value)
        bytes[offset] = (doubleToLongBits and 255L).toInt().toByte()
        bytes[offset + 1] = (doubleToLongBits and 65280L shr 8).toInt().toByte()
        bytes[offset + 2] = (doubleToLongBits and 16711680L shr 16).toInt().toByte()
        bytes[offset + 3] = (doubleToLongBits and 0xFF000000L shr 24).toInt().toByte()
        bytes[offset + 4] = (doubleToLongBits and 1095216660480L shr 32).toInt().toByte()
        bytes[offset + 5] = (doubleToLongBits and 280375465082880L shr 40).toInt().toByte()
        bytes[offset + 6] = (doubleToLongBits and 71776119061217280L shr 48).toInt().toByte()
        bytes[offset + 7] = (doubleToLongBits and -0x100000000000000L shr 56).toInt().toByte()
    }

    /**
     * bytes must be non-null, since a null array makes the first cast to Byte throw. How each
     * group of four bytes becomes an Int is left to ByteConverter.toInt.
     */
    @JvmStatic
    fun readDoubleFromBytes(offset: Int, bytes: ByteArray?): Double {
        // k1 comes from bytes offset..offset+3 and k2 from offset+4..offset+7, which must all exist.
        val k1 = ByteConverter.toInt(bytes?.get(offset) as Byte,
            bytes?.get(offset + 1) as Byte,
            bytes?.get(offset + 2) as Byte,
            bytes?.get(offset + 3) as Byte)
        val k2 = ByteConverter.toInt(bytes?.get(offset + 4) as Byte,
            bytes?.get(offset + 5) as Byte,
            bytes?.get(offset + 6) as Byte,
            bytes?.get(offset + 7) as Byte)

        // The sign bit of the high word is applied separately
        val negative = k2 and Integer.MIN_VALUE != 0
        val low = k1.toLong()
        val high: Long = (k2 and Integer.MAX_VALUE).toLong()

        // Treats k1 as unsigned 32 bits, so k1 = -1 becomes 4294967295 and does not borrow from
        // the high word when the two are added.
        val unsignedLow = if (k1 < 0) low + 4294967296L else low
        // Rebuilds the bits as high * 2^32 + low with the sign bit cleared. The decoded magnitude
        // is then negated below when the sign bit of k2 was set.
        val longBitsToDouble: Double = java.lang.Double.longBitsToDouble(unsignedLow + 4294967296L * high)

        return if (negative) -longBitsToDouble else longBitsToDouble
    }

    /**
     * Uses the same prefixes that createCrashReport writes. When ReportFileStore.readReport
     * returns null, only fileName and type are filled.
     */
    @JvmStatic
    fun readReportFile(file: File): ReportData {
        val report = ReportData()
        val name = file.name
        report.fileName = name
        report.type = when {
            name.startsWith("crash_log_")        == true -> ReportType.CrashReport
            name.startsWith("shield_log_")       == true -> ReportType.FensaTix
            name.startsWith("thread_check_log_") == true -> ReportType.ThreadCheck
            name.startsWith("analysis_log_")     == true -> ReportType.Analysis
            name.startsWith("anr_log_")          == true -> ReportType.AnrReport
            else                                         -> ReportType.Unknown
        }
        val e = ReportFileStore.readReport(name)
        if (e != null) {
            // Missing keys fall back to 0 for timestamp and to null for the text fields.
            // feature_names stays null when it is absent or not an array.
            report.timestamp = e.optLong("timestamp", 0)
            report.appVersion = e.optString("app_version", null)
            report.reason = e.optString("reason", null)
            report.callstack = e.optString("callstack", null)
            report.featureNames = e.optJSONArray("feature_names")
        }
        return report
    }

    @JvmStatic
    fun gattStatusToString(status: Int): String {
        return when (status) {
            0 -> "SUCCESS"
            1 -> "GATT CONN L2C FAILURE"
            8 -> "GATT CONN TIMEOUT"
            19 -> "GATT CONN TERMINATE PEER USER"
            22 -> "GATT CONN TERMINATE LOCAL HOST"
            34 -> "GATT CONN LMP TIMEOUT"
            62 -> "GATT CONN FAIL ESTABLISH"
            133 -> "GATT ERROR"
            256 -> "GATT CONN CANCEL "
            else -> "UNKNOWN ($status)"
        }
    }
}
