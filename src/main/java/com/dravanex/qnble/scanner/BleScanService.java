package com.dravanex.qnble.scanner;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNBleLogger;

import app.auth.SdkUtils;

/**
 * The SDK's scanner, started and stopped under a scan id ("qn-sdk-scan") on Android's LE scanner.
 * It tells of itself in local broadcasts: "action_start_scan" and "action_stop_scan" with the scan
 * id in "extra_scan_id", each found device as "action_device_appear" with its ScanResult in
 * "extra_device_appear", and a failed scan as "action_scan_fail" with Android's error code in
 * "extra_scan_fail_type". When a scan stops on its own is up to the receivers (DeviceReceiver
 * stops it after the configured duration).
 */
public class BleScanService {
    private static final ScanSettings scanSettings = new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build();

    private static Context appContext;
    private static boolean scanning;

    private static final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            byte[] bytes = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
            ScanResult scanResult = new ScanResult(result.getDevice(), ScanRecord.parseFromBytes(bytes), result.getRssi(), result);
            send(new Intent("action_device_appear").putExtra("extra_device_appear", scanResult));
        }

        @Override
        public void onScanFailed(int errorCode) {
            QNBleLogger.e(SdkUtils.prependSdkTag("BleScanService", "扫描失败 errorCode:" + errorCode));
            scanning = false;
            send(new Intent("action_scan_fail").putExtra("extra_scan_fail_type", errorCode));
        }
    };

    /**
     * Starts the LE scan unless it runs already; either way the start is broadcast, so a receiver
     * registered since hears it. The caller (QNBleApi.checkBle) has checked Bluetooth and
     * location already, so isNotCheckGps changes nothing here.
     */
    @SuppressLint("MissingPermission")
    public static void startScan(Context context, String scanId, boolean isNotCheckGps) {
        appContext = context.getApplicationContext();
        BluetoothLeScanner scanner = getScanner(context);
        if (scanner == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("BleScanService", "蓝牙未开启，无法扫描"));
            return;
        }
        if (!scanning) {
            scanning = true;
            scanner.startScan(null, scanSettings, scanCallback);
        }
        send(new Intent("action_start_scan").putExtra("extra_scan_id", scanId));
    }

    /**
     * Stops the LE scan; the stop is broadcast only when a scan was running.
     */
    @SuppressLint("MissingPermission")
    public static void stopScan(Context context, String scanId) {
        boolean wasScanning = scanning;
        scanning = false;
        BluetoothLeScanner scanner = getScanner(context);
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        if (wasScanning) {
            send(new Intent("action_stop_scan").putExtra("extra_scan_id", scanId));
        }
    }

    private static BluetoothLeScanner getScanner(Context context) {
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        return adapter == null ? null : adapter.getBluetoothLeScanner();
    }

    private static void send(Intent intent) {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }
}
