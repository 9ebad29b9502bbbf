/*
 * Reacts to system Bluetooth adapter state broadcasts. STATE_OFF is reported to the optional
 * listener as PoweredOff, and then each scale, tape and height-scale manager or service is
 * stopped. STATE_ON is reported as PoweredOn. The in-between turning-on and turning-off states,
 * and a missing state extra, do nothing.
 */
package device.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravanex.heightscale.ble.HeightScaleBleService;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.measure.ble.ScaleBleService;
import com.dravanex.scale.measure.ble.ScaleFoodietManager;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.measure.broadcast.ScaleBroadcastService;
import com.dravanex.scale.wsp.ble.ScaleNewWspService;
import com.dravanex.scale.wsp.ble.ScaleWspBleService;
import com.dravanex.tape.ble.TapeBleService;
import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleStateListener;

import app.auth.SdkUtils;

public class BluetoothStateReceiver extends BroadcastReceiver {

    /**
     * Optional; when null, power-off still stops every connection, but nothing is notified.
     */
    public QNBleStateListener stateListener;

    /**
     * onReceive()
     * state
     * 10：蓝牙已关闭
     * 11：蓝牙正在打开
     * 12：蓝牙已打开
     * 13：蓝牙正在关闭
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // -1 when the extra is absent; it matches no case and is ignored.
        int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                // The listener hears about PoweredOff before any of the stop calls below run.
                if (stateListener != null) {
                    stateListener.onBleSystemState(QNBLEState.PoweredOff);
                }
                QNBleLogger.i(SdkUtils.prependSdkTag("蓝牙开关关闭，断开所有连接"));
                // Singleton managers are stopped through their stopConnect method, and services
                // through their static stop helpers.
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
            // Power-on only notifies the listener; nothing is restarted here.
            case BluetoothAdapter.STATE_ON:
                if (stateListener != null) {
                    stateListener.onBleSystemState(QNBLEState.PoweredOn);
                }
                break;
        }
    }
}
