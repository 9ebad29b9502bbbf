/*
 * Keeps plugin.scanEventSink in step with the scan channel subscription: onListen stores the sink
 * and onCancel clears it. ScanStateRunnable sends nothing while the field is null.
 */
package qn.ble;

import com.example.qn_sdk.QnSdkPlugin;

import io.flutter.plugin.common.EventChannel;

public final class ScanStreamHandler implements EventChannel.StreamHandler {
    public final QnSdkPlugin plugin;

    public ScanStreamHandler(QnSdkPlugin plugin) {
        this.plugin = plugin;
    }

    @Override // io.flutter.plugin.common.EventChannel.StreamHandler
    public final void onCancel(Object arguments) {
        this.plugin.scanEventSink = null;
    }

    @Override // io.flutter.plugin.common.EventChannel.StreamHandler
    public final void onListen(Object arguments, EventChannel.EventSink eventSink) {
        this.plugin.scanEventSink = eventSink;
    }
}
