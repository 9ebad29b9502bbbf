/*
 * Joins the function name, alias and message into one info log line, written only when debug or
 * logging is enabled.
 */
package privacy.log

import android.util.Log
import config.ConfigHolder

internal class PrivacyLogger : LogSink() {
    override fun log(funName: String, funAlias: String, message: String?) {
        val msg = "$funName-$funAlias-$message"
        val logMsg = "msg : $msg"
        if (ConfigHolder.isDebug() || ConfigHolder.isLogEnabled()) {
            Log.i("PrivacyOfficer", logMsg)
        }
    }
}
