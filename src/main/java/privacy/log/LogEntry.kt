/*
 * Records a tagged message, a timestamp taken at construction, and a stack trimmed to the frames
 * after the first reflective proxy call.
 */
package privacy.log

import java.text.SimpleDateFormat
import java.util.Locale

internal class LogEntry(val tag: String, val message: String, rawStack: String) {
    val time: String = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.CHINA).format(System.currentTimeMillis())
    private val stack: String
    var state = 1

    init {
        // Keep only the frames below the proxy invocation; otherwise keep the whole stack
        stack = if (rawStack != "") {
            val lines = rawStack.split("\n")
            val start = lines.indexOfFirst { it.contains("java.lang.reflect.Proxy.invoke") }
            // A match on the first line (index 0), or no match at all, keeps the whole stack; for
            // example, [a, Proxy.invoke, b] keeps only b.
            if (start > 0) lines.subList(start + 1, lines.size).joinToString("\n") else rawStack
        } else {
            ""
        }
    }

    fun getStack(): String = if (stack.isNotEmpty()) stack else ""
}
