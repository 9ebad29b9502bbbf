/*
 * Relays the system Bluetooth adapter's on and off states to a QNBleStateListener and, when the
 * adapter turns off, stops the scale, tape and height-scale connection managers and services.
 * Other states, including transitional ones, are ignored.
 */
package ble.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravanex.heightscale.ble.HeightScaleBleService;
import com.dravanex.scale.measure.ble.ScaleBleService;
import com.dravanex.scale.measure.ble.ScaleFoodietManager;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.measure.broadcast.ScaleBroadcastService;
import com.dravanex.scale.wsp.ble.ScaleNewWspService;
import com.dravanex.scale.wsp.ble.ScaleWspBleService;
import com.dravanex.tape.ble.TapeBleService;
import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleStateListener;

import logging.BleLogger;

public class BleStateReceiver extends BroadcastReceiver {

    public QNBleStateListener listener;

    public void setListener(QNBleStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without the EXTRA_STATE extra the value is -1, which matches no case and is ignored.
        int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

        switch (bluetoothState) {
            case BluetoothAdapter.STATE_ON:
                if (listener != null) {
                    listener.onBleSystemState(QNBLEState.PoweredOn);
                }
                break;
            // The listener is told first; the stop calls below run even when no listener is set.
            case BluetoothAdapter.STATE_OFF:
                if (listener != null) {
                    listener.onBleSystemState(QNBLEState.PoweredOff);
                }
                BleLogger.info("蓝牙开关关闭，断开所有连接");
                // Managers reached through getInstance are stopped with stopConnect, while the
                // services use their static stop(context) methods.
                ScaleFoodietManager.getInstance(context).stopConnect();
                TapeBleService.stop(context);
                ScaleBroadcastService.stop(context);
                ScaleVAManagerService.getInstance(context).stopConnect();
                ScaleWspBleService.stop(context);
                ScaleNewWspService.stop(context);
                HeightScaleBleService.stop(context);
                ScaleBleService.stop(context);
                ScaleBroadcastService.stop(context);
                ScaleFoodietManager.getInstance(context).stopConnect();

                break;
            default:
                break;
        }
    }
}
