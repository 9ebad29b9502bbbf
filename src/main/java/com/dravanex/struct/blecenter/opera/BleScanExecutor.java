/*
 * Runs one BLE scan at a time with low-latency settings and passes results to the listeners
 * registered in BleOperator's scan map. startScan raises the scanning flag, posts a timeout on the
 * main handler using the configured scan timeout, and starts the system scanner. Each result
 * cancels the pending timeout, is parsed into a ScanRecord and is delivered to every live listener
 * on one shared callback thread. The timeout, a scan failure and an explicit stop all end in
 * stopScan, which clears the flag, cancels the timeout, stops the system scan and notifies
 * listeners only if a scan was running.
 */
package com.dravanex.struct.blecenter.opera;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.dravanex.struct.blecenter.abstraction.BleCenterScanListener;
import com.dravanex.struct.blecenter.base.BleCenterLogger;
import com.dravanex.struct.blecenter.constant.ModuleTag;
import com.dravanex.struct.blecenter.exception.LibScanResponse;
import com.dravanex.struct.blecenter.model.ScanRecord;
import com.dravanex.struct.blecenter.utils.BleUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class BleScanExecutor {
    /**
     * A single thread shared by all instances, so onDeviceAppear calls reach listeners one at a
     * time, in the order they were queued.
     */
    public static final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();

    public final ScanSettings scanSettings = new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build();

    /* 是否正在扫描 */
    public boolean scanning = false;

    @SuppressLint("MissingPermission")
    public final ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // Any result cancels the timeout, so the timeout fires only if no device is seen in
            // time. After that the scan runs until stopScan is called or the scan fails.
            BleOperator.removeCallbacksMainHandler(scanTimeoutTask);

            ScanRecord scanRecord = ScanRecord.parseFromScanResult(result);

            BleCenterLogger.logD(ModuleTag.CENTER, "[扫描到设备: " + result.getDevice().getAddress() +
                    "] [蓝牙名: " + result.getDevice().getName() + "]" +
                    scanRecord.getServiceUuidsInfo() +
                    scanRecord.getManufacturerInfo() +
                    scanRecord.getOriginBytesInfo());
            for (WeakReference<BleCenterScanListener> weakRef : BleOperator.getScanListenerMap().values()) {
                // The reference is read again inside the task, because the listener may be
                // collected between queueing and running.
                if (weakRef != null && weakRef.get() != null) {
                    callbackExecutor.execute(() -> {
                        BleCenterScanListener listener = weakRef.get();
                        if (listener != null) {
                            listener.onDeviceAppear(callbackType, scanRecord);
                        }
                    });
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            BleCenterLogger.logE(ModuleTag.CENTER, "启动扫描失败 errorCode:" + errorCode);
            // A failure goes through the normal stop path, so listeners receive onStopScan because
            // scanning was true.
            stopScan();
        }

    };
    public final BluetoothAdapter bluetoothAdapter;
    /**
     * Kept as one Runnable instance so removeCallbacksMainHandler can find what
     * postDelayedMainHandler posted.
     */
    public final Runnable scanTimeoutTask = this::onScanTimeout;

    public BleScanExecutor() {
        // The adapter is taken once at construction from BleOperator's context. If it is null,
        // every startScan only logs.
        bluetoothAdapter = BleUtils.getBluetoothAdapter(BleOperator.getCtx());
    }

    @SuppressLint("MissingPermission")
    public void startScan() {
        synchronized (this) {
            BleCenterLogger.logI(ModuleTag.CENTER, "Start scan");
            // A second start while scanning is rejected and does not re-arm the timeout.
            if (scanning) {
                BleCenterLogger.logE(ModuleTag.CENTER, "正在扫描中，无法再开启扫描");
                return;
            }
            scanning = true;

            // The timeout is posted before the adapter and scanner checks. If either is missing,
            // scanning is reset but the timeout still fires later and calls stopScan, which then
            // sees scanning false and skips listener notification.
            BleOperator.postDelayedMainHandler(scanTimeoutTask, BleOperator.getBleParamsConfig().getScanTimeout());

            if (bluetoothAdapter == null) {
                scanning = false;
                BleCenterLogger.logE(ModuleTag.CENTER, LibScanResponse.DEVICE_NOT_SUPPORT_BLUETOOTH.toString());
            } else {
                BluetoothLeScanner leScanner = bluetoothAdapter.getBluetoothLeScanner();
                if (leScanner == null) {
                    scanning = false;
                    BleCenterLogger.logE(ModuleTag.CENTER, "BluetoothLeScanner is null, Bluetooth may be off");
                    return;
                }
                // A null filter list accepts every advertisement. onStartScan is then called on
                // the caller's thread while the lock is held.
                leScanner.startScan(null, scanSettings, scanCallback);
                for (WeakReference<BleCenterScanListener> weakRef : BleOperator.getScanListenerMap().values()) {
                    if (weakRef != null && weakRef.get() != null) {
                        weakRef.get().onStartScan();
                    }
                }
            }
        }
    }

    /**
     * This runs on callbackExecutor through ScanResultRunnable.
     */
    public static void notifyDeviceAppear(WeakReference<BleCenterScanListener> listenerWeakReference, int callbackType, ScanRecord scanRecord) {
        BleCenterScanListener listener = listenerWeakReference.get();
        if (listener != null) {
            listener.onDeviceAppear(callbackType, scanRecord);
        }
    }

    /**
     * Entry point for ActionRunnable type 1.
     */
    public static void dispatchScanTimeout(BleScanExecutor executor) {
        executor.onScanTimeout();
    }

    private void onScanTimeout() {
        BleCenterLogger.logE(ModuleTag.CENTER, LibScanResponse.CAN_NOT_FOUND_ANY_DEVICE.toString());
        stopScan();
    }

    @SuppressLint("MissingPermission")
    public void stopScan() {
        synchronized (this) {
            // Captured before clearing, so listeners are notified only on a real
            // running-to-stopped change. For example, a timeout after an earlier stop still stops
            // the system scan but sends no onStopScan.
            boolean isLastScanStarted = scanning;
            BleCenterLogger.logI(ModuleTag.CENTER, "Stop scan");
            scanning = false;

            BleOperator.removeCallbacksMainHandler(scanTimeoutTask);

            if (bluetoothAdapter == null) {
                return;
            }
            // getBluetoothLeScanner can return null while Bluetooth is off, hence the check before
            // stopping.
            if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }

            if (!isLastScanStarted){
                return;
            }
            for (WeakReference<BleCenterScanListener> weakRef : BleOperator.getScanListenerMap().values()) {
                if (weakRef != null && weakRef.get() != null) {
                    weakRef.get().onStopScan();
                }
            }
        }
    }

}
