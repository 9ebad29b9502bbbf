/*
 * Watches discovery results for the device whose MAC equals the given one and hands it to the
 * plugin's connection logic. A BooleanRef flag supplied by the caller records the match and is
 * shared with the scan-failure path.
 */
package qn.ble

import android.content.Context
import com.example.qn_sdk.QnSdkPlugin
import com.qn.device.listener.QNBleDeviceDiscoveryListener
import com.qn.device.out.QNBleApi
import com.qn.device.out.QNBleBroadcastDevice
import com.qn.device.out.QNBleDevice
import com.qn.device.out.QNBleKitchenDevice
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

class DeviceScanListener2(
    val mac: String,
    val found: Ref.BooleanRef,
    val api: QNBleApi,
    val plugin: QnSdkPlugin,
    val context: Context,
    val result: MethodChannel.Result
) : QNBleDeviceDiscoveryListener {

    override fun onStartScan() {}
    override fun onStopScan() {}
    override fun onBroadcastDeviceDiscover(device: QNBleBroadcastDevice?) {}

    override fun onDeviceDiscover(device: QNBleDevice?) {
        if (device != null && device.mac == mac) {
            // The flag makes the connect path run at most once even if the same device is reported
            // again.
            if (!found.element) {
                found.element = true
                // Discovery is stopped and the device stored on the plugin before connectToDevice
                // receives the pending method-channel result.
                api.stopBleDeviceDiscovery(null)
                plugin.connectedDevice = device
                plugin.connectToDevice(context, device, result)
            }
        }
    }

    override fun onKitchenDeviceDiscover(device: QNBleKitchenDevice?) {}

    /**
     * The failure code is posted to the main handler together with the shared flag and the pending
     * result.
     */
    override fun onScanFail(i: Int) {
        plugin.mainHandler.post(androidx.activity.f(found, result, i, 7))
    }
}
