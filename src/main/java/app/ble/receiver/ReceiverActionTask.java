/*
 * Handles one queued receiver action, where kind 0 turns a scan broadcast into a discovered
 * device. The fields are untyped and cast per kind: for kind 0, target must be the DeviceReceiver,
 * data the Intent carrying the scan result and context an Android Context. The result is looked up
 * by MAC in the receiver's found devices and handed on as a DeviceDiscoverTask posted to the
 * receiver's callbackHandler, so listener callbacks run on that handler's thread. Any other kind
 * does nothing.
 */
package app.ble.receiver;

import android.content.Context;
import android.content.Intent;

import com.dravanex.qnble.scanner.BleScanManager;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.dravanex.struct.blecenter.model.ScanRecord;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.qn.device.out.DeviceFactory;
import com.qn.device.out.QNBleDevice;


import app.auth.SdkUtils;
import device.receiver.DeviceReceiver;

/**
 * 0: 处理扫描到的设备广播
 */
public final class ReceiverActionTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object data;
    public final Object context;

    public ReceiverActionTask(Object target, Object data, Object context, int kind){
        this.kind = kind;
        this.target = target;
        this.data = data;
        this.context = context;
    }

    @Override
    public final void run(){
        switch(kind){
            case 0:
                DeviceReceiver deviceReceiver = (DeviceReceiver) target;
                // Broadcasts handled while the receiver is not scanning are dropped.
                if(deviceReceiver.scanning){
                    Intent intent = (Intent) data;
                    ScanResult scanResult = intent.getParcelableExtra("extra_device_appear");
                    QNBleDevice qnBleDevice = null;
                    if(scanResult == null){
                        //蓝牙搜索结果为空
                        if (!BleScanManager.isRenphoAppId()) {
                            QNBleLogger.e(SdkUtils.prependSdkTag("DeviceReceiver", "mDeviceReceiver--scanResult==null"));
                        }
                        return;
                    }else{
                        //不为空
                        qnBleDevice = DeviceFactory.getInstance().createDevice();
                    }
                    // 判断是否为结构体广播设备
                    BrivoLioDevice brivoLioDevice = BrivoLioDevice.buildDevice(ScanRecord.parseFromScanResult(scanResult.getAndroidScanResult()));
                    if (brivoLioDevice != null) { //结构体秤
                        QNBleLogger.i(SdkUtils.prependSdkTag("DeviceReceiver", "isStructBleDevice--brivoLioDevice"));
                    }else{
                        brivoLioDevice = null;
                    }
                    //计算BleDevice
                    if (brivoLioDevice == null && ScaleBleUtils.checkoutBroadCastConnected(scanResult, (Context) context)) {
                        if (!BleScanManager.isRenphoAppId()) {
                            QNBleLogger.e(SdkUtils.prependSdkTag("DeviceReceiver", "mDeviceReceiver一对一广播秤已被连接，不回调当前连接设备"));
                        }
                    } else {
                        QNBleDevice bleDevice = qnBleDevice.getBleDevice(scanResult, brivoLioDevice);
                        if(bleDevice != null){
                            //检查扫描到设备是否已找到
                            // -1 when no found device has the same MAC, which DeviceDiscoverTask
                            // treats as a new device. The first match wins, so a MAC stored twice
                            // only ever updates its first entry.
                            int index = deviceReceiver.indexOfDevice(bleDevice);
                            if (!BleScanManager.isRenphoAppId()) {
                                QNBleLogger.d(SdkUtils.prependSdkTag("DeviceReceiver", "mDeviceReceiver--index " + index));
                            }
                            //若参数为空
                            if(deviceReceiver.config == null){
                                if (!BleScanManager.isRenphoAppId()) {
                                    QNBleLogger.d(SdkUtils.prependSdkTag("DeviceReceiver","mDeviceReceiver--mQNConfig==null"));
                                }
                                return;
                            }
                            // Passing this gives the task the receiver as target and the Context
                            // it needs to build broadcast devices.
                            deviceReceiver.callbackHandler.post(new DeviceDiscoverTask(this, bleDevice, scanResult, index));
                        }else{
                            if (!BleScanManager.isRenphoAppId()) {
                                QNBleLogger.e(SdkUtils.prependSdkTag("DeviceReceiver", "qnBleDevice == null"));
                            }
                        }
                    }
                }
                break;
        }
    }
}
