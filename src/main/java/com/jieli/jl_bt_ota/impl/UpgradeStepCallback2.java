/*
 * Continues the OTA upgrade after one asynchronous step finishes, with step choosing the stage: 0
 * file read, 1 and 2 device status, 3 file info, 4 a result code, 5 file data, and any other value
 * the reconnect reason. Each success hands its result to the OtaManager helper for the next stage,
 * so instances chain the upgrade forward. Each failure is reported with a label for its stage.
 * Device status is written into the manager's shared DeviceStatusCache, and an MD5 query, when
 * supported, runs alongside through ChainedCallback.
 */
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import adapter.ParsedCallback;
import app.ota.OperationCallback;
import command.GetMd5Command;
import app.facebook.SecureStore;
import control.DeviceStatusCache;
import control.OtaCommandHelper;
import control.ReconnectManager;
import data.FileInfo;
import entity.DeviceStatus;
import errors.OtaError;
import helper.DataReporter;
import parser.ResponseParser;
import app.log.OtaLogger;

import java.util.Locale;

public final class UpgradeStepCallback2 implements OperationCallback {
    /**
     * Values 0 to 5 pick a stage; any other value, negative included, takes the default reconnect
     * branch.
     */
    public final int step;
    public final OtaManager manager;
    public final BluetoothDevice device;

    public UpgradeStepCallback2(OtaManager manager, BluetoothDevice device, int step) {
        this.step = step;
        this.manager = manager;
        this.device = device;
    }

    @Override
    public final void onError(OtaError error) {
        switch (step) {
            case 0:
                OtaManager.reportError(manager, "ReadFileThread", error);
                break;
            // Status failures go through reportDeviceError with the device rather than a stage
            // label.
            case 1:
                OtaManager.reportDeviceError(manager, device, error);
                break;
            case 2:
                OtaManager.reportError(manager, "upgradePrepare", error);
                break;
            case 3:
                OtaManager.reportError(manager, "upgradeStep01", error);
                break;
            case 4:
                OtaManager.reportError(manager, "upgradeStep02", error);
                break;
            case 5:
                OtaManager.reportError(manager, "upgradeStep02", error);
                break;
            default:
                OtaManager.reportError(manager, "readyToReconnectDevice", error);
                break;
        }
    }

