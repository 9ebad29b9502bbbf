/*
 * Tracks one device-scan session driven by broadcasts that carry the scan id "qn-sdk-scan". A
 * start broadcast clears foundDevices, notifies the discovery listener and posts stopScanTask on
 * scanHandler after the configured duration. Stop and fail broadcasts clear the list, reset
 * scanning and cancel that task. Device-appear broadcasts are handed to a ReceiverActionTask on a
 * shared executor. The public fields are set from outside, and onReceive uses them without null
 * checks.
 */
package device.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.decoder.AdvertiseStatusCallback;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNConfig;

import app.auth.SdkUtils;
import app.ble.receiver.BleExecutors;
import app.ble.receiver.ReceiverActionTask;

import com.qn.device.out.QNBleDevice;

import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceReceiver extends BroadcastReceiver implements AdvertiseStatusCallback {

    /**
     * Cleared at each start, stop and failure. CopyOnWriteArrayList lets it be iterated on one
     * thread while another thread changes it.
     */
    public CopyOnWriteArrayList<QNBleDevice> foundDevices;
    public Context context;
    /**
     * Set by an accepted start broadcast and cleared by an accepted stop or by any failure.
     */
    public boolean scanning;

    public QNConfig config;
    public Handler scanHandler;
    public Handler callbackHandler;
    public QNBleDeviceDiscoveryListener discoveryListener;
    /**
     * Removed from scanHandler whenever a scan starts, stops or fails, so at most one posted copy
     * from this class is pending.
     */
    public Runnable stopScanTask;

    /**
     * Advertising start results are not acted on.
     */
    @Override
    public final void onStartSuccess() {
    }

    /**
     * Matches on MAC only, first match. Returns -1 when the device has not been found.
     */
    public final int indexOfDevice(QNBleDevice qnBleDevice) {
        // A linear scan that compares MAC strings. Example: with [A, B] and a device object
        // carrying B's MAC, it returns 1.
        for (int i = 0; i < foundDevices.size(); i++) {
            if (foundDevices.get(i).getMac().equals(qnBleDevice.getMac())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final void onStartFailure() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The fields are copied to locals once, so the whole broadcast is handled with the same
        // references.
        QNBleDeviceDiscoveryListener discoveryListener = this.discoveryListener;
        CopyOnWriteArrayList<QNBleDevice> foundDevices = this.foundDevices;
        Runnable stopScanTask = this.stopScanTask;
        Handler scanHandler = this.scanHandler;
        switch (intent.getAction()) {
            case "action_device_appear":
                // The appeared device is handled on BleExecutors.EXECUTOR, not on the thread that
                // delivered the broadcast; the 0 argument is passed unchanged.
                BleExecutors.EXECUTOR.execute(new ReceiverActionTask(this, intent, context, 0));
                break;
            case "action_start_scan":
                String receivedScanId = intent.getStringExtra("extra_scan_id");
                // A broadcast with any other scan id, or with none, is ignored and leaves the
                // current session untouched.
                if (receivedScanId != null && receivedScanId.equals("qn-sdk-scan")) {
                    this.scanning = true;

                    foundDevices.clear();
                    discoveryListener.onStartScan();
                    // Cancels the timer from an earlier scan before a new one is posted, so an old
                    // timeout cannot end this scan early.
                    scanHandler.removeCallbacks(stopScanTask);

                    int duration = config.getDuration();
                    // A duration of 0 means no timeout. Any other value below 3000 ms, negatives
                    // included, is raised to 3000. Example: 1500 becomes 3000, 5000 stays 5000,
                    // and 0 posts no stop task.
                    if (duration != 0 && duration < 3000) {
                        duration = 3000;
                    }

                    if (duration != 0) {
                        scanHandler.postDelayed(stopScanTask, duration);
                    }
                    QNBleLogger.i(SdkUtils.prependSdkTag("DeviceReceiver", "开始扫描，清除设备缓存"));
                }
                break;
            case "action_stop_scan":
                String scanId = intent.getStringExtra("extra_scan_id");

                // Uses the same scan-id filter as the start branch.
                if (scanId != null && scanId.equals("qn-sdk-scan")) {
                    foundDevices.clear();
                    discoveryListener.onStopScan();
                    scanning = false;
                    scanHandler.removeCallbacks(stopScanTask);

                    QNBleLogger.i(SdkUtils.prependSdkTag("DeviceReceiver", "停止扫描，清除设备缓存"));
                }
                break;
            case "action_scan_fail":
                scanning = false;
                foundDevices.clear();
                scanHandler.removeCallbacks(stopScanTask);

                int failType = intent.getIntExtra("extra_scan_fail_type", 0);
                // Fail type 6 still resets the state and cancels the timer, but it is neither
                // reported nor logged.
                if (failType != 6) {
                    discoveryListener.onScanFail(failType);
                    QNBleLogger.i(SdkUtils.prependSdkTag("DeviceReceiver", "扫描反馈码:" + failType));
                    break;
                }
        }
    }
}
