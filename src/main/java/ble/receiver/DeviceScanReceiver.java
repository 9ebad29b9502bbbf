/*
 * Follows one named BLE scan, "qn-sdk-scan", through the scan service's broadcasts and reports
 * discovered devices to a QNBleDeviceDiscoveryListener. Start and stop broadcasts toggle the
 * scanning flag, clear the per-scan device list and manage a delayed stopScanTask on the supplied
 * handler. Each device-appear broadcast is parsed on AppExecutors.executor, then passed to the
 * main thread, which sorts the device by type and uses the QNConfig duplicate and screen-state
 * options to decide whether to store and report it. The devices list is read on the executor and
 * written on the main thread, and the copy-on-write list lets those reads run during writes.
 */
package ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dravanex.qnble.scanner.BleScanManager;
import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.decoder.AdvertiseStatusCallback;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.dravanex.struct.blecenter.base.BaseDevice;
import com.dravanex.struct.blecenter.model.ScanRecord;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.qn.device.config.QNConfigManager;
import com.qn.device.constant.QNScreenState;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleBroadcastDevice;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleKitchenDevice;
import com.qn.device.out.QNConfig;
import com.qn.device.out.QShareManager;

import threading.AppExecutors;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.BleLogger;

public class DeviceScanReceiver extends BroadcastReceiver implements AdvertiseStatusCallback {

    private static final String TAG = "DeviceReceiver";

    public QNBleDeviceDiscoveryListener listener;
    /**
     * Devices stored during the current scan, one per MAC; cleared on scan start, stop and
     * failure.
     */
    public List<QNBleDevice> devices = new CopyOnWriteArrayList<>();
    /**
     * Caller-supplied handler that runs the auto-stop task; discovery callbacks go through
     * mainHandler instead.
     */
    public Handler handler;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Changed only by the start, stop and fail broadcasts; stopScan does not touch it, and device
     * appearances are processed only while it is true.
     */
    public boolean scanning;
    public Context context;
    /**
     * Taken once from QNConfigManager at construction; supplies the scan duration and the
     * duplicate and screen-on options.
     */
    public QNConfig mQNConfig;

    /**
     * Posted on handler at scan start to end the scan once the configured duration has passed.
     */
    public Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public DeviceScanReceiver(QNBleDeviceDiscoveryListener listener, Handler handler, Context context) {
        this.listener = listener;
        this.handler = handler;
        this.context = context;
        mQNConfig = QNConfigManager.getInstance().getQNConfig();
    }

    /**
     * Linear search by MAC returning -1 when absent; it is called from both the executor and the
     * main thread.
     */
    public final int indexOfDevice(QNBleDevice qnBleDevice) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getMac().equals(qnBleDevice.getMac())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when the advertisement does not build a BrivoLioDevice.
     */
    public final BaseDevice parseSlimDevice(ScanResult result) {
        ScanRecord scanRecord = ScanRecord.parseFromScanResult(result.getAndroidScanResult());
        BrivoLioDevice brivoLioDevice = BrivoLioDevice.buildDevice(scanRecord);
        if (brivoLioDevice != null) {
            BleLogger.info(TAG, "isStructBleDevice--brivoLioDevice");
            return brivoLioDevice;
        }
        return null;
    }

    /**
     * Removing the callback keeps a pending auto-stop from firing again after a manual stop.
     */
    public void stopScan() {
        BleScanService.stopScan(context, "qn-sdk-scan");
        handler.removeCallbacks(stopScanTask);
    }

    /**
     * An index of -1 or past the end appends, a valid index replaces in place; failures are logged
     * and swallowed so a bad write does not stop discovery.
     */
    public final void storeDevice(QNBleDevice qnBleDevice, int index) {
        try {
            if (index > -1 && devices.size() > index) {
                devices.set(index, qnBleDevice);
            } else {
                devices.add(qnBleDevice);
            }
        } catch (Exception e) {
            BleLogger.error(TAG, "存储扫描设备信息出错 " + e);
        }
    }

    @Override
    public void onStartSuccess() {

    }

    @Override
    public void onStartFailure() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "action_start_scan":
                String scanId = intent.getStringExtra("extra_scan_id");
                // Broadcasts for other scan ids are ignored, so other scans leave this receiver's
                // state unchanged.
                if (scanId != null && scanId.equals("qn-sdk-scan")) {
                    scanning = true;
                    devices.clear();
                    listener.onStartScan();
                    // Any earlier auto-stop is cancelled before a new one is posted, so at most
                    // one is pending.
                    handler.removeCallbacks(stopScanTask);
                    // A non-zero duration is raised to at least 3000 ms and 0 disables the
                    // auto-stop: 1500 becomes 3000, -1 becomes 3000, 5000 stays 5000, and 0 posts
                    // nothing.
                    int duration = mQNConfig.getDuration();
                    if (duration != 0 && duration < 3000) {
                        duration = 3000;
                    }
                    if(duration != 0) {
                        handler.postDelayed(stopScanTask, duration);
                    }
                    BleLogger.info(TAG, "开始扫描，清除设备缓存");
                }
                break;

            case "action_stop_scan":
                String scanId1 = intent.getStringExtra("extra_scan_id");
                if (scanId1 != null && scanId1.equals("qn-sdk-scan")) {
                    devices.clear();
                    listener.onStopScan();
                    scanning = false;
                    handler.removeCallbacks(stopScanTask);
                    BleLogger.info(TAG, "停止扫描，清除设备缓存");
                }
                break;

