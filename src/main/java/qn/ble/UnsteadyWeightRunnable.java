/*
 * Sends one weight reading from onGetUnsteadyWeight to the Dart side as an unsteadyWeight event on
 * the data channel. ScaleDataListener posts one of these to plugin.mainHandler for each reading.
 */
package qn.ble;

import com.example.qn_sdk.QnSdkPlugin;
import com.qn.device.out.QNBleDevice;

import f6.a0_2;

import io.flutter.plugin.common.EventChannel;

public final class UnsteadyWeightRunnable implements Runnable {
    public final double weight;
    public final QNBleDevice device;
    public final QnSdkPlugin plugin;

    public UnsteadyWeightRunnable(QnSdkPlugin plugin, QNBleDevice device, double weight) {
        this.plugin = plugin;
        this.device = device;
        this.weight = weight;
    }

    @Override // java.lang.Runnable
    public final void run() {
        double weight = this.weight;
        QNBleDevice device = this.device;
        QnSdkPlugin plugin = this.plugin;
        EventChannel.EventSink eventSink = plugin.dataEventSink;
        // With no data listener attached, the reading is dropped, not buffered.
        if (eventSink != null) {
            // A reading of 62.5 is sent as weight 62.5, boxed as a Double, together with the
            // device converted by plugin.deviceToMap.
            eventSink.success(a0_2.r(new e6.i("type", "unsteadyWeight"), new e6.i("device", plugin.deviceToMap(device)), new e6.i("weight", Double.valueOf(weight))));
        }
    }
}
