/*
 * Forwards Bluetooth system state changes to the plugin by posting a task, built with the plugin
 * and state, to its main handler.
 */
package qn.ble

import com.example.qn_sdk.QnSdkPlugin
import com.qn.device.constant.QNBLEState
import com.qn.device.listener.QNBleStateListener

class BleStateListener(val plugin: QnSdkPlugin) : QNBleStateListener {
    override fun onBleSystemState(state: QNBLEState) {
        plugin.mainHandler.post(com.dravanex.scale.wsp.decoder.a_2(9, plugin, state))
    }
}
