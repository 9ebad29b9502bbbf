/*
 * Links broadcasts about one tape-measure device to a QNBleRulerListener. Connection-state, error
 * and timeout broadcasts are passed on only when both the listener and rulerDevice are set and the
 * broadcast's address equals rulerDevice's MAC. Measurement broadcasts are turned into
 * QNBleRulerData and split into saved results and real-time readings. Device-appear broadcasts are
 * parsed on a background executor, filtered by advertised name and model id, and reported as
 * discoveries back on the main thread.
 */
package device.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import android.text.TextUtils;

import com.dravanex.qnble.scanner.ScanResult;

import com.dravanex.tape.model.TapeMeasureResult;
import com.qn.device.constant.QNBleRulerUnit;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.out.QNBleRulerData;
import com.qn.device.out.QNBleRulerDevice;

import app.ble.receiver.BleExecutors;

public class RulerReceiver extends BroadcastReceiver {

    /**
     * Main-looper handler that hands discovery callbacks from the executor thread back to the main
     * thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public QNBleRulerListener rulerListener;
    /**
     * Set from outside; its MAC filters the connection, error and timeout broadcasts. Discoveries
     * never replace it.
     */
    public QNBleRulerDevice rulerDevice;

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.dravanex.ble.BROADCAST_CONNECTION_STATE":
                int status = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0);
                String mac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // A missing address extra is null and never equals the MAC, so such broadcasts are
                // dropped.
                if (rulerListener == null || rulerDevice == null || !rulerDevice.getMac().equals(mac)) {
                    return;
                }
                // 1 connected, 2 connecting, 0 disconnected; any other value is ignored. A missing
                // state extra defaults to 0 and so is reported as a disconnect.
                switch (status) {
                    case 1: {
                        rulerListener.onRulerConnected(rulerDevice);
                        return;
                    }
                    case 2: {
                        rulerListener.onRulerConnecting(rulerDevice);
                        return;
                    }
                    case 0: {
                        rulerListener.onRulerDisconnected(rulerDevice);
                        return;
                    }
                }
                break;
            case "com.dravanex.ble.BROADCAST_ERROR":
                int errorCode = intent.getIntExtra("com.dravanex.ble.EXTRA_ERROR_CODE", 0);
                String msg = intent.getStringExtra("com.dravanex.ble.EXTRA_ERROR_MESSAGE");
                String mac2 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (rulerListener == null || rulerDevice == null || !rulerDevice.getMac().equals(mac2)) {
                    return;
                }
                // Every error for this device is reported as a connect failure; the error code and
                // message read above are not passed on.
                rulerListener.onRulerConnectFail(rulerDevice);
                break;
            //卷尺测量数据
            case "com.dravanex.tape.ACTION_GET_TAPE_MEASURE_DATA":
                // Measurement data is not filtered by MAC; it only needs the result, a listener
                // and a device.
                TapeMeasureResult tapeMeasureResult = intent.getParcelableExtra("com.dravanex.tape.EXTRA_TAPE_MEASURE_DATA");
                if (tapeMeasureResult == null || rulerListener == null || rulerDevice == null) {
                    return;
                }
                QNBleRulerData bleRulerData = new QNBleRulerData();
                bleRulerData.setValue(tapeMeasureResult.getValue());
                // A unit of 0 maps to centimetres, and any other value maps to inches.
                bleRulerData.setUnit(tapeMeasureResult.getUnit() == 0 ? QNBleRulerUnit.QNBleRulerUnitCM : QNBleRulerUnit.QNBleRulerUnitIN);
                // isSave separates a stored final reading, sent to onGetReceiveResultData, from a
                // live reading, sent to onGetReceiveRealTimeData.
                if (tapeMeasureResult.isSave()) {
                    rulerListener.onGetReceiveResultData(bleRulerData, rulerDevice);
                } else {
                    rulerListener.onGetReceiveRealTimeData(bleRulerData, rulerDevice);
                }
                break;
            case "com.dravanex.ble.BROADCAST_CONNECT_OUTTIME":
                String mac3 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (rulerListener == null || rulerDevice == null || !rulerDevice.getMac().equals(mac3)) {
                    return;
                }
                // 连接失败
                rulerListener.onRulerConnectFail(rulerDevice);
                break;
            case "action_device_appear":
                BleExecutors.EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The intent is read inside the task, after onReceive has returned; the
                        // anonymous class captures it.
                        final ScanResult scanResult = intent.getParcelableExtra("extra_device_appear");
                        if (null == scanResult) {
                            return;
                        }
                        // Only devices advertising exactly "QN-Tape" pass; a null name fails this
                        // equals check.
                        if (!"QN-Tape".equals(scanResult.getDevice().getName())) {
                            return;
                        }
                        final QNBleRulerDevice device = new QNBleRulerDevice();
                        device.buildData(scanResult);
                        //过滤掉modeId为空的设备
                        if (TextUtils.isEmpty(device.getModeId())) {
                            return;
                        }
                        // The discovery callback is posted to the main thread. When no listener is
                        // set, the parsed device is dropped.
                        if (null != rulerListener) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    rulerListener.onRulerDeviceDiscover(device);
                                }
                            });
                        }
                    }
                });
                break;
            default:
        }
    }
}
