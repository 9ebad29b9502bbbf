package com.qn.device.out;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.a_2;

import com.facebook.internal.i0_2;
import com.dravanex.heightscale.ble.HeightScaleBleService;
import com.dravanex.heightscale.model.HeightDeviceInfo;
import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.struct.brivolio.BrivoLioManager;
import com.qn.device.config.QNConfigManager;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.LogFormatter;
import device.receiver.BleEventReceiver;
import device.receiver.BluetoothStateReceiver;
import device.receiver.DeviceReceiver;
import device.receiver.RulerReceiver;
import slim.SlimResetCallback;

/**
 * Public entry point of the SDK. Methods that take a callback check for a null callback first,
 * since every later failure is reported through it. Receivers are registered with
 * LocalBroadcastManager and must be unregistered before they are replaced or dropped.
 */
public class QNBleApi implements QNUnit {

    /**
     * Static, so it is shared by every instance. While it is false, the callback methods report
     * ERROR_NOT_INIT_SDK and stop.
     */
    static boolean initialized;
    /**
     * Static and overwritten by many methods, so it holds whichever status was set last by any
     * instance.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    private final Context context;
    private final ContextHandler handler;
    /**
     * MACs that have a registration in flight or completed, shared with RegisterWiFiDeviceTask. A
     * MAC already listed gets OK without starting another request.
     */
    private final List<String> pendingList = new ArrayList<>();
    private String appId;
    private DeviceReceiver configHelper;
    private BluetoothStateReceiver stateReceiver;
    private ScaleDataReceiver scaleReceiver;
    private ScaleEventReceiver dataReceiver;
    private RulerReceiver rulerReceiver;
    private BleEventReceiver connectionReceiver;
    private String tag = "";
    private QNBleDevice connectedDevice;
    private QNUser user;
    private QNBleDeviceDiscoveryListener discoveryListener;