            case "action_scan_fail":
                // Failures are not filtered by scan id, so any scan failure resets this scan's
                // flag, list and auto-stop.
                scanning = false;
                devices.clear();
                handler.removeCallbacks(stopScanTask);
                int type = intent.getIntExtra("extra_scan_fail_type", 0);
                // Type 6 still resets the state above but is not passed to onScanFail.
                if (type != 6) {
                    listener.onScanFail(type);
                    BleLogger.info(TAG, "扫描反馈码:" + type);
                }
                break;

            case "action_device_appear":
                AppExecutors.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the task runs on the executor, so an appearance queued
                        // before the scan stopped is dropped.
                        if (!scanning) {
                            return;
                        }
                        ScanResult scanResult = intent.getParcelableExtra("extra_device_appear");
                        if (scanResult == null) {
                            if(!BleScanManager.isRenphoAppId()){
                                BleLogger.error(TAG, "mDeviceReceiver--scanResult==null");
                            }
                            return;
                        }
                        QShareManager qShareManager = QShareManager.getInstance();
                        QNBleDevice bleDevice = qShareManager.getBleDevice();
                        BaseDevice baseDevice;

                        // Only a non-null BrivoLioDevice skips the connected broadcast-scale check
                        // below; it is also passed to getBleDevice as the base device.
                        baseDevice = parseSlimDevice(scanResult);

                        if (baseDevice == null) {
                            // An advertisement from a one-to-one broadcast scale that is already
                            // connected is not reported.
                            if (ScaleBleUtils.checkoutBroadCastConnected(scanResult, context)) {
                                if(!BleScanManager.isRenphoAppId()) {
                                    BleLogger.error(TAG, "mDeviceReceiver一对一广播秤已被连接，不回调当前连接设备");
                                }
                                return;
                            }
                        }

                        // The shared device from QShareManager builds the reported device from the
                        // scan result; a null result drops the advertisement without any callback.
                        final QNBleDevice qnBleDevice = bleDevice.getBleDevice(scanResult, baseDevice);
                        if (qnBleDevice == null) {
                            if(!BleScanManager.isRenphoAppId()) {
                                BleLogger.error(TAG, "qnBleDevice == null");
                            }
                            return;
                        }
                        // index is computed on the executor thread for logging only; the
                        // main-thread task looks it up again before storing. The range checks in
                        // storeDevice and the else-if below remain in place.
                        int index = indexOfDevice(qnBleDevice);
                        if(!BleScanManager.isRenphoAppId()) {
                            BleLogger.debug(TAG, "mDeviceReceiver--index " + index);
                        }
                        if (mQNConfig == null) {
                            if(!BleScanManager.isRenphoAppId()){
                                BleLogger.debug(TAG, "mDeviceReceiver--mQNConfig==null");
                            }
                            return;
                        }
                        // Every listener callback and list write happens in this main-thread task.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                int index = indexOfDevice(qnBleDevice);
                                if(listener != null && !BleScanManager.isRenphoAppId()) {
                                    BleLogger.error(TAG, "mDeviceReceiver hashcode " + System.identityHashCode(listener));
                                }
                                // A type 120 device that is not one-to-one is reported as a
                                // broadcast device and, with no return here, then also goes
                                // through the filtering below, so it can be reported through
                                // onDeviceDiscover as well.
                                if (qnBleDevice.getDeviceType() == 120 && !qnBleDevice.getOneToOne()) {
                                    QNBleBroadcastDevice qnBleBroadcastDevice = new QNBleBroadcastDevice();
                                    qnBleBroadcastDevice.buildData(context, scanResult);
                                    listener.onBroadcastDeviceDiscover(qnBleBroadcastDevice);
                                } else if (qnBleDevice.getDeviceType() == 130) {
                                    boolean isKitchenPro = qnBleDevice.isBleKitchen();
                                    QNBleKitchenDevice qnBleKitchenDevice = new QNBleKitchenDevice();
                                    qnBleKitchenDevice.setBluetooth(isKitchenPro);
                                    qnBleKitchenDevice.buildData(scanResult, isKitchenPro);
                                    listener.onKitchenDeviceDiscover(qnBleKitchenDevice);
                                    return;
                                }

                                // With duplicates allowed, each advertisement that passes the
                                // screen filter is stored in place and reported again.
                                if (mQNConfig.isAllowDuplicates()) {
                                    // The screen filter passes when onlyScreenOn is off or the
                                    // screen state is OPEN or NEW_MODE_OPEN.
                                    if (!mQNConfig.isOnlyScreenOn() || qnBleDevice.getScreenState() == QNScreenState.OPEN || qnBleDevice.getScreenState() == QNScreenState.NEW_MODE_OPEN) {
                                        storeDevice(qnBleDevice, index);
                                        listener.onDeviceDiscover(qnBleDevice);
                                    }
                                } else {
                                    // A device not yet stored is reported once it passes the
                                    // screen filter; one that fails it stays unstored and is
                                    // checked again on its next advertisement.
                                    if (index == -1) {
                                        // 设备没有出现过
                                        if (!mQNConfig.isOnlyScreenOn() || qnBleDevice.getScreenState() == QNScreenState.OPEN || qnBleDevice.getScreenState() == QNScreenState.NEW_MODE_OPEN) {
                                            storeDevice(qnBleDevice, index);
                                            listener.onDeviceDiscover(qnBleDevice);
                                        }
                                    } else if (index >= 0 && index < devices.size() && devices.get(index).getScreenState() != qnBleDevice.getScreenState()) {
                                        storeDevice(qnBleDevice, index);
                                        listener.onDeviceDiscover(qnBleDevice);
                                    }
                                }
                                if(!BleScanManager.isRenphoAppId()) {
                                    BleLogger.debug(TAG, "扫描到的设备：" + qnBleDevice.getMac() + "--" + qnBleDevice.getBluetoothName());
                                }
                            }
                        });
                    }
                });
                break;
        }
    }
}
