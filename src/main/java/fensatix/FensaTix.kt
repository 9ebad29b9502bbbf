/*
 * When enabled, notes an object in a weak set and, if Facebook auto event logging is on, logs the
 * throwable and sends a FensaTix crash report; isReported checks that set.
 */
package fensatix

import app.facebook.FbUtils
import app.enummap.ReportType
import app.report.CrashReportUtils
import com.facebook.FacebookSdk
import java.util.Collections
import java.util.WeakHashMap

object FensaTix {
    @JvmField
    var enabled: Boolean = false

    @JvmField
    val reportedObjects: MutableSet<Any> =
        Collections.newSetFromMap(WeakHashMap())

    @JvmStatic
    fun recordCrash(t: Throwable, o: Any) {
        if (!enabled) {
            return
        }
        // The object is marked even when no report is sent.
        reportedObjects.add(o)

        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            FbUtils.logThrowable(t)

            val report = CrashReportUtils.createCrashReport(t, ReportType.FensaTix)
            report.send()
        }
    }

    @JvmStatic
    fun isReported(o: Any): Boolean {
        return reportedObjects.contains(o)
    }
}
