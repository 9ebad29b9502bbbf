/*
 * Turns connection-related broadcasts into calls on one QNBleConnectionChangeListener, but only
 * for devices first registered through addDevice and looked up by the broadcast's device address
 * extra. An address that was never registered gets a log line and no callback. While
 * OtaEventUtil.otaNeedReconnect is set, connection-state broadcasts never reach the listener; a
 * state of 0 instead starts a reconnect to the OTA backup scale and user kept by QNBleApi. After a
 * connected state, the SSID and password held in wifiConfig are sent to the double decoder adapter
 * two seconds later on the main thread.
 */
package device.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.config.DecoderAdapterManager;
import com.dravanex.scale.config.DoubleDecoderAdapter;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.ota.jieli.OtaEventUtil;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNWiFiConfig;

import app.auth.SdkUtils;
import app.ble.receiver.DisconnectTask;

import java.util.HashMap;

public class BleEventReceiver extends BroadcastReceiver {

    /**
     * Bound to the main looper, so the delayed Wi-Fi send and each DisconnectTask always run on
     * the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by getMac(), so a second device with the same MAC replaces the first. Every listener
     * callback needs a hit here.
     */
    public final HashMap<String, QNBleDevice> devicesByMac = new HashMap<>();
    public static final int UNSET_VALUE = 0;
    /**
     * Read only when the delayed send runs; if it is null at that moment, no Wi-Fi info is sent.
     */
    public QNWiFiConfig wifiConfig;
    /**
     * Optional; when null, events are only logged, and the delayed disconnect and OTA-failure
     * handling that sit behind it are skipped too.
     */
    public QNBleConnectionChangeListener connectionListener;

