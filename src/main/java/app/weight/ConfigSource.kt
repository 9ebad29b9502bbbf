package app.weight

import java.io.PrintWriter
import java.io.StringWriter

/**
 * The biz-event log behind an EventSink: lines by channel, and lines by channel and tag.
 */
interface ConfigSource {
    fun record(channel: String, message: String?)

    fun recordWithTag(channel: String, tag: String, value: String?)

    companion object {
        /** The throwable's stack trace as printStackTrace writes it. */
        fun stackTraceOf(th: Throwable): String {
            val writer = StringWriter()
            th.printStackTrace(PrintWriter(writer))
            return writer.toString()
        }
    }
}
