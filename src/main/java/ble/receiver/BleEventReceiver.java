/*
 * Turns the BLE service's connection broadcasts into QNBleConnectionChangeListener callbacks for
 * devices registered through addDevice, keyed by MAC address. Each broadcast names its device by
 * the address extra, and an address missing from the map gets no listener callback. The int state
 * field records the last connection phase and is rewritten on every broadcast. Connection-state
 * events also schedule two delayed main-thread tasks: sending the stored Wi-Fi credentials after a
 * connect, and reporting a disconnect while clearing the Wi-Fi data. While an OTA needs a
 * reconnect, connection-state broadcasts are intercepted to reconnect the OTA backup scale
 * instead.
 */
package ble.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dravanex.scale.config.DecoderAdapterManager;
import com.dravanex.scale.config.DoubleDecoderAdapter;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.model.WSPWiFIInfo;
import com.dravanex.scale.ota.jieli.OtaEventUtil;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNWiFiConfig;

import java.util.HashMap;
import java.util.Map;

import logging.BleLogger;

public class BleEventReceiver extends BroadcastReceiver {

    /**
     * Checked for null before each callback is made or scheduled, so events that arrive before
     * setListener reach no one.
     */
    public QNBleConnectionChangeListener listener;
    /**
     * Registered devices keyed by getMac(); adding a device with the same MAC replaces the earlier
     * one. While the map is empty, onReceive ignores every broadcast.
     */
    public Map<String, QNBleDevice> devices = new HashMap<>();
    /**
     * Delayed work is posted here so the connect and disconnect follow-ups run on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    //连接状态 0 连接断开 1 已连接 2 正在连接或服务搜索完成 3 正在断开或出错
    public int state;

    /**
     * Cleared together with wifiConfig when a disconnect is reported; nothing else in this class
     * reads it.
     */
    public WSPWiFIInfo wifiInfo;

    /**
     * Delay in milliseconds between the connected event and the Wi-Fi credential send.
     */
    public final long timeoutMillis = 2000;

    /**
     * Read only when the delayed Wi-Fi send runs, not when it is posted, so a value set or cleared
     * within that delay is the one used.
     */
    public QNWiFiConfig wifiConfig;

    public QNWiFiConfig getWifiConfig() {
        return wifiConfig;
    }