    /**
     * Holds the Context weakly so that queued messages and callbacks do not keep it alive.
     */
    public static class ContextHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public ContextHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Context context = contextRef.get();
        }
    }

    /**
     * Checks run in a fixed order. Type 140 is rejected with its own message first. After that,
     * only type 100 devices that support Wi-Fi go on. Every other device gets ERROR_DEVICE_TYPE.
     */
    public void registerWiFiBleDevice(@NonNull QNBleDevice bleDevice, @NonNull final QNResultCallback callback) {
        if (bleDevice.getDeviceType() == 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", a_2.g(status,
                    a_2.l(status, callback, status.getCode(), "connectDeviceSetWiFi--设备异常，该方法不支持用户管理秤："))));
            return;
        }

        if (bleDevice.getDeviceType() == 100 && bleDevice.isSupportWifi()) {
            if (pendingList.size() > 0 && pendingList.contains(bleDevice.getMac())) {
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }

            // Only exceptions thrown while starting the task land here. They are reported as
            // ERROR_REGISTER_DEVICE. Results from the task itself reach the callback through the
            // task.
            try {
                new RegisterWiFiDeviceTask(this, callback, pendingList)
                        .execute(appId, bleDevice.getMac(), bleDevice.getModeId());
            } catch (Exception e) {
                e.printStackTrace();
                QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "registerWiFiBleDevice--注册请求异常：" + e));
                lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", a_2.g(status,
                    a_2.l(status, callback, status.getCode(), "registerWiFiBleDevice--设备异常，非双模秤："))));
        }
    }

    /**
     * A null callback is only logged, and the caller gets no result. The outcome comes back
     * asynchronously through ResultDispatcher tagged 1. The Wi-Fi scan uses tag 2.
     */
    public void resetHeightScale(QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--callback==null"));
            return;
        }
        if (!initialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--还未初始化就调用了此方法"));
            return;
        }

        if (connectedDevice.getDeviceType() != 160) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", a_2.g(status,
                    a_2.l(status, callback, status.getCode(), "startPairHeightScaleWifi--设备异常，该方法只支持身高体重一体机："))));
            return;
        }

        ResultDispatcher resultCallback = new ResultDispatcher(1, callback);
        HeightScaleBleService.resetHeightScale(context, resultCallback);
    }

    /*-----恢复出厂设置-----*/
    public void restoreFactorySettings(QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "restoreFactorySettings--callback==null"));
            return;
        }
        if (!initialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "restoreFactorySettings--还未初始化就调用了此方法"));
            return;
        }
        // OK is reported as soon as the reset is requested. The reset outcome goes to
        // SlimResetCallback.INSTANCE, not to this callback.
        if (connectedDevice.isBrivoLio()) {
            BrivoLioManager.getInstance().reset(SlimResetCallback.INSTANCE);
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", a_2.g(status,
                    a_2.l(status, callback, status.getCode(), "restoreFactorySettings--设备不支持该功能："))));
        }
    }

    /*-----获取可用 Wi-Fi-----*/
    public void scanHeightScaleWifiSsid(QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "scanHeightScaleWifiSsid--callback==null"));
            return;
        }
        if (!initialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "scanHeightScaleWifiSsid--还未初始化就调用了此方法"));
            return;
        }
        // The type check runs before the Wi-Fi check. A device of another type therefore gets
        // ERROR_DEVICE_TYPE even if it supports Wi-Fi.
        if (connectedDevice.getDeviceType() != 160) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", a_2.g(status,
                    a_2.l(status, callback, status.getCode(), "startPairHeightScaleWifi--设备异常，该方法只支持身高体重一体机："))));
            return;
        }
        if (!connectedDevice.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", a_2.g(status,
                    a_2.l(status, callback, status.getCode(), "startPairHeightScaleWifi--设备不支持wifi功能："))));
            return;
        }

        ResultDispatcher resultCallback = new ResultDispatcher(2, callback);
        HeightScaleBleService.scanWifi(context, resultCallback);
    }

    /**
     * 设置BLE连接模式状态监听<br>
     *
     * @param listener QNBleConnectionChangeListener
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener listener) {
        // This method has no callback, so every rejection is only logged. A null listener leaves
        // the current one in place.
        if (!BleUtils.isSupportBLE(context)) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleConnectionChangeListener--手机设备不支持蓝牙BLE"));
            return;
        }
        if (!initialized) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleConnectionChangeListener--还未初始化就调用了此方法"));
            return;
        }
        if (listener == null) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleConnectionChangeListener--listener==null"));
            return;
        }

        QNBleLogger.i(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleConnectionChangeListener--设置连接状态监听"));
        // The listener is attached only when a connection receiver already exists; otherwise it is
        // dropped. The receiver is given the device connected at this moment, which may be null.
        if (connectionReceiver != null) {
            connectionReceiver.connectionListener = listener;
            connectionReceiver.addDevice(connectedDevice);
        }
    }

    /**
     * 设置设备扫描监听<br>
     *
     * @param listener QNBleDeviceDiscoveryListener
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener listener) {
        // Null means stop discovery. Stop the scan, then cancel the pending stop task so it cannot
        // fire later on a discarded receiver, then unregister.
        if (listener == null) {
            if (configHelper != null) {
                BleScanService.stopScan(configHelper.context, "qn-sdk-scan");
                configHelper.scanHandler.removeCallbacks(configHelper.stopScanTask);
                try {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(configHelper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                configHelper = null;
            }
            QNBleLogger.i(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener为null"));
            return;
        }
        // The old receiver is unregistered so only one receiver delivers discovery events. A scan
        // that is already running is not stopped here.
        if (configHelper != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(configHelper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        discoveryListener = listener;
        DeviceReceiver receiver = new DeviceReceiver();
        // Copy-on-write lets the device list be iterated while it is added to, without
        // ConcurrentModificationException.
        receiver.devices = new CopyOnWriteArrayList<>();
        receiver.mainHandler = new Handler(Looper.getMainLooper());
        receiver.stopScanTask = new i0_2(receiver, 4);
        receiver.listener = listener;
        // The stop-scan task is posted on this API's handler, which is why it is removed from that
        // handler when discovery is stopped.
        receiver.scanHandler = handler;
        receiver.context = context;
        receiver.config = QNConfigManager.getInstance().getQNConfig();
        configHelper = receiver;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_device_appear");
        intentFilter.addAction("action_start_scan");
        intentFilter.addAction("action_stop_scan");
        intentFilter.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(context).registerReceiver(configHelper, intentFilter);
        QNBleLogger.i(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener成功"));
    }

    /**
     * 设置测量尺监听<br>
     *
     * @param listener QNBleRulerListener
     */
    public void setBleRulerListener(QNBleRulerListener listener) {
        // The listener is cleared before unregistering. An unregister failure is ignored, and the
        // receiver is dropped either way.
        if (listener == null) {
            if (rulerReceiver != null) {
                rulerReceiver.rulerListener = null;
                try {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(rulerReceiver);
                } catch (Exception e) {
                }
                rulerReceiver = null;
            }
        } else {
            // A receiver is created only when none exists. While one exists, a new non-null
            // listener is ignored; pass null first to replace it.
            if (rulerReceiver == null) {
                rulerReceiver = new RulerReceiver();
                rulerReceiver.rulerListener = listener;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("action_device_appear");
                intentFilter.addAction("com.dravanex.tape.ACTION_GET_TAPE_MEASURE_DATA");
                intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
                intentFilter.addAction("com.dravanex.ble.BROADCAST_ERROR");
                intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME");

                try {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(rulerReceiver);
                } catch (Exception e) {
                }

                if (rulerReceiver.rulerListener != null) {
                    try {
                        LocalBroadcastManager.getInstance(context).registerReceiver(rulerReceiver, intentFilter);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 设置手机蓝牙系统状态监听<br>
     *
     * @param listener QNBleStateListener
     */
    public void setBleStateListener(QNBleStateListener listener) {

        // With no BLE support or no permission, the listener is told the state at once and nothing
        // is registered or changed.
        if (!BleUtils.isSupportBLE(context)) {//手机设备不支持蓝牙
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleStateListener--手机设备不支持蓝牙BLE"));
            if (listener != null) {
                listener.onBleSystemState(QNBLEState.Unsupported);
            }
            return;
        }
        if (!BleUtils.hasBlePermission(context)) {//手机未打开蓝牙权限
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleStateListener--手机未打开蓝牙权限"));
            if (listener != null) {
                listener.onBleSystemState(QNBLEState.Unauthiorized);
            }
            return;
        }
        if (listener != null) {
            stateReceiver.stateListener = listener;
            return;
        }
        QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleStateListener--listener==null"));
        // Unlike the other receivers, this one is unregistered from the Context itself rather than
        // from LocalBroadcastManager.
        if (stateReceiver != null) {
            context.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    /**
     * 设置蓝牙数据监听<br>
     *
     * @param listener QNScaleDataListener
     */
    public void setDataListener(QNScaleDataListener listener) {

        if (!BleUtils.isSupportBLE(context)) {//手机设备不支持蓝牙
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setDataListener--手机设备不支持蓝牙BLE"));
            return;
        }

        // Both receivers are always removed first. Passing null simply detaches data delivery, and
        // a new listener never gets duplicate events.
        if (scaleReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(scaleReceiver);
            scaleReceiver = null;
        }
        if (dataReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(dataReceiver);
            dataReceiver = null;
        }

        if (listener == null) {
            QNBleLogger.i(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setDataListener--listener==null"));
            return;
        }
        QNBleLogger.i(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setDataListener--设置蓝牙数据监听"));
        // Both receivers get the connectedDevice and user current at this call. Assigning these
        // fields later does not reach receivers that already exist.
        scaleReceiver = new ScaleDataReceiver(context, connectedDevice, user, listener);
        scaleReceiver.registerActions(context);

        QNBleLogger.i(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setDataListener--设置秤事件监听"));
        dataReceiver = new ScaleEventReceiver(connectedDevice, user, listener);
        dataReceiver.registerReceiver2(context);

    }

    /**
     * This is the only method here that checks connectedDevice for null before reading its type.
     * OK is reported once the config is handed to the service, not when the device confirms it.
     */
    public void setHeightScaleConfig(final QNHeightDeviceFunction function, final QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setHeightScaleConfig--callback==null"));
            return;
        }
        if (!initialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setHeightScaleConfig--还未初始化就调用了此方法"));
            return;
        }
        if (function == null) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setHeightScaleConfig--function==null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (connectedDevice == null || connectedDevice.getDeviceType() != 160) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", a_2.g(status,
                    a_2.l(status, callback, status.getCode(), "setHeightScaleConfig--设备异常，该方法只支持身高体重一体机："))));
            return;
        }

        QNBleLogger.d(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setHeightScaleConfig--function:" + function.toString()));
        HeightDeviceInfo info = new HeightDeviceInfo();
        // Languages 1 to 3 pass through unchanged. Any other value becomes -1, which marks the
        // field as left unchanged.
        if (function.getLanguage() == 1) {
            info.setLanguage(1);
        } else if (function.getLanguage() == 2) {
            info.setLanguage(2);
        } else if (function.getLanguage() == 3) {
            info.setLanguage(3);
        } else {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setHeightScaleConfig--Language NO_CHANGE"));
            info.setLanguage(-1);
        }

        // 重量单位按位取值：1、2、4、8、16
        if (function.getWeightUnit() == 0) {
            info.setWeightUnit(1);
        } else if (function.getWeightUnit() == 1) {
            info.setWeightUnit(2);
        } else if (function.getWeightUnit() == 2) {
            info.setWeightUnit(4);
        } else if (function.getWeightUnit() == 3) {
            info.setWeightUnit(8);
        } else if (function.getWeightUnit() == 4) {
            info.setWeightUnit(16);
        } else {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setHeightScaleConfig--WeightUnit NO_CHANGE"));
            info.setWeightUnit(-1);
        }

        // Height unit index 0 gives 1 and index 1 gives 2. Anything else becomes -1, meaning no
        // change.
        if (function.getHeightUnit() == 0) {
            info.setHeightUnit(1);
        } else if (function.getHeightUnit() == 1) {
            info.setHeightUnit(2);
        } else {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setHeightScaleConfig--getHeightUnit NO_CHANGE"));
            info.setHeightUnit(-1);
        }

        // Volume is passed as given, with no range check and no no-change mapping.
        info.setVolumeSet(function.getVolume());

        HeightScaleBleService.setHeightScaleConfig(context, info);
        CheckStatus status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
    }
}
