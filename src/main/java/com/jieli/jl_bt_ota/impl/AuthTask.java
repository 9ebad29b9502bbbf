/*
 * Mutable per-device authentication state, looked up by device address in RcspAuth's task map; the
 * message handler resends randomData from it.
 */
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;

import util.HexUtil;

public final class AuthTask {
    public BluetoothDevice device;
    public boolean isAuthProgressResult;
    public boolean isAuthDevice;
    public byte[] randomData;
    /**
     * Raised by one on each resend; once it reaches 2 the next timeout fails authentication.
     */
    public int retryNum;

    @Override
    public final String toString() {
        return "AuthTask{" +
                "device=" + device +
                ", isAuthProgressResult=" + isAuthProgressResult +
                ", isAuthDevice=" + isAuthDevice +
                ", randomData=" + HexUtil.toHex(randomData) +
                ", retryNum=" + retryNum +
                '}';
    }
}
