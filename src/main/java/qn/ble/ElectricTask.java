/*
 * Runnable posted to plugin.mainHandler that delivers one device update carrying an integer. Kind
 * 0 hands the device and value to QnSdkPlugin.notifyConnectionStatus; any other kind sends an
 * electric event on the data channel. ScaleDataListener.onGetElectric posts it with kind 1.
 */
package qn.ble;

import com.example.qn_sdk.QnSdkPlugin;
import com.qn.device.out.QNBleDevice;

import f6.a0_2;

public final class ElectricTask implements Runnable {
    // 0: connection status, otherwise electric level event
    public final int kind;
    public final QNBleDevice device;
    public final QnSdkPlugin plugin;
    public final int value;

    public ElectricTask(QnSdkPlugin plugin, QNBleDevice device, int value, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.device = device;
        this.value = value;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int value = this.value;
        QNBleDevice device = this.device;
        QnSdkPlugin plugin = this.plugin;
        switch (kind) {
            case 0:
                QnSdkPlugin.notifyConnectionStatus(plugin, device, value);
                return;
            default:
                // The sink is read when the task runs, not when it was posted, so if the Dart side
                // cancels first the event is dropped.
                io.flutter.plugin.common.EventChannel.EventSink eventSink = plugin.dataEventSink;
                if (eventSink != null) {
                    // For device d at level 80, the event carries type electric, d converted by
                    // plugin.deviceToMap, and electric 80.
                    eventSink.success(a0_2.r(new e6.i("type", "electric"), new e6.i("device", plugin.deviceToMap(device)), new e6.i("electric", Integer.valueOf(value))));
                    return;
                }
                return;
        }
    }
}
