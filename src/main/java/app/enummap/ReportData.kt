package app.enummap

import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * One crash report, built by CrashReportUtils; timestamp in seconds.
 */
class ReportData {
    @JvmField
    var type: ReportType? = null
    @JvmField
    var appVersion: String? = null
    @JvmField
    var reason: String? = null
    @JvmField
    var callstack: String? = null
    @JvmField
    var timestamp: Long = 0
    @JvmField
    var fileName: String? = null
    @JvmField
    var featureNames: JSONArray? = null

    /** Saves the report as JSON under its file name in ReportFileStore's folder, if there is one. */
    fun send() {
        val dir = ReportFileStore.dir() ?: return
        val name = fileName ?: return
        val json = JSONObject()
            .put("app_version", appVersion)
            .put("reason", reason)
            .put("callstack", callstack)
            .put("timestamp", timestamp)
            .put("feature_names", featureNames)
        dir.mkdirs()
        File(dir, name).writeText(json.toString())
    }
}
