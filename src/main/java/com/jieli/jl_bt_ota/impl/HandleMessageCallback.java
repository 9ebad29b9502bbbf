/*
 * Sends every message of the Handler it is installed on to
 * BleDiscoveryManager.handleDiscoveryMessage. It returns false, so the Handler's own handleMessage
 * still runs afterwards.
 */
package com.jieli.jl_bt_ota.impl;

import android.os.Handler;
import android.os.Message;

/**
 * 处理消息回调
 */
public final class HandleMessageCallback implements Handler.Callback {
    public final BleDiscoveryManager owner;

    public HandleMessageCallback(BleDiscoveryManager owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        BleDiscoveryManager.handleDiscoveryMessage(owner, msg);
        return false;
    }
}
