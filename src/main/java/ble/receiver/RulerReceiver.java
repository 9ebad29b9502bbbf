/*
 * Receives local broadcasts from a Bluetooth layer and turns them into QNBleRulerListener
 * callbacks for one tracked ruler device. register subscribes to five actions, but only when a
 * listener is already set, so setRulerListener must be called before register. Connection-state,
 * error and timeout broadcasts are passed on only when their device address equals the tracked
 * device's MAC. Tape measurements go to the tracked device without any address check.
 * Device-appear broadcasts are parsed on a background executor, and each discovery is posted back
 * to the main thread.
 */
package ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.tape.model.TapeMeasureResult;
import com.qn.device.constant.QNBleRulerUnit;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.out.QNBleRulerData;
import com.qn.device.out.QNBleRulerDevice;

import thread.AppExecutors;

public class RulerReceiver extends BroadcastReceiver {

    /**
     * Bound to the main looper so discovery callbacks reach the listener on the main thread, even
     * though scan results are parsed on AppExecutors.executor.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Device that connection, error, timeout and measurement broadcasts are reported for; while it
     * is null, all of those broadcasts are dropped.
     */
    public QNBleRulerDevice rulerDevice;
    public QNBleRulerListener rulerListener;

    /**
     * Any exception is swallowed, so register can call this unconditionally before registering.
     */
    public void unregister(Context context) {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        } catch (Exception ignored) {
        }
    }

    public void register(Context context) {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_device_appear");
        intentFilter
                .addAction("com.dravanex.tape.ACTION_GET_TAPE_MEASURE_DATA");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_ERROR");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME");
        // Unregistering first keeps repeated register calls from leaving this receiver subscribed
        // more than once.
        unregister(context);
        //注册
        if (null != rulerListener) {
            // With no listener the receiver stays unregistered, so a listener set later needs
            // another register call.
            try {
                LocalBroadcastManager.getInstance(context)
                        .registerReceiver(this, intentFilter);
            } catch (Exception ignored) {
            }
        }
    }

    public void setRulerListener(QNBleRulerListener rulerListener) {
        this.rulerListener = rulerListener;
    }

    public void setRulerDevice(QNBleRulerDevice rulerDevice) {
        this.rulerDevice = rulerDevice;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "com.dravanex.ble.BROADCAST_CONNECTION_STATE":
                // A missing state extra reads as 0 and is handled as a disconnect.
                int state = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0);
                String address = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");

                // A null or foreign address fails the equals check, so broadcasts for other
                // devices are ignored.
                if (null == rulerListener || null == rulerDevice || !rulerDevice.getMac().equals(address)) {
                    return;
                }
                // 0 maps to disconnected, 1 to connected and 2 to connecting; any other value
                // produces no callback.
                switch (state) {
                    case 0:
                        rulerListener.onRulerDisconnected(rulerDevice);
                        break;
                    case 1:
                        rulerListener.onRulerConnected(rulerDevice);
                        break;
                    case 2:
                        rulerListener.onRulerConnecting(rulerDevice);
                        break;
                }
                break;
            case "com.dravanex.ble.BROADCAST_ERROR":
                int errorCode = intent.getIntExtra("com.dravanex.ble.EXTRA_ERROR_CODE", 0);
                String errorMessage = intent.getStringExtra("com.dravanex.ble.EXTRA_ERROR_MESSAGE");
                String deviceAddress = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");

                // Only the address decides here; any error for the tracked device is reported as a
                // connect failure.
                if (null == rulerListener || null == rulerDevice || !rulerDevice.getMac().equals(deviceAddress)) {
                    return;
                }
                rulerListener.onRulerConnectFail(rulerDevice);
                break;
            case "com.dravanex.ble.BROADCAST_CONNECT_OUTTIME":
                final String outtimeAddress = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");

                if (null == rulerListener || null == rulerDevice || !rulerDevice.getMac().equals(outtimeAddress)) {
                    return;
                }
                // A timeout gets the same onRulerConnectFail callback as an error, so the listener
                // cannot tell the two apart.
                rulerListener.onRulerConnectFail(rulerDevice);
                break;
            case "com.dravanex.tape.ACTION_GET_TAPE_MEASURE_DATA":
                TapeMeasureResult tapeMeasureResult = intent.getParcelableExtra("com.dravanex.tape.EXTRA_TAPE_MEASURE_DATA");

                if (null == tapeMeasureResult) {
                    return;
                }

                // No address check is made, so any measurement is attributed to whichever device
                // is currently tracked.
                if (null == rulerListener || null == rulerDevice) {
                    return;
                }

                QNBleRulerData rulerData = new QNBleRulerData();
                rulerData.setValue(tapeMeasureResult.getValue());
                // Unit 0 becomes centimetres; every other value, such as 1, becomes inches.
                rulerData.setUnit(tapeMeasureResult.getUnit() == 0 ? QNBleRulerUnit.QNBleRulerUnitCM : QNBleRulerUnit.QNBleRulerUnitIN);
                // Saved results go to the result callback; unsaved readings are treated as live,
                // real-time values.
                if (tapeMeasureResult.isSave()) {
                    rulerListener.onGetReceiveResultData(rulerData, rulerDevice);
                } else {
                    rulerListener.onGetReceiveRealTimeData(rulerData, rulerDevice);
                }
                break;

            case "action_device_appear":
                // Parsing runs on the shared executor, and the intent is read there through the
                // captured parameter.
                AppExecutors.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final ScanResult scanResult = intent.getParcelableExtra("extra_device_appear");
                        if (null == scanResult) {
                            return;
                        }

                        // Only devices whose advertised name is exactly "QN-Tape" are considered;
                        // a null name never matches.
                        if (!"QN-Tape".equals(scanResult.getDevice().getName())) {
                            return;
                        }

                        final QNBleRulerDevice device = new QNBleRulerDevice();
                        device.buildData(scanResult);
                        //过滤掉modeId为空的设备
                        if (TextUtils.isEmpty(device.getModeId())) {
                            return;
                        }

                        // The listener is checked on the background thread and then used inside
                        // the posted runnable on the main thread.
                        if (null != rulerListener) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    rulerListener.onRulerDeviceDiscover(device);
                                }
                            });
                        }
                    }
                });
                break;
        }

    }
}
