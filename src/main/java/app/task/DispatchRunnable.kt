/*
 * Runs one of ten pieces of deferred work chosen by id, casting arg1 and arg2 to the types that
 * branch expects. Each id must therefore be paired with matching arguments, or run throws
 * ClassCastException. Ids 0 and 1 pass an error or a response to upload callbacks, 2 and 6 pass
 * app events onward, and 3 and 4 hand results to a device flow's listener. Ids 5, 7 and 8 call
 * into recorder classes, and any other id logs a button event.
 */
package app.task

import app.ota.ModelSyncTask
import appevents.AppEvent
import batching.BatchOption
import buttons.ButtonEventLogger
import buttons.ButtonIndexer
import com.llfbandit.record.record.recorder.RecordThread
import com.llfbandit.record.record.stream.RecorderRecordStreamHandler
import com.llfbandit.record.record.stream.RecorderStateStreamHandler
import com.dravanex.struct.blecenter.exception.LibResponse
import com.dravanex.struct.brivolio.model.BrivoLioDevice
import com.dravanex.struct.brivolio.model.BrivoLioUserInfo
import fensatix.FensaTix
import eventqueue.EventQueue
import ota.OtaResponse
import packet.DataPacket
import remote.CustomEventLogger
import remote.EventCategory
import remote.EventForwarder
import report.LogUploader
import brivolio.action.BrivoLioDeviceFlow
import storage.FileStore
import support.DataReporter
import java.util.concurrent.CountDownLatch

class DispatchRunnable(
    @JvmField val id: Int,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?
) : Runnable {

    override fun run() {
        when (id) {
            0 -> {
                // Builds one error packet with code 12295 and sends that same packet to two
                // places. It goes first to the optional ModelSyncTask, which must also be a
                // LogUploader, and then to the manager's callback, which must be a v_2. A failed
                // cast on the first skips the second.
                var eventTrack = arg1 as OtaManager
                var str1 = arg2 as ModelSyncTask?
                var dataPacket = DataReporter.buildError(
                    12295
                )
                if (str1 != null) {
                    var info = dataPacket
                    (str1 as LogUploader).onFailure(info)
                }
                var trackers = eventTrack.callbackHolder
                var executor = trackers.callback as com.jieli.jl_bt_ota.impl.v_2
                var eventInfo = dataPacket
                executor.errorEventCallback(eventInfo)
            }
            1 -> {
                var dataPacket2 = arg1 as DataPacket
                var str2 = arg2 as OtaResponse
                // The response goes to the uploader attached to the packet, not to an object
                // passed in.
                var runnable = dataPacket2.uploader as LogUploader
                var dataPacket3 = str2
                runnable.onResponse(dataPacket3)
            }
            2 -> {
                var recursion = arg1 as EventQueue
                var str3 = arg2 as BatchOption
                // Skipped entirely while FensaTix.isReported holds for EventQueue. Any throwable
                // from processing goes to FensaTix.recordCrash instead of escaping run.
                if (!FensaTix.isReported(EventQueue::class.java)) {
                    try {
                        // Processes a copy of pendingEvents, so changes to the queue's list during
                        // processing do not alter this batch.
                        var eventTrack3 = ArrayList(recursion.pendingEvents)
                        var str4 = str3
                        recursion.process(eventTrack3, str4)
                    } catch (th: Throwable) {
                        FensaTix.recordCrash(th, EventQueue::class.java)
                    }
                }
            }
            // Branches 3 and 4 both need the flow's mDevice to be a BrivoLioDevice.
            3 -> {
                var task = arg1 as BrivoLioDeviceFlow
                var taskType = arg2 as BrivoLioUserInfo
                var context = task.listener()
                var brivoLioUserInfo: BrivoLioUserInfo = taskType
                var brivoLioDevice: BrivoLioDevice = task.mDevice as BrivoLioDevice
                context.onGetScaleUserInfo(brivoLioUserInfo, brivoLioDevice)
            }
            4 -> {
                var task = arg1 as BrivoLioDeviceFlow
                var eventTrack4 = arg2 as LibResponse
                var brivoLioDevice = task.listener()
                var extensionFunctionType = eventTrack4
                var attributes = task.mDevice as BrivoLioDevice
                brivoLioDevice.onSendRecentMeasureDataResult(extensionFunctionType, attributes)
            }
            5 -> {
                var schemeHandler = arg1 as RecordThread
                var countDownLatch = arg2 as CountDownLatch
                RecordThread.a(schemeHandler, countDownLatch)
            }
            6 -> {
                var typeToken = arg1 as String
                var session = arg2 as AppEvent
                if (!FensaTix.isReported(CustomEventLogger::class.java)) {
                    try {
                        // Two nested guards apply here. A failure inside send is recorded against
                        // EventForwarder only. A failure in FileStore.wrap is recorded against
                        // CustomEventLogger, and nothing is sent.
                        var runnableArr = FileStore.wrap(session)
                        if (!FensaTix.isReported(EventForwarder::class.java)) {
                            try {
                                var trackers2 = EventForwarder
                                var str5 = typeToken
                                var runnable2 = runnableArr
                                trackers2.send(EventCategory.CUSTOM_APP_EVENTS, str5, runnable2)
                            } catch (th2: Throwable) {
                                FensaTix.recordCrash(th2, EventForwarder::class.java)
                            }
                        }
                    } catch (th3: Throwable) {
                        FensaTix.recordCrash(th3, CustomEventLogger::class.java)
                    }
                }
            }
            7 -> {
                var player = arg1 as RecorderRecordStreamHandler
                var track = arg2 as ByteArray
                RecorderRecordStreamHandler.a(player, track)
            }
            8 -> {
                var player2 = arg1 as RecorderStateStreamHandler
                var c = arg2 as Exception
                RecorderStateStreamHandler.b(player2, c)
            }
            else -> {
                var str7 = arg1 as String
                var str8 = arg2 as String
                val indexedButtons = ButtonIndexer.indexedButtons
                ButtonEventLogger.log(str7, str8, FloatArray(0))
            }
        }
    }
}
