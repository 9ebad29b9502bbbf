/*
 * Base for one kind of device. Subclasses check a connection through connect, look up a connected
 * device's executor by MAC through getCorresExecutorImpl, and drop it through removeDevice.
 * mDeviceMap is the shared state, holding one executor per MAC. Status events from executors are
 * reposted to the main handler, where the status listener receives them if one is set. A Bluetooth
 * switch-off is passed on to every executor in the map.
 */
package com.dravanex.struct.blecenter.abstraction;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.dravanex.struct.blecenter.base.BaseDevice;
import com.dravanex.struct.blecenter.base.BleCenterLogger;
import com.dravanex.struct.blecenter.exception.LibBleResponse;
import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.exception.LibScanResponse;
import com.dravanex.struct.blecenter.model.Operation;
import com.dravanex.struct.blecenter.opera.BaseProfileExecutor;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.dravanex.struct.blecenter.utils.BleUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One manager per device kind: it keeps one executor per MAC and hands connection events to the
 * status listener on the main thread.
 */
public abstract class DeviceManager<E extends BaseProfileExecutor, D extends BaseDevice> implements BleCenterScanListener, ExtendTag {

    /**
     * Keyed by MAC. Being concurrent, the map can be iterated in onBleSwitchOff while executors
     * remove themselves, without a ConcurrentModificationException.
     */
    public final ConcurrentHashMap<String, E> mDeviceMap = new ConcurrentHashMap<>();
    public DeviceScanListener<D> deviceScanListener;
    public DeviceStatusListener deviceStatusListener;

    public abstract Operation generateValidOperation(@Nullable Operation operation);

    public void setDeviceScanListener(DeviceScanListener<D> deviceScanListener) {
        this.deviceScanListener = deviceScanListener;
    }

    public void setDeviceStatusListener(DeviceStatusListener deviceStatusListener) {
        this.deviceStatusListener = deviceStatusListener;
    }

    /**
     * Checks only; the subclass builds and starts the executor when this succeeds. An executor
     * still held for the same MAC is disconnected first.
     */
    public LibResponse connect(D device, Operation operation) {
        // The checks run in order: an uninitialised center, then an invalid device, then Bluetooth
        // off. The first failure is returned and nothing is disconnected.
        if (BleOperator.getCtx() == null) {
            return LibCommonResponse.NOT_INITIALIZED_BLE_CENTER;
        }
        if (device == null || !device.checkValid()) {
            BleCenterLogger.logE(getModuleTag(), "connect 传入非法设备 " + device);
            return LibCommonResponse.PARAMETER_INVALID;
        }
        if (!BleUtils.isBlueToothSwitchOn(BleOperator.getCtx())) {
            return LibScanResponse.BLUETOOTH_TURN_OFF;
        }
        // remove rather than get, so the old executor leaves the map before it is told to
        // disconnect, and the subclass can put the new one under the same MAC.
        E old = mDeviceMap.remove(device.getMac());
        if (old != null) {
            BleCenterLogger.logI(getModuleTag(), "connect 前断开旧连接 " + device.getMac());
            old.disconnect();
        }
        return LibCommonResponse.SUCCESS;
    }

    public LibResponse disconnect(String mac) {
        // A null MAC is turned into a null executor, since ConcurrentHashMap.get throws on a null
        // key; both cases answer PARAMETER_INVALID.
        E executor = mac == null ? null : mDeviceMap.get(mac);
        if (executor == null) {
            BleCenterLogger.logE(getModuleTag(), "disconnect 找不到设备 " + mac);
            return LibCommonResponse.PARAMETER_INVALID;
        }
        // doBeforeDisconnect runs first, while the link is still up; the entry stays in the map
        // here until removeDevice drops it.
        executor.doBeforeDisconnect();
        executor.disconnect();
        return LibCommonResponse.SUCCESS;
    }

    /**
     * The executor of a connected device, or the reason there is none (first) with a null second.
     */
    public Pair<LibResponse, E> getCorresExecutorImpl(D device, String method) {
        if (BleOperator.getCtx() == null) {
            return new Pair<>(LibCommonResponse.NOT_INITIALIZED_BLE_CENTER, null);
        }
        // Unlike connect, this rejects only a null device or MAC; checkValid is not called.
        if (device == null || device.getMac() == null) {
            BleCenterLogger.logE(getModuleTag(), method + " 传入设备为空");
            return new Pair<>(LibCommonResponse.PARAMETER_INVALID, null);
        }
        E executor = mDeviceMap.get(device.getMac());
        if (executor == null) {
            BleCenterLogger.logE(getModuleTag(), method + " 设备未连接 " + device.getMac());
            // A device that was never connected, or whose executor has already been removed,
            // answers DEVICE_NOT_ALLOW_INTERACT.
            return new Pair<>(LibBleResponse.DEVICE_NOT_ALLOW_INTERACT, null);
        }
        return new Pair<>(LibCommonResponse.SUCCESS, executor);
    }

    public void removeDevice(String mac, BaseProfileExecutor executor) {
        if (mac != null) {
            // The two-argument remove drops the entry only while it still maps to this executor. A
            // late removal by an old executor therefore cannot evict the one that replaced it
            // under the same MAC.
            mDeviceMap.remove(mac, executor);
        }
    }

    @Override
    public void onBleSwitchOff() {
        for (E executor : mDeviceMap.values()) {
            executor.onBleSwitchOff();
        }
    }

    public void onConnected(BaseDevice device) {
        // The listener is read when the runnable runs, not when it is posted, so a listener
        // replaced or cleared in between gets or skips the event accordingly.
        BleOperator.postMainHandler(() -> {
            if (deviceStatusListener != null) deviceStatusListener.onConnected(device);
        });
    }

    public void onConnectFail(BaseDevice device) {
        BleOperator.postMainHandler(() -> {
            if (deviceStatusListener != null) deviceStatusListener.onConnectFail(device);
        });
    }

    public void onDisconnected(BaseDevice device) {
        BleOperator.postMainHandler(() -> {
            if (deviceStatusListener != null) deviceStatusListener.onDisconnected(device);
        });
    }

    public void onDeviceAllowInteract(LibResponse response, BaseDevice device) {
        BleOperator.postMainHandler(() -> {
            if (deviceStatusListener != null) deviceStatusListener.onDeviceAllowInteract(response, device);
        });
    }
}
