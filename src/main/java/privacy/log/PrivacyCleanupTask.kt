package privacy.log

import android.util.Log
import config.ConfigHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingCommand
import java.io.File

/** Coroutine block that deletes the file at [filePath] if it exists. */
internal fun deleteOldFileTask(filePath: String): suspend CoroutineScope.() -> Unit = {
    try {
        // A missing file is skipped silently, so only existing paths produce a log line.
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
            val msg = "del old file  name is $filePath"
            if (ConfigHolder.isDebug() || ConfigHolder.isLogEnabled()) {
                Log.i("PrivacyOfficer", msg)
            }
        }
    } catch (e: Exception) {
        // Errors from the file calls are printed and swallowed so the coroutine running this block
        // does not fail.
        e.printStackTrace()
    }
}

/** Coroutine block that runs the given cleaner. */
internal fun privacyCleanupTask(cleaner: PrivacyCleaner): suspend CoroutineScope.() -> Unit = {
    cleaner.clean()
}

/** Passes every sharing command except [SharingCommand.START]. */
internal val notStartCommand: suspend (SharingCommand) -> Boolean = { it != SharingCommand.START }
