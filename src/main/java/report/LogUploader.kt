/*
 * Uploads the newest finished log file from a directory to a bug-tracking RPC service, deletes
 * older files, and turns command responses into success or error callbacks. uploadLogs needs two
 * objects: the logger passed in, whose logService is the log directory, and the shared instance,
 * whose logService is the BugTrackMessageService. For responses, reportService must hold the
 * Command whose type picks how the payload is unpacked, and logService must hold the
 * OperationCallback that receives the value or the error. Calls on one logger run one at a time
 * because uploadLogs locks it.
 */
package report

import android.app.Activity
import app.facebook.SecureStore
import app.ota.OperationCallback
import callback.ResponseListener
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult
import command.Command
import errors.OtaError
import files.LogFiles
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject
import ota.OtaResponse
import report.DataReporter
import results.Command10Result
import results.Command11Result
import results.Command5Result
import results.Command6Result
import results.Command7Result
import results.Command8Result
import results.Command9Result
import results.DefaultCommandResult
import values.Command10Value
import values.Command11Value
import values.Command5Value
import values.Command6Value
import values.Command7Value
import values.Command8Value
import values.Command9Value
import values.DefaultCommandValue

/**
 * Both fields are untyped and change meaning with the role: a log directory, RPC services, an
 * activity, or a callback and command. Each method casts them to what it expects.
 */
class LogUploader: ResponseListener {

    /**
     * Holds the log directory on the logger passed to uploadLogs, the RPC service on instance, and
     * the OperationCallback used by onResponse and onFailure.
     */
    @JvmField
    var logService: Any? = null
    /**
     * Holds the Command read by onResponse, the Activity returned by a, or the Boolean tested by
     * hasCallback.
     */
    @JvmField
    var reportService: Any? = null

    constructor()

    constructor(first: Any?, second: Any?) {
        logService = first
        reportService = second
    }

    companion object {

        /**
         * Must be set, with a BugTrackMessageService as its logService, before uploadLogs reaches
         * the send step, since it is dereferenced with !! there.
         */
        @JvmField
        var instance: LogUploader? = null

        @JvmField
        var lastResult: DataReportResult? = null

        @JvmStatic
        @Throws(JSONException::class)
        fun uploadLogs(logger: LogUploader) {
            // Locking the logger keeps two uploads over the same directory from reading and
            // deleting its files at the same time.
            synchronized(logger) {
                val dirs = logger.logService as File?
                if (dirs != null) {
                    if (dirs.exists() && dirs.isDirectory && dirs.list().size != 0) {
                        val logFiles = mutableListOf<String>()

                        val files = dirs.list()
                        for (file in files) {
                            logFiles.add(file)
                        }

                        // Sorting by name makes the last entry the newest when files are named
                        // yyyyMMdd.log.
                        logFiles.sort()

                        var file = logFiles[logFiles.size - 1]

                        // Count of sorted files, taken from the start of the list, that may be
                        // deleted after the send.
                        var i = logFiles.size

                        // today's log is still being written, so the one before it is sent instead
                        if (file == SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().time) + ".log") {
                            // When today's file is the only one, there is nothing finished to
                            // send, so nothing is deleted either.
                            if (logFiles.size < 2)
                                return
                            file = logFiles[logFiles.size - 2]
                            i = logFiles.size - 1
                        }

                        val content = LogFiles.readFile(dirs.absolutePath, file)

                        val json = JSONObject()
                        // If building the JSON throws, the report is an empty string, the send
                        // below is skipped and send stays false.
                        val report = try {
                            json.put("type", "id")
                            json.put("error", content)
                            json.toString()
                        } catch (e: Exception) {
                            ""
                        }

                        // The shared instance supplies the service, because the logger's
                        // logService is the directory.
                        val uploader = instance

                        var send = false

                        if (!SecureStore.isBlank(report)) {
                            val service = uploader!!.logService as BugTrackMessageService?
                            if (service != null) {
                                // Any Throwable from the RPC becomes null and is treated like an
                                // unsuccessful send.
                                val result = try {
                                    service.logCollect(SecureStore.gzipBase64Encode(report))
                                } catch (e: Throwable) {
                                    null
                                }
                                if (!SecureStore.isBlank(result)) {
                                    // The reply must be JSON with a success field; a missing field
                                    // makes get throw JSONException out of uploadLogs.
                                    send = JSONObject(result).get("success") as Boolean
                                }
                            }
                        }

                        // a file that failed to upload is kept for the next attempt
                        i -= if (send) 0 else 1

                        // Example: with three files and today's last, i is 2 and the middle file
                        // is sent; success deletes the first two, failure deletes only the first.
                        // Without today's file, i is 3 and the last file is sent; failure still
                        // deletes the two older ones.
                        for (index in 0 until i) {
                            File(dirs, logFiles[index]).delete()
                        }
                    }
                }
            }
        }
    }


    fun a(): Activity? = reportService as Activity?

    fun hasCallback(): Boolean {
        return (reportService as Boolean?) != null
    }

    /**
     * A nonzero status becomes error 12296 carrying that status. Otherwise the command type picks
     * the payload value, with a fixed fallback when the response is not the matching result class:
     * type 8 falls back to Pair(0, 0), type 4 always yields true, and type 5 may pass null.
     */
    fun onResponse(response: OtaResponse) {
        val cmd = reportService as Command?
        if (response.status != 0) {
            val msg = "status = ${response.status}"
            val error = DataReporter.createError(12296, response.status, msg)
            onFailure(error)
            return
        }
        // cmd must be non-null here, so reportService has to hold a Command whenever a successful
        // response arrives.
        val data: Any? = when (cmd!!.type) {
            4 -> true
            5 -> if (response is Command5Result) response.payload as Command5Value? else null

            6 -> if (response is Command6Result) (response.payload as Command6Value).value else ""
            7 -> if (response is Command7Result) (response.payload as Command7Value).value else 7
            8 -> if (response is Command8Result) {
                val values = response.payload as Command8Value
                Pair(values.value, values.secondValue)
            } else Pair(0, 0)

            9 -> if (response is Command9Result) (response.payload as Command9Value).value else 1
            10 -> if (response is Command10Result) (response.payload as Command10Value).value else 7
            11 -> if (response is Command11Result) (response.payload as Command11Value).value else 1
            else -> if (response is DefaultCommandResult) (response.payload as DefaultCommandValue).value else 1
        }
        (logService as OperationCallback?)?.onSuccess(data)
    }

    /**
     * Forwards errors, including the status error built by onResponse, to the callback in
     * logService; nothing happens when it is null.
     */
    fun onFailure(error: OtaError) {
        (logService as OperationCallback?)?.onError(error)
    }
}
