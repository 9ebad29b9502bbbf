/*
 * Records calls to privacy-sensitive APIs as a tag, a message and a caller stack string. The tag
 * joins the API name with the current thread name. The message joins a cache-hit marker, the
 * description and any arguments. Entries go to ModelSyncTask.logEntries only while
 * ConfigHolder.enabled is false, but every configured listener receives each call either way. A
 * separate check reports whether READ_PHONE_STATE is granted to the app from ConfigHolder.
 */
package app.trace

import android.content.pm.PackageManager

import config.ConfigHolder

import app.sync.ModelSyncTask

import privacy.log.LogEntry

import java.text.MessageFormat

object CallTraceLogger {

    /**
     * 是否同意权限
     */
    fun hasReadPhoneStatePermission(): Boolean {
        // Returns false when the context or its package manager is null; the package name falls
        // back to an empty string.
        val context = ConfigHolder.appContext()
        val packageManager = context?.packageManager

        if (packageManager != null) {
            val packageName = ConfigHolder.appContext()?.packageName
            if (packageManager.checkPermission(
                    "android.permission.READ_PHONE_STATE", packageName ?: ""
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }
        }

        return false
    }

    /**
     * 隐私点
     */
    fun logMethodCall(
        funName: String,  // 哪个api调用
        methodDocumentDesc: String, // 功能描述
        args: String? = "", // 参数
        cached: Boolean = false // 是否缓存命中
    ) {
        val thread = Thread.currentThread().name

        // Example: funName "getImei" on thread "main" gives "getImei-\n线程名: main".
        val tag = "$funName-\n线程名: $thread"
        // Example: cached true, description "X" and args "a" give "命中缓存--X--参数: a"; null or empty
        // args add nothing.
        val message = "${(if (cached) "命中缓存--" else "")}$methodDocumentDesc${
            if (!args.isNullOrEmpty()) {
                "--参数: $args"
            } else {
                ""
            }
        }"


        val stackTrace = Thread.currentThread().stackTrace
        val builder = StringBuilder()
        // Frames run innermost first and are joined by " <- " plus a line separator. MessageFormat
        // groups digits in the line number, so 1234 may print as 1,234.
        stackTrace.forEach {
            // 忽略自身的堆栈信息
            if (it.methodName != "getThreadStackTrace" && it.methodName != "getStackTrace"  && !it.className.contains("PrivacyProxy") && !it.className.contains("PrivacySensorProxy")) {
                if (builder.isNotEmpty()) {
                    builder.append(" <- ").append(System.getProperty("line.separator"))
                }
                builder.append(
                    MessageFormat.format(
                        "{0}.{1}() {2}",
                        it.className,
                        it.methodName,
                        it.lineNumber
                    )
                )
            }
        }

        val stack = builder.toString()

        // 录日志
        if (!ConfigHolder.enabled.get()) {
            ModelSyncTask.logEntries.add(LogEntry(tag, message, stack))
        }

        // Listeners run synchronously on the calling thread, in list order; a null config or
        // listener list skips this step.
        ConfigHolder.proxyConfig?.listeners?.let {
            for (listener in it) {
                listener.onLog(tag, message, stack)
            }
        }
    }
}
