/*
 * Contract for sending authentication bytes to a device, reporting success as a boolean.
 */
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;

public interface AuthDataSender {
    boolean sendAuthDataToDevice(BluetoothDevice device, byte[] data);
}