    public void setListener(QNBleConnectionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Null devices are skipped; the MAC used as key is what the broadcasts' address extras must
     * match.
     */
    public void addDevice(QNBleDevice qnBleDevice) {
        if (qnBleDevice != null) {
            devices.put(qnBleDevice.getMac(), qnBleDevice);
        }
    }

    public void setWifiConfig(QNWiFiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The empty-map check comes before the action switch, so with no registered device even
        // adapter-state broadcasts are dropped.
        if (intent == null) return;
        if (devices.isEmpty()) {
            BleLogger.error("BleEventReceiver","当前绑定的设备为null");
            return;
        }
        // Reset on every broadcast, so actions that never assign state, such as the timeout,
        // adapter-change and start-interacting ones, leave it at 0.
        state = 0;
        switch (intent.getAction()) {
            case "com.dravanex.ble.BROADCAST_CONNECT_OUTTIME":
                BleLogger.info("BleEventReceiver", "出现连接超时错误");
                String address1 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (listener != null && devices.get(address1) != null) {
                    listener.onConnectError(devices.get(address1), CheckStatus.ERROR_BLE_CONNECT_OVERTIME.getCode());
                }
                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                BleLogger.info("BleEventReceiver", "蓝牙开关状态发生变化");
                break;
            case "com.dravanex.ble.BROADCAST_ERROR":
                state = 3;
                // A missing error-code extra yields 0, which is passed to onConnectError
                // unchanged.
                int errorCode = intent.getIntExtra("com.dravanex.ble.EXTRA_ERROR_CODE", 0);
                String errorMsg = intent.getStringExtra("com.dravanex.ble.EXTRA_ERROR_MESSAGE");
                String address = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                BleLogger.info("BleEventReceiver", "出现蓝牙错误: " + errorCode + ";msg:" + errorMsg);
                if (listener != null && devices.get(address) != null) {
                    listener.onConnectError(devices.get(address), errorCode);
                }
                break;

            case "com.dravanex.ble.DEVICE_READY":
                state = 1;
                break;

            case "com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED":
                state = 2;
                final String address2 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (listener != null && devices.get(address2) != null) {
                    listener.onServiceSearchComplete(devices.get(address2));
                }
                BleLogger.info("BleEventReceiver", "启动扫描服务搜索完成");
                break;

            case "com.dravanex.ble.BROADCAST_ON_START_INTERACTING":
                final String address3 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (listener != null && devices.get(address3) != null) {
                    listener.onStartInteracting(devices.get(address3));
                }
                // The capability flags are only logged, and they come from the registered device,
                // not from the intent.
                if (devices.get(address3) != null) {
                    BleLogger.info("获取 isSupportControlFatMeasurement " + devices.get(address3).isSupportControlFatMeasurement());
                    BleLogger.info("获取 isSupportIdentifyWeight " + devices.get(address3).isSupportUpdateIdentifyWeight());
                }
                BleLogger.info("BleEventReceiver", "设备开始交互");
                break;

            case "com.dravanex.ble.BROADCAST_CONNECTION_STATE":
                // A missing state extra defaults to 0, which takes the disconnect path below.
                int newState = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0);
                String address4 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                BleLogger.info("BleEventReceiver", "BROADCAST_CONNECTION_STATE 收到状态 "+newState+" 此时 otaNeedReconnect "+ OtaEventUtil.otaNeedReconnect);
                // While an OTA needs a reconnect, every connection-state broadcast returns here
                // without reaching the listener; only a STATE_DISCONNECTED value schedules the
                // reconnect, which connects the backup scale and user held by QNBleApi through
                // ScaleVAManagerService.
                if (OtaEventUtil.otaNeedReconnect){
                    if (newState == BluetoothAdapter.STATE_DISCONNECTED){
                        OtaEventUtil.startReConnect(new Runnable() {
                            @Override
                            public void run() {
                                BleLogger.info("BleEventReceiver", "执行重连任务");
                                ScaleVAManagerService.getInstance(context).startConnect(context, QNBleApi.getInstance(context).getOtaBackUpBleScale(),QNBleApi.getInstance(context).getOtaBackUpUser());
                            }
                        });
                    }
                    BleLogger.info("BleEventReceiver", "otaNeedReconnect 为 true 拦截蓝牙事件");
                    return;
                }
                // The values assigned to state below follow the field's legend: 3 disconnecting, 2
                // connecting, 1 connected, 0 and -1 disconnected; any other value leaves the reset
                // 0.
                switch (newState) {
                    case 3:
                        if (listener != null && devices.get(address4) != null) {
                            // Set only when the callback is made, so with no listener or unknown
                            // address the state stays at the reset value 0.
                            state = 3;
                            listener.onDisconnecting(devices.get(address4));
                            BleLogger.info("BleEventReceiver", "正在断开设备连接 " + address4);
                        }
                        break;
                    case 2:
                        state = 2;
                        if (listener != null && devices.get(address4) != null) {
                            listener.onConnecting(devices.get(address4));
                        }
                        BleLogger.info("BleEventReceiver", "设备正在连接 " + address4);
                        break;
                    case 1:    //连上蓝牙
                        state = 1;
                        if (listener != null && devices.get(address4) != null) {
                            listener.onConnected(devices.get(address4));
                        }
                        // Posted whether or not a listener or registered device exists. Worked
                        // case: connected at 0 ms and disconnected at 1000 ms, the disconnect task
                        // clears wifiConfig at 1300 ms, so at 2000 ms the null check skips the
                        // send.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DoubleDecoderAdapter doubleDecoderAdapter = DecoderAdapterManager.getInstance().getDoubleDecoderAdapter();
                                if (doubleDecoderAdapter != null && wifiConfig != null) {
                                    doubleDecoderAdapter.sendWIFIInfo(wifiConfig.getSsid(), wifiConfig.getPwd(), 3, 4);
                                }
                            }
                        }, timeoutMillis);
                        BleLogger.info("BleEventReceiver", "设备已连接 " + address4);
                        break;
                    case 0:
                        if (listener != null && devices.get(address4) != null) {
                            // Both branches delay the disconnect report by 300 ms; the OTA branch
                            // checks isInOta again when the task runs, so an OTA that ended within
                            // that window is not reported as failed.
                            if (OtaEventUtil.isInOta) {
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (OtaEventUtil.isInOta) {
                                            OtaEventUtil.onOtaFail(null);
                                        }
                                        state = 0;
                                        listener.onDisconnected(devices.get(address4));
                                        // Once cleared, a later connect sends no Wi-Fi credentials
                                        // unless setWifiConfig is called again.
                                        wifiConfig = null;
                                        wifiInfo = null;
                                        BleLogger.info("BleEventReceiver", "已断开设备连接1 " + address4);
                                    }
                                }, 300);
                            } else {
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        state = 0;
                                        listener.onDisconnected(devices.get(address4));
                                        wifiConfig = null;
                                        wifiInfo = null;
                                        BleLogger.info("BleEventReceiver", "已断开设备连接2 " + address4);
                                    }
                                }, 300);
                            }
                        }
                        break;
                    // Unlike 0, a value of -1 fails an active OTA and calls onDisconnecting at
                    // once, with no delay and without clearing the Wi-Fi data.
                    case -1:
                        state = 0;
                        if (listener != null && devices.get(address4) != null) {
                            if (OtaEventUtil.isInOta){
                                OtaEventUtil.onOtaFail(null);
                            }
                            listener.onDisconnecting(devices.get(address4));
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }
}
