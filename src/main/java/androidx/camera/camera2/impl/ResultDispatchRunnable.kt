/*
 * Holds a status code, up to three untyped arguments and a selector `kind`, and reports a result
 * when run. Three constructors fill the fields: the general one takes `kind` explicitly, the
 * camera one fixes 0, and the plugin one fixes 3. Kinds 0 and 1 forward to static helpers. Kind 2
 * and the fallback case each build a two-entry "code"/"msg" map and deliver it through
 * `MethodChannel.Result.success`. Kind 2 relies on a `BooleanRef` that may be shared by several
 * runnables, so that only the first to run replies.
 */
package androidx.camera.camera2.impl

import android.bluetooth.BluetoothDevice

import androidx.camera.camera2.pipe.RequestMetadata
import androidx.camera.core.impl.CameraCaptureCallback

import com.example.qn_sdk.QnSdkPlugin
import com.jieli.jl_bt_ota.impl.RcspAuth

import tuples.Pair2

import maps.MapUtils

import io.flutter.plugin.common.MethodChannel

import kotlin.jvm.internal.Ref

class ResultDispatchRunnable : Runnable {
    @JvmField
    val kind: Int
    @JvmField
    val code: Int
    @JvmField
    val firstArg: Any?
    @JvmField
    val secondArg: Any?
    @JvmField
    val thirdArg: Any?

    constructor(message: String?, firstArg: Any?, secondArg: Any?, code: Int, kind: Int) {
        // Arguments arrive in a different order from the fields: `message` is stored in
        // `thirdArg`, after the two object arguments.
        this.kind = kind
        this.code = code
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.thirdArg = message
    }

    override fun run() {
        when (kind) {
            0 -> CameraCallbackMap.i(
                firstArg as CameraCaptureCallback,
                secondArg as CameraCallbackMap,
                thirdArg as RequestMetadata,
                code
            )

            1 -> {
                // All three casts are nullable, so null plugin state, device or message reach
                // `RcspAuth.d` together with `code`.
                val rcspAuth = firstArg as RcspAuth?
                val device = secondArg as BluetoothDevice?
                val msg = thirdArg as String?
                RcspAuth.d(rcspAuth, device, code, msg)
            }

            2 -> {
                // The flag is set before `success` is called. A second runnable holding the same
                // `BooleanRef` therefore returns at the check above. For example, with two queued
                // runnables sharing one ref, only the first sends a reply.
                val alreadyResponded = this.firstArg as Ref.BooleanRef
                if (alreadyResponded.element) return
                alreadyResponded.element = true
                val pendingResult = this.secondArg as MethodChannel.Result
                // A null message is reported as "Start scan failed", while a non-null one is
                // passed through as is.
                val message = thirdArg as String?
                pendingResult.success(
                    MapUtils.mapOf(
                        Pair2(
                            "code",
                            code
                        ),
                        Pair2("msg", message ?: "Start scan failed")
                    )
                )
            }

            else -> {
                val plugin = firstArg as QnSdkPlugin
                val result = secondArg as MethodChannel.Result
                val errorMessage = thirdArg as String?
                plugin.isInitialized = code == 0
                // `isInitialized` is overwritten on every run, so a later non-zero code resets it
                // to false. Listeners are installed only when the code is exactly 0, but the reply
                // below is sent for every code.
                if (plugin.isInitialized) {
                    plugin.setupDataListener()
                    plugin.setupBleStateListener()
                }
                // A null message is sent as an empty string instead of null.
                result.success(
                    MapUtils.mapOf(
                        Pair2(
                            "code",
                            code
                        ), Pair2("msg", errorMessage ?: "")
                    )
                )
            }
        }
    }

    /**
     * Fixes `kind` to 0, so `run()` forwards these values and `code` to `CameraCallbackMap.i`.
     */
    constructor(
        callback: CameraCaptureCallback?,
        callbackMap: CameraCallbackMap?,
        metadata: RequestMetadata?,
        code: Int
    ) {
        this.kind = 0
        this.firstArg = callback
        this.secondArg = callbackMap
        this.thirdArg = metadata
        this.code = code
    }

    /**
     * Fixes `kind` to 3. `run()` treats any kind other than 0, 1 or 2 the same way, so the
     * fallback branch handles it.
     */
    constructor(plugin: QnSdkPlugin?, code: Int, result: MethodChannel.Result?, message: String?) {
        this.kind = 3
        this.firstArg = plugin
        this.code = code
        this.secondArg = result
        this.thirdArg = message
    }
}
