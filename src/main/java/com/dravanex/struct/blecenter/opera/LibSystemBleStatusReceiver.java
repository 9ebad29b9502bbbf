/*
 * Watches system Bluetooth adapter state broadcasts. When the adapter turns off, it stops both the
 * general scan and the wrist scan held by BleOperator, and tells every live listener in both
 * listener maps that the switch went off. Call register with a context before broadcasts can
 * arrive, and call unregister with the same context to remove the receiver.
 */
package com.dravanex.struct.blecenter.opera;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dravanex.struct.blecenter.abstraction.BleCenterScanListener;
import com.dravanex.struct.blecenter.utils.BleUtils;

import java.lang.ref.WeakReference;

/**
 * System BLE status Broadcast receiver
 */
final class LibSystemBleStatusReceiver extends BroadcastReceiver {

    public LibSystemBleStatusReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // The default is 0 when the extra is missing, and 0 does not equal STATE_OFF, so such
            // intents are ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            if (state == BluetoothAdapter.STATE_OFF) {
                // The scan is stopped before listeners are told, so each onBleSwitchOff call sees
                // the scan already ended.
                BleOperator.stopScan();
                for (WeakReference<BleCenterScanListener> scanListenerWeakReference : BleOperator.getScanListenerMap().values()) {
                    // Null references and collected listeners are skipped without being removed
                    // from the map.
                    if (scanListenerWeakReference != null && scanListenerWeakReference.get() != null) {
                        scanListenerWeakReference.get().onBleSwitchOff();
                    }
                }
                BleOperator.stopWristScan();
                for (WeakReference<BleCenterScanListener> scanListenerWeakReference : BleOperator.getWristScanListenerMap().values()) {
                    if (scanListenerWeakReference != null && scanListenerWeakReference.get() != null) {
                        scanListenerWeakReference.get().onBleSwitchOff();
                    }
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Android 13 起动态注册广播需声明 exported 标志
        if (BleUtils.isRunOnAndroid13Mode(context)) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this, intentFilter);
        }
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }
}
