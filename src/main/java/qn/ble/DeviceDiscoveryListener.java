/*
 * Receives scan callbacks from the SDK and moves each one onto plugin.mainHandler as a posted
 * task. Scan start and stop become ScanStateRunnable kinds 1 and 0, which emit scanStarted and
 * scanStopped events. Found devices and scan failures are wrapped in other posted tasks. Broadcast
 * and kitchen device discoveries are accepted and ignored.
 */
package qn.ble;

import com.example.qn_sdk.QnSdkPlugin;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleBroadcastDevice;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleKitchenDevice;

public final class DeviceDiscoveryListener implements QNBleDeviceDiscoveryListener {
    public final QnSdkPlugin plugin;

    public DeviceDiscoveryListener(QnSdkPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onBroadcastDeviceDiscover(QNBleBroadcastDevice qNBleBroadcastDevice) {
    }

    @Override
    public final void onDeviceDiscover(QNBleDevice qNBleDevice) {
        // A null device is dropped here, so the posted task only ever gets a non-null device.
        if (qNBleDevice != null) {
            QnSdkPlugin qnSdkPlugin = this.plugin;
            qnSdkPlugin.mainHandler.post(new com.dravanex.scale.wsp.decoder.a_2(10, qnSdkPlugin, qNBleDevice));
        }
    }

    @Override
    public final void onKitchenDeviceDiscover(QNBleKitchenDevice qNBleKitchenDevice) {
    }

    @Override
    public final void onScanFail(int code) {
        QnSdkPlugin qnSdkPlugin = this.plugin;
        // The failure code is passed unchanged to the posted task, along with the plugin.
        qnSdkPlugin.mainHandler.post(new androidx.camera.camera2.impl.h_2(qnSdkPlugin, code, 5));
    }

    @Override
    public final void onStartScan() {
        QnSdkPlugin qnSdkPlugin = this.plugin;
        qnSdkPlugin.mainHandler.post(new ScanStateRunnable(qnSdkPlugin, 1));
    }

    @Override
    public final void onStopScan() {
        QnSdkPlugin qnSdkPlugin = this.plugin;
        qnSdkPlugin.mainHandler.post(new ScanStateRunnable(qnSdkPlugin, 0));
    }
}
