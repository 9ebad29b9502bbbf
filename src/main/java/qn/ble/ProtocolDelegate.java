/*
 * Lets the SDK carry out its BLE characteristic reads and writes through the plugin. Each request
 * is forwarded with only the characteristic, plus the bytes for a write.
 */
package qn.ble;

import com.example.qn_sdk.QnSdkPlugin;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.out.QNBleDevice;

public final class ProtocolDelegate implements QNBleProtocolDelegate {
    public final QnSdkPlugin plugin;

    public ProtocolDelegate(QnSdkPlugin plugin) {
        this.plugin = plugin;
    }

    @Override // com.qn.device.listener.QNBleProtocolDelegate
    public final void readCharacteristic(String service, String characteristic, QNBleDevice device) {
        // Service and device are dropped, so the plugin has to pick the target by characteristic
        // alone.
        this.plugin.readCharacteristicData(characteristic);
    }

    @Override // com.qn.device.listener.QNBleProtocolDelegate
    public final void writeCharacteristicValue(String service, String characteristic, byte[] data, QNBleDevice device) {
        // The call is made directly on the SDK's calling thread; nothing is posted to mainHandler
        // here.
        this.plugin.writeCharacteristicData(characteristic, data);
    }
}
