/*
 * Keeps plugin.dataEventSink in step with the data channel subscription: onListen stores the sink
 * and onCancel clears it. ElectricTask and UnsteadyWeightRunnable skip sending while the field is
 * null.
 */
package qn.ble;

import com.example.qn_sdk.QnSdkPlugin;

import io.flutter.plugin.common.EventChannel;

public final class DataStreamHandler implements EventChannel.StreamHandler {
    public final QnSdkPlugin plugin;

    public DataStreamHandler(QnSdkPlugin plugin) {
        this.plugin = plugin;
    }

    @Override // io.flutter.plugin.common.EventChannel.StreamHandler
    public final void onCancel(Object arguments) {
        this.plugin.dataEventSink = null;
    }

    @Override // io.flutter.plugin.common.EventChannel.StreamHandler
    public final void onListen(Object arguments, EventChannel.EventSink eventSink) {
        this.plugin.dataEventSink = eventSink;
    }
}
