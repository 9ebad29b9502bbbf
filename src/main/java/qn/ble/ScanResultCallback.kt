/*
 * Acts only on a nonzero result code. It posts a task built from the message, shared flag, pending
 * result and code to the plugin's main handler.
 */
package qn.ble

import com.example.qn_sdk.QnSdkPlugin
import com.qn.device.listener.QNResultCallback
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

class ScanResultCallback(
    val plugin: QnSdkPlugin,
    val done: Ref.BooleanRef,
    val result: MethodChannel.Result
) : QNResultCallback {
    override fun onResult(code: Int, message: String?) {
        if (code != 0) {
            plugin.mainHandler.post(androidx.camera.camera2.impl.g(message, done, result, code, 2))
        }
    }
}
