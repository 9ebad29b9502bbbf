/*
 * Tells the connection listener that the device at an address has disconnected, passing the device
 * looked up by that MAC, then drops the stored Wi-Fi config and logs. Both branches do this. Only
 * event type 0 first checks for an OTA in progress, and each branch logs a different message.
 */
package app.ble.receiver;

import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.ota.jieli.OtaEventUtil;

import app.auth.SdkUtils;
import device.receiver.BleEventReceiver;

/**
 * 通知设备已断开连接；类型 0 时若正在 OTA 则先上报 OTA 失败
 */
public final class DisconnectTask implements Runnable{
    public final int eventType;
    public final BleEventReceiver connector;
    public final String address;

    public DisconnectTask(BleEventReceiver connector, String address, int eventType){
        this.eventType = eventType;
        this.connector = connector;
        this.address = address;
    }

    @Override
    public final void run(){
        switch (eventType) {
            case 0:
                if (OtaEventUtil.isInOta) {
                    OtaEventUtil.onOtaFail(null);
                }
                int type = BleEventReceiver.UNSET_VALUE;
                connector.connectionListener.onDisconnected(connector.devicesByMac.get(address));
                // Cleared after the listener call, so a read of wifiConfig inside onDisconnected
                // still sees the current value.
                connector.wifiConfig = null;
                QNBleLogger.i(SdkUtils.prependSdkTag("BleEventReceiver", "已断开设备连接1 " + address));
                break;

            default:
                int type1 = BleEventReceiver.UNSET_VALUE;
                connector.connectionListener.onDisconnected(connector.devicesByMac.get(address));
                connector.wifiConfig = null;
                QNBleLogger.i(SdkUtils.prependSdkTag("BleEventReceiver", "已断开设备连接2 " + address));
                break;
        }
    }
}
