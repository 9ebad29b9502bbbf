/*
 * Runnable posted by DeviceDiscoveryListener that tells the Dart side a scan has started or
 * stopped, using the scan event channel. It reads plugin.scanEventSink at run time, so with no
 * listener the event is dropped, not queued.
 */
package qn.ble;

import com.example.qn_sdk.QnSdkPlugin;

import f6.a0_2;

import io.flutter.plugin.common.EventChannel;

public final class ScanStateRunnable implements Runnable {
    // 0: scan stopped, otherwise scan started
    public final int kind;
    public final QnSdkPlugin plugin;

    public ScanStateRunnable(QnSdkPlugin plugin, int kind) {
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                EventChannel.EventSink eventSink = this.plugin.scanEventSink;
                if (eventSink != null) {
                    // The event holds a single type pair: scanStopped here and scanStarted below.
                    eventSink.success(a0_2.q(new e6.i("type", "scanStopped")));
                }
                return;
            }
            // Any nonzero kind reports a start, including the 1 posted from onStartScan.
            default: {
                EventChannel.EventSink eventSink = this.plugin.scanEventSink;
                if (eventSink != null) {
                    eventSink.success(a0_2.q(new e6.i("type", "scanStarted")));
                }
                return;
            }
        }
    }
}
