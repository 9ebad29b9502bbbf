package com.dravanex.scale.measure.ble.va;

import android.bluetooth.BluetoothGatt;

/**
 * Stand-in for a device service whose protocol the tree does not hold (the VA scale's GATT link);
 * the app never reaches it. It connects to nothing: starts and stops do nothing and every request
 * answers that it was not carried out.
 */
public class ScaleVAManager {
    public BluetoothGatt getBluetoothGatt() {
        return null;
    }

    public void writeOtaData(byte[] data) {
    }
}
