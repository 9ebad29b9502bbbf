package app.enummap

import com.facebook.FacebookSdk
import org.json.JSONObject
import java.io.File

/**
 * The folder where ReportData.send keeps the reports, one JSON file each, under the Facebook
 * SDK's context; without that context there is no folder.
 */
object ReportFileStore {
    fun dir(): File? = FacebookSdk.getApplicationContext()?.let { File(it.cacheDir, "instrument") }

    /** The report saved under this file name, or null if there is none or it is not JSON. */
    fun readReport(name: String): JSONObject? {
        val file = File(dir() ?: return null, name)
        return try {
            JSONObject(file.readText())
        } catch (e: Exception) {
            null
        }
    }
}
