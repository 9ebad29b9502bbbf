package app.sync

import privacy.log.LogEntry
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The privacy-call log entries that CallTraceLogger records.
 */
internal object ModelSyncTask {
    val logEntries: MutableList<LogEntry> = CopyOnWriteArrayList()
}
