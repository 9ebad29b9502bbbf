/*
 * Handles delayed and immediate handler messages for two owners. With kind 0 the owner is an
 * OtaManager, and msg.what selects an upgrade timeout or reconnect step. With any other kind the
 * owner is an RcspAuth, and the messages drive authentication retries. OTA messages delegate to
 * static OtaManager helpers, so the handler holds no state beyond its owner and kind.
 * Authentication state lives in RcspAuth's task map, keyed by device address.
 */
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import control.ReconnectManager;
import data.WaitingDevice;
import helper.DataReporter;
import app.log.OtaLogger;

import java.util.Calendar;

/**
 * Handler callback shared by the OTA manager (kind 0) and the RCSP authentication (any other kind).
 */
public final class DeviceMessageCallback implements Handler.Callback {
    public final int kind;
    public final Object owner;

    public DeviceMessageCallback(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (kind) {
            case 0: {
                final OtaManager mgr = (OtaManager) owner;
                switch (msg.what) {
                    case 4664: { // wait for the EDR link to drop
                        BluetoothDevice device = (BluetoothDevice) msg.obj;
                        OtaLogger.warn(mgr.TAG, "MSG_WAIT_EDR_DISCONNECT  ===> " + mgr.printBtDeviceInfo(device));
                        OtaManager.handleEdrDisconnect(mgr, device);
                        break;
                    }
                    case 4665: { // wait for the device to disconnect
                        OtaLogger.warn(mgr.TAG, "MSG_WAIT_DEVICE_DISCONNECT :: ");
                        // Uses the currently connected device and the stored reconnect parameters;
                        // UpgradeStepCallback2 removes this pending message in its reconnect step.
                        OtaManager.waitDeviceDisconnect(mgr, mgr.getConnectedBtDevice(), OtaManager.getReconnectParam(mgr));
                        break;
                    }
                    case 4660: // receive command timeout
                        OtaLogger.warn(mgr.TAG, "-MSG_START_RECEIVE_CMD_TIMEOUT- ");
                        OtaManager.reportError(mgr, "Receive cmd timeout", DataReporter.buildError(12299));
                        break;
                    case 4661: { // BLE MTU change timeout
                        BluetoothDevice device = (BluetoothDevice) msg.obj;
                        OtaLogger.info(mgr.TAG, "-MSG_CHANGE_BLE_MTU_TIMEOUT- device : " + mgr.printBtDeviceInfo(device));
                        // Retries the MTU change while canRetryMtu allows it; otherwise the
                        // upgrade is aborted for this device with code 2.
                        if (OtaManager.canRetryMtu(mgr, device)) OtaManager.changeMtu(mgr, device, 0);
                        else OtaManager.abortWithCode(mgr, device, 2);
                        break;
                    }
                    case 4672:
                        // UpgradeStepCallback2 posts this during OTA when the device reports a
                        // mode other than 1.
                        OtaManager.finishUpgrade(mgr);
                        break;
                    case 4673: { // reconnect timeout
                        OtaLogger.warn(mgr.TAG, "MSG_RECONNECT_DEVICE_TIMEOUT >>>>>");
                        OtaManager.reportError(mgr, "MSG_OTA_RECONNECT_DEVICE_TIMEOUT", DataReporter.buildError(16401));
                        break;
                    }
                    case 4662: { // reconnect the device during OTA
                        boolean isOTA = mgr.isOTA();
                        boolean isConnectedDevice = mgr.isConnectedDevice(mgr.getConnectedBtDevice());
                        boolean isWaitingForUpdate = OtaManager.getReconnectManager(mgr).isWaitingForUpdate();
                        OtaLogger.info(mgr.TAG, "-MSG_OTA_RECONNECT_DEVICE- device : " + mgr.printBtDeviceInfo(mgr.getConnectedBtDevice()) + ", isOTA = " + isOTA + ", isWaitingForUpdate = " + isWaitingForUpdate + ", isConnectedDevice = " + isConnectedDevice + " ReconnectParam = " + OtaManager.getReconnectParam(mgr));
                        // All four must hold: an upgrade is running, the link is down, the
                        // reconnect manager is waiting and reconnect parameters exist. Otherwise
                        // the message is ignored.
                        if (isOTA && !isConnectedDevice && isWaitingForUpdate && OtaManager.getReconnectParam(mgr) != null) {
                            WaitingDevice waitingDevice = OtaManager.getReconnectManager(mgr).getWaitingDevice();
                            // Falls back to a null device when no waiting device is recorded;
                            // reconnectWay 1 sets the boolean flag.
                            OtaManager.startReconnect(mgr, null != waitingDevice ? waitingDevice.device : null, OtaManager.getReconnectParam(mgr).reconnectWay == 1);
                            if (!mgr.getBluetoothOption().useCustomReconnect) {
                                ReconnectManager reconnectManager = OtaManager.getReconnectManager(mgr);
                                Handler handler = reconnectManager.handler;
                                // Starts only when no reconnect is in progress: it records the
                                // start time, schedules 37974 after 65000 ms as the timeout and
                                // posts 37973 at once.
                                if (!reconnectManager.isReconnecting()) {
                                    OtaLogger.info("DeviceReConnectManager", "-startReconnectTask- start....");
                                    reconnectManager.startTime = Calendar.getInstance().getTimeInMillis();
                                    OtaLogger.info("DeviceReConnectManager", "-startReconnectTask- timeout = 65000");
                                    handler.sendEmptyMessageDelayed(37974, 65000L);
                                    handler.sendEmptyMessage(37973);
                                }
                            } else {
                                // With a custom reconnect only the timeout is scheduled here:
                                // 4673, whose handling above reports the reconnect timeout error.
                                OtaManager.getHandler(mgr).sendEmptyMessageDelayed(4673, 65000L);
                            }
                            // Clearing the parameters makes a repeated 4662 fail the check above,
                            // so the reconnect is started only once.
                            OtaManager.setReconnectParam(mgr, null);
                        }

                        break;
                    }
                }
                break;
            }
            default: {
                RcspAuth auth = (RcspAuth) owner;
                BluetoothDevice device;

                switch (msg.what) {
                    case 17: { // resend auth data or give up
                        device = (BluetoothDevice) msg.obj;
                        AuthTask task = auth.mAuthTaskMap.get(device.getAddress());
                        // Returning false marks the message unhandled when the task is already
                        // gone.
                        if (null == task) {
                            return false;
                        }
                        int retryNum = task.retryNum;
                        // Allows two resends: retryNum goes from 0 to 1 to 2, and the third
                        // timeout, with retryNum 2, falls through to onAuthFailed.
                        if (retryNum < 2) {
                            task.retryNum = retryNum + 1;
                            auth.sendAuthDataToDevice(task.device, task.randomData);
                            // Drops every pending 18 on this handler and rearms 17, so the next
                            // timeout runs this retry check again.
                            auth.mHandler.removeMessages(18);
                            auth.mHandler.sendMessageDelayed(auth.mHandler.obtainMessage(17, device), RcspAuth.DELAY_AUTH_WAITING_TIME);
                            return true;
                        }
                        break;
                    }
                    case 18: {
                        device = (BluetoothDevice) msg.obj;
                        AuthTask task = auth.mAuthTaskMap.get(device.getAddress());
                        // Otherwise the device is still unauthenticated and falls through to
                        // onAuthFailed with 40977.
                        if (null == task || task.isAuthDevice) {
                            // No task left or the device is already authenticated
                            return true;
                        }
                        break;
                    }
                    default:
                        // Other message codes are consumed without action.
                        return true;
                }

                auth.onAuthFailed(device, 40977);
                break;
            }
        }

        return true;
    }
}
