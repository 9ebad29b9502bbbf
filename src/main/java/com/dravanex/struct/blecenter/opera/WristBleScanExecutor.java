/*
 * Runs a low-latency BLE scan for wrist devices, limited by a timeout. startScan starts the system
 * scanner and posts scanTimeoutTask on BleOperator's main handler. Each result cancels that task
 * and queues one ScanResultRunnable per live wrist listener on a single shared thread. Because
 * nothing posts the task again, a scan that has seen a device runs until stopScan is called. With
 * no result before the timeout, or on scan failure, the scan stops. The scanning flag, checked
 * under the instance lock, keeps a second startScan from starting while one is active.
 */
package com.dravanex.struct.blecenter.opera;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.dravanex.struct.blecenter.abstraction.BleCenterScanListener;
import com.dravanex.struct.blecenter.exception.LibScanResponse;
import com.dravanex.struct.blecenter.model.ScanRecord;
import com.dravanex.struct.blecenter.utils.BleUtils;
import com.dravanex.struct.blecenter.utils.WristLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 手腕设备扫描执行器
 */
abstract class WristBleScanExecutor {

    /**
     * 扫描回调时的结果处理执行任务
     */
    public static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    public final BluetoothAdapter bluetoothAdapter;

    public final ScanSettings scanSettings = new ScanSettings.Builder()
            // 扫描模式：低延迟，扫描到其他设备概率更高，对应的功耗也更大
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build();

    /**
     * 是否正在扫描
     */
    public boolean scanning = false;

    /**
     * Start and stop use the same instance, so stopScan passes the callback the scanner was
     * started with.
     */
    @SuppressLint("MissingPermission")
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // Logs the platform error code, then stops the scan so the flag is cleared and
            // listeners get onStopScan.
            WristLogger.getInstance().logE("\u542f\u52a8\u626b\u63cf\u5931\u8d25 errorCode:" + errorCode);
            stopScan();
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // 每次扫描结果命中，都进行扫描超时任务移除
            BleOperator.removeCallbacksMainHandler(scanTimeoutTask);

            ScanRecord scanRecord = ScanRecord.parseFromScanResult(result);
            WristLogger.getInstance().logD("[\u626b\u63cf\u5230\u8bbe\u5907: " + result.getDevice().getAddress()
                    + "] [\u84dd\u7259\u540d: " + result.getDevice().getName() + "]"
                    + scanRecord.getServiceUuidsInfo()
                    + scanRecord.getManufacturerInfo()
                    + scanRecord.getOriginBytesInfo());

            // 单线程通知设备进场
            for (WeakReference<BleCenterScanListener> listenerWeakReference : BleOperator.getWristScanListenerMap().values()) {
                if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                    // The executor is static, so all instances share one thread; tasks run one at
                    // a time in arrival order and listener callbacks never overlap.
                    singleThreadExecutor.execute(new ScanResultRunnable(listenerWeakReference, callbackType, scanRecord, 1));
                }
            }
        }
    };

    /**
     * 扫描超时处理
     */
    public final Runnable scanTimeoutTask = new ActionRunnable(this, 2);

    /**
     * The listener may have been collected since the task was queued, so the reference is read
     * again and the call is skipped when it is gone.
     */
    public static void notifyDeviceAppear(WeakReference<BleCenterScanListener> listenerWeakReference, int callbackType, ScanRecord scanRecord) {
        BleCenterScanListener listener = listenerWeakReference.get();
        if (listener != null) {
            listener.onDeviceAppear(callbackType, scanRecord);
        }
    }

    /**
     * ActionRunnable type 2 calls this static entry, which lets the private timeout handler run
     * from the main handler.
     */
    public static void runScanTimeout(WristBleScanExecutor executor) {
        executor.onScanTimeout();
    }

    /**
     * The adapter is fetched once from BleOperator's context, so BleOperator must already hold a
     * context when an instance is made.
     */
    public WristBleScanExecutor() {
        this.bluetoothAdapter = BleUtils.getBluetoothAdapter(BleOperator.getCtx());
    }

    /**
     * 扫描超时回调
     */
    private void onScanTimeout() {
        WristLogger.getInstance().logE(LibScanResponse.CAN_NOT_FOUND_ANY_DEVICE.toString());
        stopScan();
    }

    /**
     * 开启扫描
     */
    @SuppressLint("MissingPermission")
    public void startScan() {
        synchronized (this) {
            WristLogger.getInstance().logI("Start scan");
            if (scanning) {
                WristLogger.getInstance().logE("\u6b63\u5728\u626b\u63cf\u4e2d\uff0c\u65e0\u6cd5\u518d\u5f00\u542f\u626b\u63cf");
                return;
            }
            scanning = true;
            // With the default 6000 ms scan timeout, onScanTimeout fires six seconds later unless
            // a result or stopScan removes it first.
            BleOperator.postDelayedMainHandler(scanTimeoutTask, BleOperator.getWristBleParamsConfig().getScanTimeout()); // 到达配置的超时时间后停止扫描
            if (bluetoothAdapter == null) {
                scanning = false;
                WristLogger.getInstance().logE(LibScanResponse.DEVICE_NOT_SUPPORT_BLUETOOTH.toString());
                return;
            }
            BluetoothLeScanner leScanner = bluetoothAdapter.getBluetoothLeScanner();
            // getBluetoothLeScanner returns null while Bluetooth is off, so the flag is reset and
            // the pending timeout is cancelled.
            if (leScanner == null) {
                scanning = false;
                BleOperator.removeCallbacksMainHandler(scanTimeoutTask);
                WristLogger.getInstance().logE("Bluetooth is off, cannot start scan");
                return;
            }
            // A null filter list reports every advertising device; listeners hear onStartScan only
            // after the system call returns.
            leScanner.startScan(null, scanSettings, scanCallback);
            for (WeakReference<BleCenterScanListener> listenerWeakReference : BleOperator.getWristScanListenerMap().values()) {
                if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                    listenerWeakReference.get().onStartScan();
                }
            }
        }
    }

    /**
     * 停止扫描
     */
    @SuppressLint("MissingPermission")
    public void stopScan() {
        synchronized (this) {
            // The previous flag decides whether listeners are told; calling stopScan while idle
            // still stops the system scanner but sends no onStopScan.
            boolean lastState = scanning;
            WristLogger.getInstance().logI("Stop scan");
            scanning = false;
            BleOperator.removeCallbacksMainHandler(scanTimeoutTask);
            if (bluetoothAdapter == null) {
                return;
            }
            if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
            if (lastState) {
                for (WeakReference<BleCenterScanListener> listenerWeakReference : BleOperator.getWristScanListenerMap().values()) {
                    if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                        listenerWeakReference.get().onStopScan();
                    }
                }
            }
        }
    }
}