    /**
     * Null devices are ignored; put overwrites any earlier device stored under the same MAC.
     */
    public final void addDevice(QNBleDevice device) {
        if (device != null) {
            devicesByMac.put(device.getMac(), device);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // With nothing registered no callback could fire, so the method returns before the action
        // is read; this also skips the OTA reconnect path below.
        if (devicesByMac.isEmpty()) {
            QNBleLogger.e(SdkUtils.prependSdkTag("BleEventReceiver", "当前绑定的设备为null"));
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case "com.dravanex.ble.BROADCAST_CONNECTION_STATE": {
                // 设备连接变化
                int status = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0);
                String mac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // A missing state extra defaults to 0, the value handled below as a disconnect and
                // as the OTA reconnect trigger.
                QNBleLogger.i(SdkUtils.prependSdkTag("BleEventReceiver", "BROADCAST_CONNECTION_STATE 收到状态 " + status + " 此时 otaNeedReconnect " + OtaEventUtil.otaNeedReconnect));
                // While an OTA reconnect is pending, every connection-state broadcast stops here.
                // Only state 0 schedules the reconnect through OtaEventUtil.startReConnect; the
                // runnable reads the backup scale and user when it runs.
                if (OtaEventUtil.otaNeedReconnect) {
                    if (status == 0) {
                        OtaEventUtil.startReConnect(new Runnable() {
                            @Override
                            public void run() {
                                ScaleVAManagerService.getInstance(context).startConnect(context, QNBleApi.getInstance(context).getOtaBackUpBleScale(), QNBleApi.getInstance(context).getOtaBackUpUser());
                            }
                        });
                    }
                    QNBleLogger.i(SdkUtils.prependSdkTag("BleEventReceiver", "otaNeedReconnect 为 true 拦截蓝牙事件"));
                    return;
                }
                // Each status gets one listener call: 2 connecting, 1 connected, 3 disconnecting,
                // 0 disconnected through a delayed task, and -1 is also reported as disconnecting.
                // Any other value does nothing.
                switch (status) {
                    case 2:
                        if (connectionListener != null && devicesByMac.get(mac) != null) {
                            connectionListener.onConnecting((QNBleDevice) devicesByMac.get(mac));
                        }
                        QNBleLogger.i(SdkUtils.prependSdkTag("BleEventReceiver", "设备正在连接 " + mac));
                        break;
                    case 1:
                        if (connectionListener != null && devicesByMac.get(mac) != null) {
                            connectionListener.onConnected((QNBleDevice) devicesByMac.get(mac));
                        }
                        // Scheduled even when the device is unknown or no listener is set. It runs
                        // 2000 ms later and re-reads the adapter and wifiConfig then, so a config
                        // assigned within those two seconds is still sent. The trailing 3 and 4
                        // are passed as they are.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DoubleDecoderAdapter doubleDecoderAdapter = DecoderAdapterManager.getInstance().getDoubleDecoderAdapter();
                                if (doubleDecoderAdapter != null && wifiConfig != null) {
                                    doubleDecoderAdapter.sendWIFIInfo(wifiConfig.getSsid(), wifiConfig.getPwd(), 3, 4);
                                }
                            }
                        }, 2000);
                        QNBleLogger.i(SdkUtils.prependSdkTag("BleEventReceiver", "设备已连接 " + mac));
                        break;
                    case 3:
                        if (connectionListener != null && devicesByMac.get(mac) != null) {
                            connectionListener.onDisconnecting((QNBleDevice) devicesByMac.get(mac));
                            // Unlike the other states, this log line is written only when the
                            // listener call actually happens.
                            QNBleLogger.i(SdkUtils.prependSdkTag("BleEventReceiver", "正在断开设备连接 " + mac));
                        }
                        break;
                    case 0:
                        // The disconnect is reported 300 ms later through DisconnectTask, not
                        // directly. Its last argument is 0 while OtaEventUtil.isInOta is set and 1
                        // otherwise.
                        if (connectionListener != null && devicesByMac.get(mac) != null) {
                            if (OtaEventUtil.isInOta) {
                                mainHandler.postDelayed(new DisconnectTask(this, mac, 0), 300);
                            } else {
                                mainHandler.postDelayed(new DisconnectTask(this, mac, 1), 300);
                            }
                        }
                        break;
                    // During an OTA this state first marks the OTA as failed with a null argument,
                    // then reports the device as disconnecting. Both steps need a listener and a
                    // registered device.
                    case -1:
                        if (connectionListener != null && devicesByMac.get(mac) != null) {
                            if (OtaEventUtil.isInOta) {
                                OtaEventUtil.onOtaFail(null);
                            }
                            connectionListener.onDisconnecting((QNBleDevice) devicesByMac.get(mac));
                        }
                        break;
                }
                break;
            }
            case "com.dravanex.ble.BROADCAST_ERROR": {
                // 失败
                int errorCode = intent.getIntExtra("com.dravanex.ble.EXTRA_ERROR_CODE", 0);
                String msg = intent.getStringExtra("com.dravanex.ble.EXTRA_ERROR_MESSAGE");
                String mac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // The error code comes from the intent and is passed unchanged to onConnectError;
                // a missing code extra becomes 0.
                QNBleLogger.i(SdkUtils.prependSdkTag("BleEventReceiver", "出现蓝牙错误: " + errorCode + ";msg:" + msg));
                // 连接失败
                if (connectionListener != null && devicesByMac.get(mac) != null) {
                    connectionListener.onConnectError((QNBleDevice) devicesByMac.get(mac), errorCode);
                }
                break;
            }
            case "com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED": {
                // 服务搜索完成
                String mac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (connectionListener != null && devicesByMac.get(mac) != null) {
                    connectionListener.onServiceSearchComplete((QNBleDevice) devicesByMac.get(mac));
                }
                QNBleLogger.i(SdkUtils.prependSdkTag("BleEventReceiver", "启动扫描服务搜索完成"));
                break;
            }
            // A change in the adapter state is only logged here; no listener is called.
            case "android.bluetooth.adapter.action.STATE_CHANGED": {
                QNBleLogger.i(SdkUtils.prependSdkTag("BleEventReceiver", "蓝牙开关状态发生变化"));
                break;
            }
            case "com.dravanex.ble.BROADCAST_ON_START_INTERACTING": {
                // 设备开始交互
                String mac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (connectionListener != null && devicesByMac.get(mac) != null) {
                    connectionListener.onStartInteracting((QNBleDevice) devicesByMac.get(mac));
                }
                // The capability flags are logged whenever the device is registered, even when no
                // listener is set.
                if (devicesByMac.get(mac) != null) {
                    QNBleLogger.i(SdkUtils.prependSdkTag("获取 isSupportControlFatMeasurement " + ((QNBleDevice) devicesByMac.get(mac)).isSupportControlFatMeasurement()));
                    QNBleLogger.i(SdkUtils.prependSdkTag("获取 isSupportIdentifyWeight " + ((QNBleDevice) devicesByMac.get(mac)).isSupportUpdateIdentifyWeight()));
                }
                QNBleLogger.i(SdkUtils.prependSdkTag("BleEventReceiver", "设备开始交互"));
                break;
            }
            // Timeouts reuse onConnectError, with the code taken from
            // CheckStatus.ERROR_BLE_CONNECT_OVERTIME instead of from the intent.
            case "com.dravanex.ble.BROADCAST_CONNECT_OUTTIME": {
                QNBleLogger.i(SdkUtils.prependSdkTag("BleEventReceiver", "出现连接超时错误"));
                String mac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (connectionListener != null && devicesByMac.get(mac) != null) {
                    connectionListener.onConnectError((QNBleDevice) devicesByMac.get(mac), CheckStatus.ERROR_BLE_CONNECT_OVERTIME.getCode());
                }
                break;
            }
        }
    }
}
