package report

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import api.ApiError
import api.ApiResponse
import app.ota.OperationCallback
import callback.ResponseListener
import com.alipay.android.phone.mrpc.core.aa
import com.alipay.android.phone.mrpc.core.h_2
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService
import com.alipay.tscenter.biz.rpc.report.general.DataReportService
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult
import com.facebook.FacebookException
import com.facebook.internal.f1
import com.facebook.internal.m0_2
import com.facebook.login.LoginClient
import com.facebook.login.WebViewLoginMethodHandler
import com.facebook.login.r0_2
import command.Command
import files.LogFiles
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import model.IntPair
import org.json.JSONException
import org.json.JSONObject
import report.DataReporter
import results.Command10Result
import results.Command11Result
import results.Command5Result
import results.Command6Result
import results.Command7Result
import results.Command8Result
import results.Command9Result
import results.DefaultCommandResult
import rpc.RpcManager
import util.TextHelper
import values.Command10Value
import values.Command11Value
import values.Command5Value
import values.Command6Value
import values.Command7Value
import values.Command8Value
import values.Command9Value
import values.DefaultCommandValue

/**
 * Both fields are untyped and change meaning with the role: a log directory, RPC services, a login
 * handler and request, a callback and command, or fragments. Each method casts them to what it
 * expects.
 */
class LogUploader: r0_2, f1, ResponseListener {

    @JvmField
    var logService: Any? = null
    @JvmField
    var reportService: Any? = null

    constructor()

    constructor(first: Any?, second: Any?) {
        logService = first
        reportService = second
    }

    /**
     * Builds RPC proxies for both services against the given host, sharing one configuration.
     */
    constructor(context: Context?, host: String?) {
        val conf = aa()
        conf.a(host)
        val ext = h_2(context)
        logService = ext.a(BugTrackMessageService::class.java, conf) as BugTrackMessageService?
        reportService = ext.a(DataReportService::class.java, conf) as DataReportService?
    }

    companion object {

        @JvmField
        var instance: LogUploader? = null

        @JvmField
        var lastResult: DataReportResult? = null

        @JvmStatic
        @Throws(JSONException::class)
        fun uploadLogs(logger: LogUploader) {
            // Locking on the logger keeps two uploads from reading and deleting the same directory
            // at once.
            synchronized(logger) {
                val dirs = logger.logService as File?
                if (dirs != null) {
                    if (dirs.exists() && dirs.isDirectory && dirs.list().size != 0) {
                        val logFiles = mutableListOf<String>()

                        val files = dirs.list()
                        for (file in files) {
                            logFiles.add(file)
                        }

                        // Zero-padded yyyyMMdd names sort lexically in date order, so the last
                        // entry is the newest file.
                        logFiles.sort()

                        var file = logFiles[logFiles.size - 1]

                        // Every file below index i is deleted at the end. It starts as all files,
                        // including the one sent.
                        var i = logFiles.size

                        // today's log is still being written, so the one before it is sent instead
                        if (file == SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().time) + ".log") {
                            // A lone file that is still today's leaves nothing to send.
                            if (logFiles.size < 2)
                                return
                            file = logFiles[logFiles.size - 2]
                            i = logFiles.size - 1
                        }

                        val content = LogFiles.readFile(dirs.absolutePath, file)

                        val json = JSONObject()
                        // If building the JSON fails, the report is empty and the blank check
                        // below skips the upload.
                        val report = try {
                            json.put("type", "id")
                            json.put("error", content)
                            json.toString()
                        } catch (e: Exception) {
                            ""
                        }

                        // Uploads go through the shared uploader's service, not through this
                        // logger.
                        val uploader = RpcManager.uploader

                        var send = false

                        if (!TextHelper.isBlank(report)) {
                            val service = uploader.logService as BugTrackMessageService?
                            if (service != null) {
                                // Any throw from the call counts as no answer, so the file stays
                                // unsent.
                                val result = try {
                                    service.logCollect(TextHelper.gzipBase64Encode(report))
                                } catch (e: Throwable) {
                                    null
                                }
                                if (!TextHelper.isBlank(result)) {
                                    // A reply without a success key throws JSONException out of
                                    // this method before anything is deleted.
                                    send = JSONObject(result).get("success") as Boolean
                                }
                            }
                        }

                        // a file that failed to upload is kept for the next attempt
                        i -= if (send) 0 else 1

                        // Example with files a, b and today's c: b is sent and i is 2. On success
                        // a and b are deleted; on failure only a is, and b waits for the next run.
                        for (z in 0 until i) {
                            File(dirs, logFiles[z]).delete()
                        }
                    }
                }
            }
        }
    }


    override fun a(): Activity? = reportService as Activity?

    override fun b(bundle: Bundle?, error: FacebookException?) {
        (logService as WebViewLoginMethodHandler).q(reportService as LoginClient.Request, bundle, error)
    }

    /**
     * The random field comes from reportService. A JSONException drops the result without calling
     * the callback.
     */
    fun sendResult(success: Boolean, code: JSONObject?, status: String?) {
        try {
            (logService as m0_2).a(
                JSONObject()
                    .put("success", success)
                    .put("random", reportService as String?)
                    .put("code", code)
                    .put("status", status)
            )
        } catch (e: JSONException) {
        }
    }

    fun hasCallback(): Boolean {
        return (reportService as Boolean?) != null
    }

    /**
     * A non-zero status goes only to onFailure, with the status as the detail.
     */
    fun onResponse(response: ApiResponse) {
        val cmd = reportService as Command?
        if (response.status != 0) {
            val msg = "status = ${response.status}"
            val error = DataReporter.createError(12296, response.status, msg)
            onFailure(error)
            return
        }
        // Each type has a fallback value used when the response is not the expected result class.
        // Type 5 falls back to null.
        val data: Any? = when (cmd!!.type) {
            4 -> true
            5 -> if (response is Command5Result) response.payload as Command5Value? else null

            6 -> if (response is Command6Result) (response.payload as Command6Value).value else ""
            7 -> if (response is Command7Result) (response.payload as Command7Value).value else 7
            8 -> if (response is Command8Result) {
                val values = response.payload as Command8Value
                IntPair(values.value, values.secondValue)
            } else IntPair(0, 0)

            9 -> if (response is Command9Result) (response.payload as Command9Value).value else 1
            10 -> if (response is Command10Result) (response.payload as Command10Value).value else 7
            11 -> if (response is Command11Result) (response.payload as Command11Value).value else 1
            else -> if (response is DefaultCommandResult) (response.payload as DefaultCommandValue).value else 1
        }
        (logService as OperationCallback?)?.onSuccess(data)
    }

    fun onFailure(error: ApiError) {
        (logService as OperationCallback?)?.onError(error)
    }

    /**
     * Here logService holds another LogUploader whose fields hold the fragments. If both are null,
     * nothing is started.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        // the support fragment is preferred over the native one
        val thiz = this.logService as LogUploader
        (thiz.logService as Fragment?)?.startActivityForResult(intent, requestCode)
            ?: (thiz.reportService as android.app.Fragment?)?.startActivityForResult(intent, requestCode)
    }
}
