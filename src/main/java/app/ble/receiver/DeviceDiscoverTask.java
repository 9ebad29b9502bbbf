/*
 * Reports one scanned device to the receiver's discovery listener and keeps the receiver's
 * found-device list up to date. A ReceiverActionTask builds it with the device, its scan result
 * and a MAC index, and run uses the receiver held as that task's target. Kitchen devices are
 * reported only through their own callback. All other types go through the duplicate and
 * screen-state rules before being stored and reported.
 */
package app.ble.receiver;

import android.content.Context;

import com.dravanex.qnble.scanner.BleScanManager;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.QNBleLogger;
import com.qn.device.constant.QNScreenState;
import com.qn.device.out.QNBleBroadcastDevice;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleKitchenDevice;

import java.util.concurrent.CopyOnWriteArrayList;

import app.auth.SdkUtils;
import device.receiver.DeviceReceiver;

public final class DeviceDiscoverTask implements Runnable {
    public final ReceiverActionTask receiver;
    public final QNBleDevice device;
    public final ScanResult scanResult;
    public int index;

    public DeviceDiscoverTask(ReceiverActionTask receiver, QNBleDevice device, ScanResult scanResult, int index){
        this.receiver = receiver;
        this.device = device;
        this.scanResult = scanResult;
        this.index = index;
    }

    /**
     * index is the device's position in foundDevices found by MAC, or -1 if it is not there. It
     * is looked up again when the task runs, as results handed over before this task ran may have
     * stored the MAC.
     */
    @Override
    public final void run() {
        DeviceReceiver deviceReceiver = (DeviceReceiver) receiver.target;
        index = deviceReceiver.indexOfDevice(device);
        if (deviceReceiver.discoveryListener != null) {
            if (!BleScanManager.isRenphoAppId()) {
                QNBleLogger.e(SdkUtils.prependSdkTag("DeviceReceiver", "mDeviceReceiver hashcode " + System.identityHashCode(deviceReceiver.discoveryListener)));
            }
        }
        // 传递到用户的数据
        if (device.getDeviceType() == 120 && !this.device.getOneToOne()) {
            QNBleBroadcastDevice qnBleBroadcastDevice = new QNBleBroadcastDevice();
            qnBleBroadcastDevice.buildData((Context) receiver.context, scanResult);
            deviceReceiver.discoveryListener.onBroadcastDeviceDiscover(qnBleBroadcastDevice);

        } else if (device.getDeviceType() == 130) {
            boolean isAisiKitchen = device.isBleKitchen();
            QNBleKitchenDevice qnBleKitchenDevice = new QNBleKitchenDevice();
            qnBleKitchenDevice.setBluetooth(isAisiKitchen);
            qnBleKitchenDevice.buildData(scanResult, isAisiKitchen);
            deviceReceiver.discoveryListener.onKitchenDeviceDiscover(qnBleKitchenDevice);
            return;
        }

        // With duplicates allowed, every scan is stored and reported, filtered only by screen
        // state when onlyScreenOn is set.
        if (deviceReceiver.config.isAllowDuplicates()) {
            if (!deviceReceiver.config.isOnlyScreenOn() || device.getScreenState() == QNScreenState.OPEN || device.getScreenState() == QNScreenState.NEW_MODE_OPEN) {
                storeFoundDevice(deviceReceiver);
                deviceReceiver.discoveryListener.onDeviceDiscover(device);
            }
        } else if (index == -1 && (!deviceReceiver.config.isOnlyScreenOn() || (device.getScreenState() == QNScreenState.OPEN || device.getScreenState() == QNScreenState.NEW_MODE_OPEN))) {
            storeFoundDevice(deviceReceiver);
            deviceReceiver.discoveryListener.onDeviceDiscover(device);
        } else if (index >= 0 && index < deviceReceiver.foundDevices.size() && deviceReceiver.foundDevices.get(index).getScreenState() != device.getScreenState()) {
            storeFoundDevice(deviceReceiver);
            deviceReceiver.discoveryListener.onDeviceDiscover(device);
        }
        if(!BleScanManager.isRenphoAppId()){
            QNBleLogger.d(SdkUtils.prependSdkTag("DeviceReceiver","扫描到的设备："+device.getMac()+"--"+device.getBluetoothName()));
        }
    }

    // 已记录过的设备替换原位置，否则追加
    private void storeFoundDevice(DeviceReceiver deviceReceiver) {
        CopyOnWriteArrayList<QNBleDevice> foundDevices = deviceReceiver.foundDevices;
        // Any exception from the list is logged and swallowed, so the caller's onDeviceDiscover
        // call still runs. Each set or add copies the backing array of the copy-on-write list.
        try {
            if (index > -1 && foundDevices.size() > index) {
                foundDevices.set(index, device);
            } else {
                foundDevices.add(device);
            }
        } catch (Exception e) {
            QNBleLogger.e(SdkUtils.prependSdkTag("DeviceReceiver", "存储扫描设备信息出错 " + e));
        }
    }
}
