/*
 * Keeps plugin.connectionEventSink in step with the Flutter event channel subscription: onListen
 * stores the sink it is given and onCancel clears it, so the field is non-null only while a Dart
 * listener is attached.
 */
package qn.ble;

import com.example.qn_sdk.QnSdkPlugin;

import io.flutter.plugin.common.EventChannel;

public final class ConnectionStreamHandler implements EventChannel.StreamHandler {
    public final QnSdkPlugin plugin;

    public ConnectionStreamHandler(QnSdkPlugin plugin) {
        this.plugin = plugin;
    }

    @Override // io.flutter.plugin.common.EventChannel.StreamHandler
    public final void onCancel(Object arguments) {
        this.plugin.connectionEventSink = null;
    }

    @Override // io.flutter.plugin.common.EventChannel.StreamHandler
    public final void onListen(Object arguments, EventChannel.EventSink eventSink) {
        this.plugin.connectionEventSink = eventSink;
    }
}