    @Override
    public final void onSuccess(Object message) {
        switch (step) {
            case 0:
                byte[] bytes = (byte[]) message;
                // A null result is logged as length 0 and still passed on to storeFileBytes.
                OtaLogger.info(manager.TAG, "ReadFileThread >>> onSuccess, length = " + (bytes == null ? 0 : bytes.length));
                OtaManager.storeFileBytes(manager, bytes);
                OtaManager.startPrepare(manager, device);
                break;
            case 1:
                DeviceStatus status = (DeviceStatus) message;
                DeviceStatusCache statusCache = manager.mDeviceStatusCache;
                statusCache.putDeviceStatus(device, status);
                if (status.supportMd5) {
                    OtaCommandHelper commandHelper = OtaManager.getCommandHelper(manager);
                    ChainedCallback md5Callback = new ChainedCallback(this, 0);
                    // Runs asynchronously next to the steps below; its result reaches
                    // ChainedCallback kind 0, which caches the MD5 or only logs a failure.
                    commandHelper.commandSender.sendCommandAsync(new GetMd5Command(), new ParsedCallback(md5Callback, new ResponseParser(6)));
                }
                if (status.deviceMode == 1) {
                    OtaLogger.warn(manager.TAG, "getDeviceInfoWithConnection >>>> sdkType : " + status.sdkType);
                    OtaManager.updateSdkDeviceInfo(manager, device);
                    // For sdkType 2 and above a high connection priority is requested, only with
                    // permission and a connected GATT; the result is only logged.
                    if (status.sdkType >= 2) {
                        BluetoothGatt gatt = manager.getConnectedBluetoothGatt();
                        if (SecureStore.hasBluetoothPermission(manager.context) && null != gatt) {
                            boolean ret = gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                            OtaLogger.warn(manager.TAG, "-getDeviceInfoWithConnection- requestConnectionPriority :: ret : " + ret);
                        }
                    }
                } else {
                    // Any mode other than 1 ends the current attempt; during OTA, 4672 makes the
                    // message handler call finishUpgrade.
                    OtaManager.handleTimeoutOrException(manager);
                    if (manager.isOTA()) {
                        OtaManager.getHandler(manager).sendEmptyMessage(4672);
                    }
                }

                // Runs for every mode, after either branch.
                OtaManager.queryUpgradeState(manager, device);
                break;
            case 2:
                status = (DeviceStatus) message;
                statusCache = manager.mDeviceStatusCache;
                statusCache.putDeviceStatus(device, status);

                // Unlike step 1, this status only refreshes the cache before preparation
                // continues.
                OtaManager.continueUpgradePrepare(manager, device);
                break;
            case 3:
                FileInfo fileInfo = (FileInfo) message;
                OtaLogger.info(manager.TAG, String.format(Locale.ENGLISH, "Step01.获取升级文件信息的偏移地址, %s", fileInfo));
                // Upgrade progress refresh.
                OtaManager.reportProgress(manager, device, 0.0F);
                // Progress is reset to 0 before the transfer starts at the offset and length the
                // device supplied.
                OtaManager.startUpgrade(manager, device, fileInfo.offset, fileInfo.length);
                break;
            case 4:
                Integer result = (Integer) message;
                OtaLogger.info(manager.TAG, String.format(Locale.ENGLISH, "Step2.发送升级文件校验信息，确认是否可以升级, 结果: %d", result));
                // message must be a non-null Integer, since comparing it with 0 unboxes it.
                if (result == 0) {
                    OtaManager.startStep3(manager, device);
                } else {
                    OtaError error;
                    // Codes 1 to 5 each map to a fixed error, and 2 also carries the code in its
                    // message; anything else, say 9, becomes 16385 with the result attached.
                    switch (result) {
                        case 1:
                            error = DataReporter.buildError(16386);
                            break;
                        case 2:
                            error = DataReporter.buildErrorWithMessage(16387, "Command E2, result = " + result);
                            break;
                        case 3:
                            error = DataReporter.buildError(16396);
                            break;
                        case 4:
                            error = DataReporter.buildError(16397);
                            break;
                        case 5:
                            error = DataReporter.buildError(16398);
                            break;
                        default:
                            error = DataReporter.buildErrorWithResult(16385, result, "upgradeStep2 :: Unknown error : " + result);
                            break;
                    }

                    // Routed through onError so the failure is reported under this step's label.
                    onError(error);
                }
                break;
            case 5:
                byte[] file = (byte[]) message;
                OtaManager.applyFileData(manager, device, file);
                break;
            default:
                Integer reason = (Integer) message;
                // Removes the pending 4665 so the handler does not call waitDeviceDisconnect a
                // second time.
                OtaManager.getHandler(manager).removeMessages(4665);
                if (OtaManager.getReconnectManager(manager).isWaitingForUpdate()) {
                    ReconnectManager reconnectManager = OtaManager.getReconnectManager(manager);
                    // Reason 1 selects the new reconnect way; any other reason sets the flag to
                    // false, but only when reconnect info exists.
                    boolean newWay = reason == 1;
                    if (reconnectManager.reconnectInfo != null) {
                        reconnectManager.reconnectInfo.newReconnectWay = newWay;
                    }
                }
                // Without stored reconnect parameters nothing waits for the disconnect here.
                if (null != OtaManager.getReconnectParam(manager)) {
                    OtaManager.getReconnectParam(manager).reconnectWay = reason;
                    OtaManager.waitDeviceDisconnect(manager, device, OtaManager.getReconnectParam(manager));
                }
                break;
        }

    }
}
